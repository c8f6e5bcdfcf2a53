/*
 * Pager adapter base that keeps the fragment of each live page in a cache keyed by position.
 * instantiateItem stores whatever fragment the parent returns, and destroyItem drops that entry
 * before the parent detaches the fragment. Subclasses supply getCount and getItem, and they can
 * read activity.
 */
package com.duowan.dwdp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

abstract class BaseUserCenterPagerAdapter extends FragmentPagerAdapter {

    final UserCenterActivity activity;
    /**
     * Maps page position to its fragment. It holds only positions created by instantiateItem and
     * not yet passed to destroyItem.
     */
    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public BaseUserCenterPagerAdapter(UserCenterActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent returns the fragment the FragmentManager already holds for this position, or
        // one newly built by getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        fragmentCache.put(position, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }
}
