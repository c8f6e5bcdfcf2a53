/*
 * Receives the computed display width and height, then the video's own size.
 */
package com.duowan.vhuya.player;

interface SizeAdjuster {
	void layout(int w, int h, int vw, int vh);
}
