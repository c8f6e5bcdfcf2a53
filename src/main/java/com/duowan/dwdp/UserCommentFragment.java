/*
 * Paged list of the signed-in account's own comments. loadData requests a page by the account's
 * yyuid, and the answer arrives as GetUserCommentEvent, whose data becomes that page. Once the
 * view exists, an empty-comment icon and title are set as the empty state.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.view.View;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUserCommentEvent;
import com.duowan.dwdp.api.model.UserCommentModel;
import com.duowan.login.CurrentAccountHolder;

import java.util.ArrayList;

public class UserCommentFragment extends RefreshListFragment {

    public static UserCommentFragment newInstance() {
        return new UserCommentFragment();
    }

    @Override
    public void loadData(int page, boolean isFirst) {
        ApiRequests.loadUserComments(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()), page, isFirst);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setStateMessage(R.drawable.empty_comment, getString(R.string.empty_comment_title));
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new UserCommentAdapter(this);
    }

    public void onEventMainThread(GetUserCommentEvent event) {
        // Events that arrive while getActivity() returns null are dropped.
        if (getActivity() == null) {
            return;
        }

        if (event.isSuccess()) {

            ArrayList<UserCommentModel> data = new ArrayList<>();
            if (event.rsp.data != null) {
                data.addAll(event.rsp.data);
            }

            // A full page of 30 means more may follow. With 30 items, hasMore is true and the next
            // page is req.page + 1; with 12 items, loading stops.
            boolean hasMore = data.size() >= 30; // 30 is size of every page
            onDataLoaded(true, data, hasMore, event.req.page, event.req.page + 1);

        } else {
            // A failure reports no data and no more pages, with page and next page both set to 1.
            onDataLoaded(false, null, false, 1, 1);
        }
    }
}
