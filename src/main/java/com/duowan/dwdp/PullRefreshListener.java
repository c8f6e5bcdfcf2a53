/*
 * On a pull-to-refresh, resets the fragment to page 1 and requests it through loadData with
 * firstLoad false.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.view.RefreshListener;

class PullRefreshListener implements RefreshListener {
    final RefreshListFragment fragment;

    PullRefreshListener(RefreshListFragment fragment) {
        this.fragment = fragment;
    }

    public void onRefresh() {
        this.fragment.page = 1;
        this.fragment.loadData(this.fragment.page, false);
    }
}
