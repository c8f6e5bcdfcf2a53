package com.duowan.dwdp;

import android.support.v4.b.ac;
import android.support.v4.b.aq;
import android.support.v4.b.q;
import android.util.SparseArray;
import android.view.ViewGroup;

abstract class BaseUserCenterPagerAdapter extends aq {

    final UserCenterActivity activity;
    /**
     * Maps page position to its fragment. It holds only positions created by a(container,
     * position) and not yet passed to the three-argument a().
     */
    private SparseArray<q> fragmentCache = new SparseArray<>();

    public BaseUserCenterPagerAdapter(UserCenterActivity activity, ac fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        q fragment = (q) super.a(container, position);

        fragmentCache.put(position, fragment);

        return fragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        fragmentCache.remove(position);
        super.a(container, position, object);
    }
}
