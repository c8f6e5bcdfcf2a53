/*
 * Click listener that calls MyInfoEditActivity.onBackPressed, so the view it is set on acts like
 * the system back key.
 */
package com.duowan.dwdp;

import android.view.View;

class MyInfoEditBackListener implements android.view.View.OnClickListener {

    final MyInfoEditActivity activity;

    MyInfoEditBackListener(MyInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
