package com.duowan.dwdp;

import android.support.v4.view.cz;

class TabPageChangeListener extends cz {
    final TabPagerFragment fragment;

    TabPageChangeListener(TabPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(int position) {
        // Keeps the strip's selection on the swiped page.
        this.fragment.tabStrip.setSelectedIndex(position);
    }
}
