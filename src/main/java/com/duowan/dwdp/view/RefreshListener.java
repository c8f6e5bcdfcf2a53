package com.duowan.dwdp.view;

/**
 * Callback with no arguments, used to start a refresh.
 */
public interface RefreshListener {
    void onRefresh();
}
