/*
 * Pager adapter whose page count follows the title array and whose pages come from the owning
 * TabPagerFragment's createTabFragment; setTitles swaps the titles and refreshes the pager.
 */
package com.duowan.dwdp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class TabFragmentAdapter extends CachedFragmentPagerAdapter {
    final TabPagerFragment owner;
    private String[] titles;

    public TabFragmentAdapter(TabPagerFragment fragment, FragmentManager fm) {
        super(fragment, fm);
        owner = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return owner.createTabFragment(position);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no titles set, the pager has no pages.
        return titles == null ? 0 : titles.length;
    }
}
