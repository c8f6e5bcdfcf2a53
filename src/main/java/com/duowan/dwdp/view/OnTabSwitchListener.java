/*
 * TabStripView calls this with the new index when a tap changes the tab.
 */
package com.duowan.dwdp.view;

public interface OnTabSwitchListener {
	void onTabSwitched(int position);
}
