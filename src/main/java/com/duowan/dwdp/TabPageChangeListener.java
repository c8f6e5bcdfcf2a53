/*
 * Keeps the tab strip in step with the pager by marking the selected page's tab on each page
 * selection.
 */
package com.duowan.dwdp;

import android.support.v4.view.ViewPager;

class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TabPagerFragment fragment;

    TabPageChangeListener(TabPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.tabStrip.setSelectedIndex(position);
    }
}
