/*
 * Click listener that calls MySettingActivity.onBackPressed, so the view it is set on acts like
 * the system back key.
 */
package com.duowan.dwdp;

import android.view.View;

class MySettingBackListener implements android.view.View.OnClickListener {

    final MySettingActivity activity;

    MySettingBackListener(MySettingActivity mysettingactivity) {
        activity = mysettingactivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
