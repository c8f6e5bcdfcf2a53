/*
 * Moves the pager to the tab the strip reports, the reverse direction of TabPageChangeListener.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.view.OnTabSwitchListener;

class TabSwitchListener implements OnTabSwitchListener {
    final TabPagerFragment fragment;

    TabSwitchListener(TabPagerFragment fragment) {
        this.fragment = fragment;
    }

    public void onTabSwitched(int position) {
        this.fragment.viewPager.setCurrentItem(position);
    }
}
