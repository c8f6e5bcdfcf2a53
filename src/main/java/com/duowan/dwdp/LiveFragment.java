/*
 * Fetches the live list and flattens the response into one mixed list for the adapter. The order
 * is: current lives sorted by ascending start_time, then the announcement list as a single
 * element, then a section title string, then history sorted by descending start_time. liveCount
 * records how many leading entries are current lives, so the adapter can tell them apart from
 * history entries of the same type. Every load requests the whole list, and the result arrives in
 * onEventMainThread.
 */
package com.duowan.dwdp;

import android.view.LayoutInflater;
import android.view.View;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetLiveListEvent;
import com.duowan.dwdp.api.model.LiveModel;

import java.util.ArrayList;
import java.util.Collections;

public class LiveFragment extends RefreshListFragment {

  /**
   * Number of leading LiveModel entries that are current lives; it is 0 when the response carried
   * no list.
   */
  int liveCount;

  public static LiveFragment newInstance() {
    LiveFragment fragment = new LiveFragment();
    return fragment;
  }

  @Override
  public void initViews() {
    headerContainer.setVisibility(View.VISIBLE);
    LayoutInflater.from(getActivity())
        .inflate(com.duowan.dwdp.R.layout.fragment_live, headerContainer, true);
  }

  @Override
  public void loadData(int offset, boolean force) {
    // offset and force are not used; each call reloads the full list.
    ApiRequests.loadLiveList();
  }

  @Override
  public LoadMoreAdapter createAdapter() {
    return new LiveListAdapter(this);
  }

  public void onEventMainThread(GetLiveListEvent event) {
    // Responses that arrive while getActivity() is null are dropped.
    if (getActivity() == null) {
      return;
    }
    if (event.isSuccess()) {
      // Reset before counting, so a response without a list leaves no count from the previous
      // load.
      liveCount = 0;
      ArrayList dataList = new ArrayList();
      if (event.rsp.data != null) {
        if (event.rsp.data.list != null) {
          liveCount = event.rsp.data.list.size();
          ArrayList<LiveModel> liveList = event.rsp.data.list;
          Collections.sort(liveList, new StartTimeAscComparator(this));
          dataList.addAll(liveList);
        }
        // An empty announcement list is skipped, so the adapter never receives an empty ArrayList
        // to index.
        if (event.rsp.data.match_announce != null && !event.rsp.data.match_announce.isEmpty()) {
          // 将比赛预告加入列表
          dataList.add(event.rsp.data.match_announce);
        }
        if (event.rsp.data.history != null) {
          // 加入历史直播
          dataList.add(getString(com.duowan.dwdp.R.string
              .section_live_history));
          ArrayList<LiveModel> historyList = event.rsp.data.history;
          Collections.sort(historyList, new StartTimeDescComparator(this));
          dataList.addAll(historyList);
        }
      }
      onDataLoaded(true, dataList, false, 1, 1);
    } else {
      onDataLoaded(false, null, false, 1, 1);
    }
  }
}
