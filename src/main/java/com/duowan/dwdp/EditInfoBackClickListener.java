/*
 * Back button click handler that sends the tap to the edit activity's normal back handling through
 * onBackPressed.
 */
package com.duowan.dwdp;

import android.view.View;

class EditInfoBackClickListener implements View.OnClickListener {

    final EditInfoItemActivity activity;

    EditInfoBackClickListener(EditInfoItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
