/* Stand-in for the media engine's video output callback interface (native engine that can't be had). */
package org.media.playercore;

import android.view.Surface;

public interface IVideoPlayer {
    int configureSurface(Surface surface, int width, int height, int hal);

    void eventHardwareAccelerationError();

    void setSurfaceLayout(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
