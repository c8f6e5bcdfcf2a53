/*
 * Hosts a tab strip above a pager of child fragments, with a state view covering the pager until
 * the tabs are set. Tab taps move the pager through TabSwitchListener, and page changes move the
 * strip through TabPageChangeListener. The adapter, created in onViewCreated, asks
 * createTabFragment for each page. loadTabs reads getTabTitles synchronously, passes the titles to
 * the strip and the adapter, and shows the data view; retry calls it again. By default there are
 * no titles and no fragments, so subclasses supply both.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.dwdp.view.LoadDataStateView;
import com.duowan.dwdp.view.ScrollableViewPager;
import com.duowan.dwdp.view.TabStripView;

public class TabPagerFragment extends BaseFragment {

    TabStripView tabStrip;

    ScrollableViewPager viewPager;

    private LoadDataStateView stateView;

    private View titleBar;

    private View dataView;

    private TabFragmentAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_pager, container, false);
        stateView = (LoadDataStateView) view.findViewById(R.id.load_data_state_view);
        stateView.setOnRetryListener(new TabRetryListener(this));
        titleBar = view.findViewById(R.id.ll_title_bar);
        dataView = view.findViewById(R.id.data_view);
        tabStrip = (TabStripView) view.findViewById(R.id.tab_strip_view);
        tabStrip.setStripHeight(0);
        tabStrip.setEqualWeight(false);
        tabStrip.setOnSwitchListener(new TabSwitchListener(this));
        viewPager = (ScrollableViewPager) view.findViewById(R.id.viewpager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TabFragmentAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // State 1 hides the data view until the tabs are loaded.
        updateState(1);
        loadTabs();
    }

    /**
     * Hiding the title bar also stops swiping between pages, so the current tab stays fixed.
     */
    public void setTitleBarHidden(boolean hidden) {
        if (hidden) {
            titleBar.setVisibility(View.GONE);
            viewPager.setScrollable(false);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            viewPager.setScrollable(true);
        }
    }

    public String[] getTabTitles() {
        return new String[0];
    }

    public Fragment createTabFragment(int position) {
        return null;
    }

    /**
     * Needs the adapter, so it can only run after onViewCreated; it always ends in state 2, even
     * when there are no titles.
     */
    void loadTabs() {
        String[] titles = getTabTitles();
        tabStrip.setTabs(titles);
        adapter.setTitles(titles);
        updateState(2);
    }

    /**
     * States 1 and 4 hide the data view, 2 and 3 show it; the state view receives every value.
     */
    private void updateState(int state) {
        switch (state) {
            case 1:
                dataView.setVisibility(View.GONE);
                break;
            case 2:
                dataView.setVisibility(View.VISIBLE);
                break;
            case 3:
                dataView.setVisibility(View.VISIBLE);
                break;
            case 4:
                dataView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        stateView.setState(state);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The flag is the hidden state, so true means this fragment was hidden. When hidden, the
     * current page's VideoFlowFragment hides its player; when shown again, it schedules autoplay.
     * Only a page the adapter currently holds can be reached.
     */
    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        Fragment fragment = adapter.getCachedFragment(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof VideoFlowFragment) {
            if (isVisibleToUser) {
                ((VideoFlowFragment) fragment).hidePlayer();
            } else {
                ((VideoFlowFragment) fragment).scheduleAutoPlay();
            }
        }
    }
}
