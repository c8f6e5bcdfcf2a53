/*
 * Host hooks: onGuideShown fires as the guide starts closing, and onGuideFinished fires after its
 * fade-out.
 */
package com.duowan.dwdp;

public interface SplashCallback {
    void onGuideShown();

    void onGuideFinished();
}
