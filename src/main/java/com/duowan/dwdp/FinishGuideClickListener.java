/*
 * Click listener for the guide's finish button; a click ends the guide through
 * SplashGuideFragment.finishGuide.
 */
package com.duowan.dwdp;

import android.view.View;

class FinishGuideClickListener implements View.OnClickListener {
    final SplashGuideFragment fragment;

    FinishGuideClickListener(SplashGuideFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.finishGuide();
    }
}
