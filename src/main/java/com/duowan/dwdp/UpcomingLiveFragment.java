/*
 * Paged list of upcoming live matches built on RefreshListFragment. loadData asks ApiRequests for
 * a page. The reply arrives as GetUpcomingLiveEvent and is sorted by start time before being
 * handed to onDataLoaded. Subscribe results flip the matching row's is_sub flag in place. Both
 * handlers ignore events when the fragment is detached.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUpcomingLiveEvent;
import com.duowan.dwdp.api.event.SubscribeLiveEvent;
import com.duowan.dwdp.api.model.LiveUpcomingModel;
import com.duowan.dwdp.update.ToastCompat;

import java.util.ArrayList;
import java.util.Collections;

public class UpcomingLiveFragment extends RefreshListFragment {
    public static UpcomingLiveFragment newInstance() {
        return new UpcomingLiveFragment();
    }

    @Override
    public void loadData(int type, boolean reset) {
        ApiRequests.loadUpcomingLives(type, reset);
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new UpcomingLiveAdapter(this);
    }

    public void onEventMainThread(GetUpcomingLiveEvent event) {
        if (getActivity() != null) {
            if (!event.isSuccess()) {
                // A failed page reports the requested page as both the current page and the next
                // page, so the same page can be requested again.
                onDataLoaded(false, null, false, event.req.page, event.req.page);
            } else {
                ArrayList arrayList = new ArrayList();
                if (event.rsp.data != null && event.rsp.data.match_list != null)
                    arrayList.addAll(event.rsp.data.match_list);

                // The sort is applied within this page only; rows already loaded from earlier
                // pages are not reordered.
                Collections.sort(arrayList, new StartTimeComparator(this));
                // A full page of 30 or more items means more may follow. With 30 items, hasMore is
                // true and the next page is page + 1. With 12 items, hasMore is false.
                int nextPage = arrayList.size() >= 30 ? 1 : 0;
                int page = event.req.page;
                GetUpcomingLiveEvent.GetUpcomingLiveReq req = event.req;
                this.onDataLoaded(true, arrayList, nextPage != 0, page, page + 1);
            }
        }
    }

    public void onEventMainThread(SubscribeLiveEvent event) {
        if (getActivity() != null) {
            if (event.isSuccess()) {
                int size = adapter.getItemCount();

                // Stops at the first row whose match_pid matches. An isCancel of 0 marks that row
                // subscribed and any other value unsubscribed, then the row is written back so it
                // redraws.
                for (int i = 0; i < size; ++i) {
                    Object itemModel = adapter.getItem(i);
                    if (itemModel != null && itemModel instanceof LiveUpcomingModel) {
                        LiveUpcomingModel liveUpcomingModel = (LiveUpcomingModel) itemModel;
                        if (event.req.matchPid.equals(liveUpcomingModel.match_pid)) {
                            liveUpcomingModel.is_sub = event.req.isCancel == 0;
                            adapter.setItem(i, liveUpcomingModel);
                            break;
                        }
                    }
                }
            } else if (!event.isSuccess()) {
                // On failure, the server's msg (a generic text without a reply) is shown as a
                // toast and no row changes.
                ToastCompat.makeText(getActivity(), event.rsp != null ? event.rsp.msg : getString(R.string.send_fail), 0).show();
            }
        }
    }
}
