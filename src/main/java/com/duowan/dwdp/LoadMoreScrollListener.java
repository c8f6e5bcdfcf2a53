package com.duowan.dwdp;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final RefreshListFragment fragment;

    LoadMoreScrollListener(RefreshListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        boolean reachedEnd = true;
        this.fragment.onScrollStateChanged(newState);
        // Loads more only once the scroll is idle, with isLoaded() true, no refresh running, more
        // pages left, no load pending and a LinearLayoutManager.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && this.fragment.stateView.isLoaded() && !this.fragment.refreshLayout.isRefreshing() && this.fragment.hasMore && !this.fragment.loadingMore && (this.fragment.layoutManager instanceof LinearLayoutManager)) {
            // Triggers once the last visible position reaches dataCount - 3; with 20 items, 17 or more.
            if (((LinearLayoutManager) this.fragment.layoutManager).findLastVisibleItemPosition() < this.fragment.adapter.getDataCount() - 3) {
                reachedEnd = false;
            }
            if (reachedEnd) {
                this.fragment.adapter.setFooter(true, this.fragment.getString(R.string.loading_title));
                // Set before loadData so later scroll events cannot start a second load.
                this.fragment.loadingMore = true;
                this.fragment.loadData(this.fragment.page, false);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.fragment.onScrolled(recyclerView, dx, dy);
    }
}
