/*
 * Marks the upload tab selected on page 0 and the like tab on page 1; any other page leaves both
 * tabs unselected.
 */
package com.duowan.dwdp;

import android.support.v4.view.ViewPager;

class UserCenterPageListener extends ViewPager.SimpleOnPageChangeListener {
    final UserCenterActivity activity;

    UserCenterPageListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.uploadTab.setSelected(position == 0);
        this.activity.likeTab.setSelected(position == 1);
    }
}
