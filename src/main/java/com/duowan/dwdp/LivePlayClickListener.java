package com.duowan.dwdp;

import android.view.View;

class LivePlayClickListener implements View.OnClickListener {
    
    final LiveDetailActivity activity;
    
    LivePlayClickListener(LiveDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // This click shares. It does nothing while liveFragment is null or not resumed.
        if (activity.liveFragment != null && activity.liveFragment.isResumed()) {
            activity.liveFragment.share();
        }
    }
}
