package com.duowan.dwdp;

import android.view.View;

class LiveCloseClickListener implements View.OnClickListener {
    
    final LiveDetailActivity activity;
    
    LiveCloseClickListener(LiveDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Hides and detaches the notice first. The list refresh runs only when liveFragment exists
        // and is resumed.
        activity.noticeContainer.setVisibility(View.GONE);
        activity.noticeContainer.removeView(activity.noticeView);
        
        if (activity.liveFragment != null && activity.liveFragment.isResumed()) {
            activity.liveFragment.refreshFromTop();
        }
    }
}
