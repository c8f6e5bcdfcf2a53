/*
 * Click handler that triggers the edit activity's submit step when its view is tapped.
 */
package com.duowan.dwdp;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final EditInfoItemActivity activity;

    SubmitClickListener(EditInfoItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
