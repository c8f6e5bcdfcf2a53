package com.duowan.dwdp;

import android.support.v4.b.ac;
import android.support.v4.b.q;

class TabFragmentAdapter extends CachedFragmentPagerAdapter {
    final TabPagerFragment owner;
    private String[] titles;

    public TabFragmentAdapter(TabPagerFragment fragment, ac fm) {
        super(fragment, fm);
        owner = fragment;
    }

    @Override
    public q a(int position) {
        return owner.createTabFragment(position);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        // The titles array is kept by reference and sets the page count.
        c();
    }

    @Override
    public int b() {
        // Zero pages until setTitles runs.
        return titles == null ? 0 : titles.length;
    }
}
