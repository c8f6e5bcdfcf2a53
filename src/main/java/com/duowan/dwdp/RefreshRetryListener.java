/*
 * A retry from the list's state view requests the stored page again, with firstLoad false.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.view.OnRetryListener;

class RefreshRetryListener implements OnRetryListener {
    final RefreshListFragment fragment;

    RefreshRetryListener(RefreshListFragment fragment) {
        this.fragment = fragment;
    }

    public void onRetry() {
        this.fragment.loadData(this.fragment.page, false);
    }
}
