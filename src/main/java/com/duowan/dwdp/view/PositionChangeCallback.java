/*
 * Reports pull positions; RefreshHeaderView compares currentPosY with LastPosY to pick its label.
 */
package com.duowan.dwdp.view;

public interface PositionChangeCallback {

	void onPositionChanged(boolean isRefreshing, boolean isTouch,
			int currentPosY, int LastPosY);

}
