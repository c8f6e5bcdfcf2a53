/*
 * Click listener for the guide's enter button; a click ends the guide through
 * SplashGuideFragment.finishGuide.
 */
package com.duowan.dwdp;

import android.view.View;

class EnterAppClickListener implements View.OnClickListener {
    final SplashGuideFragment fragment;

    EnterAppClickListener(SplashGuideFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.finishGuide();
    }
}
