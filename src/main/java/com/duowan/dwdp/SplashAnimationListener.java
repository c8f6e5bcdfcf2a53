/*
 * Runs when the splash's two-second hold ends. On a first start it fades the guide pager in over
 * one second and lets SplashFadeListener complete the switch; otherwise it ends the guide at once.
 */
package com.duowan.dwdp;

import android.view.View;
import android.view.animation.Animation;

import com.duowan.dwdp.update.PrefsStore;

class SplashAnimationListener implements Animation.AnimationListener {
    final SplashGuideFragment guideFragment;

    SplashAnimationListener(SplashGuideFragment guideFragment) {
        this.guideFragment = guideFragment;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // The flag defaults to true, so a missing value counts as a first start;
        // SplashFinishListener sets it to false.
        if (PrefsStore.getBoolean("is_first_start_app", true)) {
            this.guideFragment.guidePager.setVisibility(View.VISIBLE);
            this.guideFragment.guidePager.setAlpha(0.0f);
            this.guideFragment.guidePager.animate().alpha(1.0f).setDuration(1000).setListener(new SplashFadeListener(this));
            return;
        }
        this.guideFragment.finishGuide();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
