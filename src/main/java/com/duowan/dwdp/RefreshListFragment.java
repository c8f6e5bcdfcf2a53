/*
 * Base fragment for paged lists: it builds a pull-to-refresh RecyclerView with a state view,
 * subclasses fetch pages in loadData, and they report back through onDataLoaded. Page 1 is
 * requested on creation, on pull, on reload and by setRefreshingState. The scroll listener
 * requests the stored page near the end of the list, and the retry button requests it again.
 * onDataLoaded matches each reply to the refresh, load-more or empty case, stores page and
 * hasMore, and picks the state to show.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.duowan.dwdp.view.LoadDataStateView;
import com.duowan.dwdp.view.PullRefreshLayout;
import com.duowan.dwdp.view.RefreshHeaderView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public abstract class RefreshListFragment extends BaseFragment {

    public RecyclerView recyclerView;

    PullRefreshLayout refreshLayout;

    LoadDataStateView stateView;

    /**
     * Set to 1 on refresh or reload and to the page of each successful reply; load-more and retry
     * request this value.
     */
    int page;

    /**
     * Whether more pages remain, taken from the last successful reply; load-more only fires while
     * this is true.
     */
    boolean hasMore;

    /**
     * True from a scroll-triggered load until onDataLoaded answers, which blocks a second
     * load-more.
     */
    boolean loadingMore;

    public LoadMoreAdapter adapter;

    public RecyclerView.LayoutManager layoutManager;

    public LinearLayout headerContainer;

    public LinearLayout footerContainer;

    public FrameLayout overlayContainer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        headerContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_header_view);
        footerContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_footer_view);
        overlayContainer = (FrameLayout) rootView
                .findViewById(R.id.overlay_view);
        // initViews and initContent run before stateView, refreshLayout, recyclerView and adapter
        // are assigned, so overrides must not use those fields yet.
        initViews();
        initContent();
        stateView = (LoadDataStateView) rootView.findViewById(R.id.load_data_state_view);
        stateView.setOnRetryListener(new RefreshRetryListener(this));
        // State 1 keeps the refresh layout hidden until the first reply arrives; see onSeekTo.
        stateView.setState(1);
        refreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.ptr_frame_layout);
        RefreshHeaderView headerView = new RefreshHeaderView(getActivity());
        headerView.setOnPtrUIPositionChangeListener(new HeaderPositionListener(this));
        refreshLayout.setHeader(headerView);
        // The header view also listens to layout changes, so it can track the pull it reports
        // through HeaderPositionListener.
        refreshLayout.setOnChangeListener(headerView);
        refreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Runs last, once the adapter and layout manager exist.
        onViewsReady();
        return rootView;
    }

    public void setStateMessage(int icon, String message) {
        stateView.setEmptyContent(icon, message);
    }

    public abstract void loadData(int pageIndex, boolean firstLoad);

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the matching unregister in onDestroyView().
        EventBus.getDefault().register(this);
        // The flags are reset before the first request, which is the only one sent with firstLoad
        // true.
        loadingMore = false;
        hasMore = false;
        page = 1;
        onSeekTo(1);
        loadData(page, true);
    }

    public void onDataLoaded(boolean success, ArrayList data, boolean hasMore, int total, int page) {
        int state = 1;
        if (!success) {
            // A failure while the state view is still loading switches to state 4 and hides the
            // list. Any other failure only ends a running pull refresh or a pending load-more, and
            // leaves the rows, page and hasMore unchanged.
            if (stateView.isLoading()) {
                state = 4;
                onSeekTo(state);
            } else {
                if (refreshLayout.isRefreshing()) {
                    //下拉刷新产生的请求
                    refreshLayout.setRefreshing(false);
                } else {
                    //滚动加载产生的请求
                    if (loadingMore) {
                        //重置loading状态
                        loadingMore = false;
                        // The footer text is null while more pages remain, and no_more_data
                        // otherwise.
                        adapter.setFooter(false, hasMore ? null :
                                getString(R.string.no_more_data));
                    }
                }
            }
            return;
        }
        // A total of 1 or less is handled as a fresh first page: the rows are replaced and
        // scrolled to the top. An empty reply keeps any existing rows and shows state 2, or shows
        // state 3 when there are no rows.
        if (total <= 1) {
            //下拉刷新
            refreshLayout.setRefreshing(false);
            if (data == null || data.isEmpty()) {
                state = adapter.getDataCount() > 0 ? 2 : 3;
            } else {
                state = 2;
                adapter.setData(data);
                layoutManager.scrollToPosition(0);
                adapter.setFooter(false, hasMore ? null :
                        getString(R.string.no_more_data));
            }
        } else {
            //滚动加载或下拉历史
            if (data != null && !data.isEmpty()) {
                // A reply whose page differs from the stored one is appended. A matching page
                // replaces the list, keeping the first getFirstItemIndex() old rows before the new
                // ones; with the default of 0, the reply replaces everything.
                if (this.page != page) {
                    adapter.appendData(data);
                } else {
                    adapter.prependData(getFirstItemIndex(), data);
                }
            }
            adapter.setFooter(false, hasMore ? null :
                    getString(R.string.no_more_data));
            state = 2;
        }
        // Only successful replies reach this point, so page, hasMore and loadingMore change only
        // on success.
        this.page = page;
        this.hasMore = hasMore;
        loadingMore = false;
        onSeekTo(state);
    }

    /**
     * Number of leading rows that prependData keeps; subclasses may override it.
     */
    public int getFirstItemIndex() {
        return 0;
    }

    public void onViewsReady() {
    }

    public abstract LoadMoreAdapter createAdapter();

    public void initViews() {
    }

    public void initContent() {
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public void onScrollStateChanged(int newState) {
    }

    public void onPositionChanged(int distance) {
    }

    /**
     * Starting a refresh also requests page 1 with firstLoad false; stopping only hides the
     * indicator.
     */
    public void setRefreshingState(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
        if (refreshing) {
            page = 1;
            loadData(page, false);
        }
    }

    /**
     * States 1 and 4 hide the refresh layout, 2 and 3 show it, and any other value leaves it as it
     * is; the state view receives every value.
     */
    private void onSeekTo(int state) {
        switch (state) {
            case 1:
                refreshLayout.setVisibility(View.GONE);
                break;
            case 2:
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                refreshLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        stateView.setState(state);
    }

    /**
     * Clears the rows, hides the list behind state 1 and requests page 1 again.
     */
    public void reload() {
        adapter.setData(null);
        onSeekTo(1);
        page = 1;
        loadData(page, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
