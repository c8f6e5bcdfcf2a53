/*
 * A retry from the tab pager's state view reloads the tab titles through loadTabs.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.view.OnRetryListener;

class TabRetryListener implements OnRetryListener {
    final TabPagerFragment fragment;

    TabRetryListener(TabPagerFragment fragment) {
        this.fragment = fragment;
    }

    public void onRetry() {
        this.fragment.loadTabs();
    }
}
