/*
 * Drives the guide's two buttons from pager events. The finish button shows on every image page
 * except the last, and while the last image is dragged both buttons are offset by the dragged
 * distance. Selecting the blank page past the images ends the guide.
 */
package com.duowan.dwdp;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final SplashGuideFragment fragment;
    final int[] imageResIds;

    GuidePageChangeListener(SplashGuideFragment fragment, int[] imageResIds) {
        this.fragment = fragment;
        this.imageResIds = imageResIds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the last image page moves the buttons, and positionOffsetPixels grows as it is
        // dragged toward the blank page, so the margins follow the drag.
        if (position == this.imageResIds.length - 1) {
            FrameLayout.LayoutParams finishParams = (FrameLayout.LayoutParams) this.fragment.finishButton.getLayoutParams();
            finishParams.rightMargin = positionOffsetPixels;
            this.fragment.finishButton.setLayoutParams(finishParams);
            FrameLayout.LayoutParams enterParams = (FrameLayout.LayoutParams) this.fragment.enterButton.getLayoutParams();
            enterParams.rightMargin = positionOffsetPixels;
            this.fragment.enterButton.setLayoutParams(enterParams);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position < this.imageResIds.length - 1) {
            this.fragment.finishButton.setVisibility(View.VISIBLE);
            this.fragment.enterButton.setVisibility(View.GONE);
        } else if (position == this.imageResIds.length - 1) {
            this.fragment.finishButton.setVisibility(View.GONE);
        } else {
            this.fragment.finishGuide();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
