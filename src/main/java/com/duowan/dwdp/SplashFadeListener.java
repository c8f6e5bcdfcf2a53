/*
 * After the guide pager has faded in, shows the finish button, hides the splash layer and makes
 * the root background fully transparent, so only the guide remains. It reaches the fragment
 * through the splash listener.
 */
package com.duowan.dwdp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SplashFadeListener extends AnimatorListenerAdapter {
    final SplashAnimationListener listener;

    SplashFadeListener(SplashAnimationListener splashAnimationListener) {
        this.listener = splashAnimationListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.listener.guideFragment.finishButton.setVisibility(View.VISIBLE);
        this.listener.guideFragment.splashContainer.setVisibility(View.GONE);
        this.listener.guideFragment.rootView.getBackground().setAlpha(0);
    }
}
