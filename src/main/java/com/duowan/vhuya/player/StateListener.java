/*
 * Receives each player event as the shared, reused PlayerInfo object.
 */
package com.duowan.vhuya.player;

public interface StateListener {
	void onStateChanged(PlayerInfo playerInfo);
}
