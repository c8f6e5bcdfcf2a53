/*
 * Lists the videos for one user id and type read from the arguments. Each page is requested
 * through ApiRequests and comes back as a GetUserInfoEvent. The event is checked against this user
 * and type before it goes to onDataLoaded. A first page stops playback beforehand and schedules
 * autoplay afterwards.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.model.VideoModel;

import java.util.ArrayList;

public class UserVideoListFragment extends VideoFlowFragment {

    /**
     * Null when the arguments hold no user id; then only events whose request also has no user id
     * are accepted.
     */
    private String userId;
    private String type;

    public static UserVideoListFragment newInstance(Bundle args) {
        UserVideoListFragment fragment = new UserVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData(final int page, boolean showLoading) {
        ApiRequests.loadUserInfo(userId, type, page, showLoading);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            type = getArguments().getString("type");
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStateMessage(R.drawable.empty_like, getString(R.string.empty_like_title));
    }

    @Override
    public void setHostBarsHidden(boolean hidden){
        // Hides the host's title or collapses its header, depending on which of the two activities
        // hosts the list; any other host is left alone.
        if(getActivity() instanceof VideoLikeActivity) {
            ((VideoLikeActivity)getActivity()).setTitleHidden(hidden);
        } else if (getActivity() instanceof UserCenterActivity) {
            ((UserCenterActivity)getActivity()).setHeaderCollapsed(hidden);
        }
    }


    public void onEventMainThread(GetUserInfoEvent event) {
        if (getActivity() == null)
            return;

        if (userId == null && event.req.yyuid != null)
            return;

        if (userId != null && !userId.equals(event.req.yyuid))
            return;

        if (!TextUtils.equals(event.req.type, type))
            return;

        if (event.isSuccess()) {

            if (event.req.page == 1) {
                stopPlayback(true);
            }

            ArrayList<VideoModel> datalist = new ArrayList<>();
            if (event.rsp.data != null && event.rsp.data.video != null && event.rsp.data.video.videos != null) {
                datalist.addAll(event.rsp.data.video.videos);
            }
            // A page counts as full at 20 or more videos, and a shorter page ends paging. The next
            // page is the request's page plus one; for example, page 2 returning 20 videos asks
            // for page 3 next.
            onDataLoaded(true, datalist, datalist.size() >= 20, event.req.page, event.req.page + 1);

            if (event.req.page == 1) {
                scheduleAutoPlay();
            }
        } else {
            // Unlike success, a failure does not advance the next page past the requested one.
            onDataLoaded(false, null, false, event.req.page, event.req.page);
        }
    }

}
