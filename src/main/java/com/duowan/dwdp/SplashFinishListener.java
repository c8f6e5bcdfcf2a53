/*
 * Runs after the guide's one-second fade-out. It records that the app has started once, so later
 * starts skip the guide, then tells the static callback, if one is set, that the guide is
 * finished.
 */
package com.duowan.dwdp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.duowan.dwdp.update.PrefsStore;

class SplashFinishListener extends AnimatorListenerAdapter {
    final SplashGuideFragment fragment;

    SplashFinishListener(SplashGuideFragment fragment) {
        this.fragment = fragment;
    }

    public void onAnimationEnd(Animator animation) {
        PrefsStore.putBoolean("is_first_start_app", false);
        if (SplashGuideFragment.listener != null) {
            SplashGuideFragment.listener.onGuideFinished();
        }
    }
}
