/*
 * Shows a user's watch history as a refreshable, paged list. The user id is read from the
 * arguments on attach, and loadData requests the "history" page for that id. The result comes back
 * as a GetUserInfoEvent on the main thread, where it is filtered and passed to onDataLoaded.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUserInfoEvent;

import java.util.ArrayList;

public class HistoryFragment extends RefreshListFragment {

    private String userId;

    public static HistoryFragment newInstance(Bundle args) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData(int page, boolean force) {
        ApiRequests.loadUserInfo(userId, "history", page, force);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setStateMessage(R.drawable.empty_history, getString(R.string.empty_history_title));
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new HistoryAdapter(this);
    }

    public void onEventMainThread(GetUserInfoEvent event) {
        if (getActivity() != null) {
            // Accepts only "history" events for this user. With no user id here, the request's
            // yyuid must also be null; otherwise the two ids must be equal.
            if ((userId != null || event.req.yyuid == null)
                    && (userId == null || userId.equals(event.req.yyuid))
                    && "history".equals(event.req.type)) {
                if (event.isSuccess()) {
                    ArrayList<Object> data = new ArrayList<>();
                    if (event.rsp.data != null && event.rsp.data.video != null && event.rsp.data.video.videos != null) {
                        data.addAll(event.rsp.data.video.videos);
                    }
                    // A full page counts as 20 items, so 20 or more videos means more can load;
                    // for example, 12 videos marks the end. The next page is page + 1.
                    onDataLoaded(
                            true, data, data.size() >= 20,
                            event.req.page, event.req.page + 1
                    );
                } else {
                    onDataLoaded(false, null, false, event.req.page, event.req.page);
                }
            }
        }
    }
}
