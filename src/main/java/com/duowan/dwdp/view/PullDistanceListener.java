/*
 * Receives RefreshHeaderView's current pull position on every position change.
 */
package com.duowan.dwdp.view;

public interface PullDistanceListener {
	void onDistanceChanged(int distance);
}
