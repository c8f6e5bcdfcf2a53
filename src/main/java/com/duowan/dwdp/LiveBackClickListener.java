/*
 * Back button click handler that passes the tap to the live detail activity's onBackPressed.
 */
package com.duowan.dwdp;

import android.view.View;

class LiveBackClickListener implements View.OnClickListener {
    
    final LiveDetailActivity activity;
    
    LiveBackClickListener(LiveDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
