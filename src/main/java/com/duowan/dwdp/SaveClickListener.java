/*
 * Click handler that triggers the edit activity's save step when its view is tapped.
 */
package com.duowan.dwdp;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final EditInfoItemActivity activity;

    SaveClickListener(EditInfoItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.save();
    }
}
