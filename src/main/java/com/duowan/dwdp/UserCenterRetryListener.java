/*
 * On a retry from the user center state view, calls the activity's getStatusBarHeight and discards
 * the returned value.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.view.OnRetryListener;

class UserCenterRetryListener implements OnRetryListener {
    final UserCenterActivity activity;

    UserCenterRetryListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    public void onRetry() {
        this.activity.getStatusBarHeight();
    }
}
