/*
 * Callback receiving a video's full width and height plus its visible width and height.
 */
package com.d.player;

interface VideoSizeListener {
    void onVideoSizeChanged(int width, int height, int visibleWidth, int visibleHeight);
}
