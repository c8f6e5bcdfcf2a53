package com.duowan.dwdp;

import android.support.v4.b.ac;
import android.support.v4.b.aq;
import android.support.v4.b.q;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Tracks the fragments currently created by the pager, by position.
 */
abstract class CachedFragmentPagerAdapter extends aq {

    final TabPagerFragment fragment;

    private SparseArray<q> fragmentCache = new SparseArray<q>();

    public CachedFragmentPagerAdapter(TabPagerFragment fragment, ac fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        q fragment = (q) super.a(container, position);
        // Added on creation and removed on destruction, so getCachedFragment gives null for pages
        // not currently live.
        this.fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        this.fragmentCache.remove(position);
        super.a(container, position, object);
    }

    public q getCachedFragment(int position) {
        return this.fragmentCache.get(position);
    }
}
