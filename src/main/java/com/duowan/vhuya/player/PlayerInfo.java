/*
 * Mutable event record: what holds the message code, and value and extra hold its arguments.
 */
package com.duowan.vhuya.player;

public class PlayerInfo {
	final VideoPlayer player;
	public int what;
	public int value;
	public int extra;

	public PlayerInfo(VideoPlayer videoPlayer) {
		this.player = videoPlayer;
	}
}
