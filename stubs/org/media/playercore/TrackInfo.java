/* Stand-in for the media engine's track description (native engine that can't be had). Type 1 is video. */
package org.media.playercore;

public class TrackInfo {
    public int Type;
    public int Width;
    public int Height;
}
