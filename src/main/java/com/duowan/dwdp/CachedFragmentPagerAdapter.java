/*
 * Keeps a position-to-fragment map beside FragmentPagerAdapter, so the page fragments a pager
 * currently holds can be found by position. Each instantiated item is recorded and each destroyed
 * one is dropped, while subclasses still supply pages through getItem.
 */
package com.duowan.dwdp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

abstract class CachedFragmentPagerAdapter extends FragmentPagerAdapter {

    final TabPagerFragment fragment;

    private SparseArray<Fragment> fragmentCache = new SparseArray<Fragment>();

    public CachedFragmentPagerAdapter(TabPagerFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        this.fragmentCache.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        this.fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for any position whose fragment is not currently instantiated.
     */
    public Fragment getCachedFragment(int position) {
        return this.fragmentCache.get(position);
    }
}
