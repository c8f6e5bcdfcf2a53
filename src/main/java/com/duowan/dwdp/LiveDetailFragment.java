/*
 * Drives a live match page. Page loads fill a video list through loadLiveVideoByPage, and each
 * successful page load then requests the first page of comments into a footer comment panel. The
 * first page also stops playback, sets the share link and match title, schedules auto-play and
 * posts refreshTask. Poll responses only pass the newest video up to the activity. A comment added
 * through the panel is inserted at the top of its list and bumps the stored total. liveId must be
 * set before any event arrives, because each handler calls equals on it.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.GetLiveVideoEvent;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;
import com.duowan.dwdp.api.model.CommentInfo;
import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.api.model.LiveVideoModel;
import com.duowan.login.LoadingDialogFragment;

import duowan.com.sharesdk.ShareActivity;

import java.util.ArrayList;

/**
 * Live match feed for liveId with a comment panel in the footer. Event handlers drop events for
 * another matchId and events arriving while getActivity() is null.
 */
public class LiveDetailFragment extends VideoFlowFragment {

    /**
     * Match id from the live_id argument, sent with every video and comment request.
     */
    String              liveId;

    /**
     * Built in initContent and added to footerContainer; filled by comment responses and by newly
     * added comments.
     */
    CommentPanelView    commentPanel;

    /**
     * Dismissed on every AddCommentEvent, before the matchId check.
     */
    LoadingDialogFragment loadingDialog;

    /**
     * Last summary from a comments response. Its total_num string is the count shown on the panel
     * and is incremented locally for each added comment.
     */
    CommentInfo         commentSummary;

    /**
     * Set from match_detail on page 1 and null when that is absent. share() does nothing while it
     * is null, and its channel is copied onto each loaded video.
     */
    private LiveModel   matchInfo;

    /**
     * Makes overlayContainer wrap its content with a transparent background and no click handling,
     * then calls updatePlayerTop.
     */
    final void computeLayoutBounds() {
        overlayContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT));

        overlayContainer.setBackgroundResource(android.R.color.transparent);
        overlayContainer.setOnClickListener(null);
        overlayContainer.setClickable(false);

        updatePlayerTop();
    }

    public static LiveDetailFragment newInstance(Bundle bundle) {
        LiveDetailFragment fragment = new LiveDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the player view is hidden while the keyboard or the comment list is open. Otherwise the
     * inherited hiding runs.
     */
    @Override
    public void hidePlayerContainer() {
        if (commentPanel.registerLayoutListener()) {
            getPlayerView().setVisibility(View.GONE);
        } else {
            super.hidePlayerContainer();
        }
    }

    /**
     * Asks the on-screen item at the playing position for its header height. Returns 0 when that
     * position is not laid out, because findViewByPosition then gives null, or when the item is
     * not a LiveVideoItemView.
     */
    @Override
    public int getHeaderHeight() {
        View view = layoutManager.findViewByPosition(getPlayingPositionValue());
        if (view instanceof LiveVideoItemView) {
            return ((LiveVideoItemView) view).getHeaderHeight();
        } else {
            return 0;
        }
    }

    @Override
    public void refreshPlayingItem() {
        // Rebinds only the playing row, not the whole list.
        adapter.notifyItemChanged(getPlayingPositionValue());
    }

    /**
     * Scrolls to the top, stops playback and enters the refreshing state. The close-notice click
     * calls this.
     */
    public void refreshFromTop() {
        recyclerView.scrollToPosition(0);

        stopPlayback(true);

        setRefreshingState(true);

    }

    /**
     * Shares the match title with an empty description and the page-1 share_url. Nothing happens
     * before match details arrive.
     */
    public void share() {
        if (matchInfo != null) {
            ShareActivity.share(getActivity(),
                                matchInfo.title,
                                "",
                                shareUrl,
                                null);
        }
    }

    /**
     * The panel reports through a PublishListener bound to this fragment, and it is added
     * full-width to the footer after the inherited content is built.
     */
    @Override
    public void initContent() {
        super.initContent();

        commentPanel = new CommentPanelView(getContext());
        commentPanel.setCallback(new PublishListener(this));
        footerContainer.addView(commentPanel,
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                              ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void loadData(int page, boolean clean) {
        ApiRequests.loadLiveVideoByPage(liveId, page, clean);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            // liveId stays null when no arguments were set. newInstance supplies the bundle
            // holding live_id.
            liveId = getArguments().getString("live_id");
        }
    }

    /**
     * Created in onViewCreated, so it posts to the main thread's looper. refreshTask is posted and
     * removed through it.
     */
    Handler  handler;

    Runnable refreshTask;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler();
        refreshTask = new RefreshTask(this);
    }

    /**
     * Needs onViewCreated to have run first; handler is null before that.
     */
    private void startRefreshTask() {
        handler.post(refreshTask);
    }

    private void isNetworkAvailableForAutoPlay() {
        // Removes any pending refreshTask. Called before reposting on page 1 so only one copy from
        // here is queued, and called from onDetach().
        handler.removeCallbacks(refreshTask);
    }

    /**
     * create_time of the first video in the latest first page. An empty first page leaves the
     * previous value.
     */
    long                 lastCreateTime = 0;

    /**
     * share_url from page 1, reset to an empty string when match details are missing.
     */
    private String       shareUrl;

    /**
     * Hides the footer together with the host bars. The flag is forwarded only when the host is a
     * LiveDetailActivity.
     */
    @Override
    public void setHostBarsHidden(boolean hidden) {
        footerContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);

        if (getActivity() instanceof LiveDetailActivity) {
            ((LiveDetailActivity) getActivity()).setBarsHidden(hidden);
        }
    }

    @Override
    public int getDividerHeight() {
        return 0;
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new LiveVideoAdapter(this);
    }

    @Override
    public void onDetach() {
        // Dropping the queued refreshTask here keeps it from running once the fragment has left
        // its activity.
        super.onDetach();
        isNetworkAvailableForAutoPlay();
    }

    ////////////////////////////////// eventbus //////////////////////////////////
    public void onEventMainThread(AddCommentEvent event) {
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }

        if (getActivity() == null || !liveId.equals(event.req.matchId)) {
            return;
        }

        // The local comment gets only cid, username and content. yyuid stays unset, so its avatar
        // and name taps open nothing.
        if (event.isSuccess() && event.rsp.data != null) {
            CommentModel comment = new CommentModel();
            comment.comment_id = event.rsp.data.cid;
            comment.username = event.rsp.data.username;
            comment.contents = event.rsp.data.content;

            if (commentSummary != null) {
                // total_num is kept as a string, so "12" becomes "13".
                commentSummary.total_num = String.valueOf(Integer.parseInt(commentSummary.total_num) + 1);
            }

            ArrayList<CommentModel> comments = commentPanel.getComments();
            if (comments == null) {
                comments = new ArrayList<CommentModel>();
            }
            comments.add(0, comment);

            // Without a summary, the count falls back to the list size: 1 for the first comment on
            // an empty panel.
            commentPanel.setComments(commentSummary != null ? commentSummary.total_num
                                                            : String.valueOf(comments.size()), comments);
        }
    }

    public void onEventMainThread(GetLiveVideoEvent event) {
        if (getActivity() == null || !liveId.equals(event.req.matchId)) {
            return;
        }

        // Only page loads end the refreshing state; polls leave it as it is.
        if (event.req.time < 0) {
            setRefreshingState(false);
        }

        if (event.isSuccess()) {
            ArrayList<LiveVideoModel> data = new ArrayList<LiveVideoModel>();

            // A poll (time 0 or more; page loads carry -1) only reports the first video, or null
            // when there is none, to the activity. The list is untouched.
            if (event.req.time >= 0) {
                if (event.rsp.data != null && event.rsp.data.video != null && event.rsp.data.video.size() > 0) {
                    ((LiveDetailActivity) getActivity()).showNewVideo(event.rsp.data.video.get(0));
                } else {
                    ((LiveDetailActivity) getActivity()).showNewVideo((LiveVideoModel)null);
                }
            } else {

                // A first page stops current playback before its rows are delivered.
                if (event.req.page == 1) {
                    stopPlayback(true);
                }

                // Missing data sets the watch count to -1 and still reports an empty, successful
                // page.
                if (event.rsp.data != null) {
                    ((LiveDetailActivity) getActivity()).setWatchNum(event.rsp.data.watch_num);

                    if (event.req.page == 1) {
                        shareUrl = event.rsp.data.share_url;

                        if (event.rsp.data.match_detail != null) {
                            matchInfo = event.rsp.data.match_detail;

                            // Joins team names and wins, e.g. home "A" with 2 wins and guest "B"
                            // with 1 gives "A  2-1  B".
                            String title = matchInfo.home_team_info.team_name + "  "
                                    + matchInfo.home_team_win + "-"
                                    + matchInfo.guest_team_win + "  "
                                    + matchInfo.guest_team_info.team_name;
                            ((LiveDetailActivity) getActivity()).setMatchTitle(title);
                        } else {
                            matchInfo = null;
                            shareUrl = "";
                        }
                    }

                    if (event.rsp.data.video != null) {
                        data.addAll(event.rsp.data.video);

                        if (matchInfo != null) {
                            for (LiveVideoModel model : data) {
                                model.video_channel = matchInfo.channel;
                            }
                        }
                    }
                } else {
                    ((LiveDetailActivity) getActivity()).setWatchNum(-1);
                }

                // A page of 20 or more videos means more may follow; the next page number is page
                // + 1.
                onDataLoaded(true, data, data.size() >= 20, event.req.page, event.req.page + 1);

                // The first page of comments is reloaded after every page load, not only the first
                // page.
                ApiRequests.loadLiveComments(liveId, 1, false);

                if (event.req.page == 1) {
                    isNetworkAvailableForAutoPlay();

                    // Auto-play is scheduled before refreshTask is posted.
                    scheduleAutoPlay();

                    if (data.size() > 0) {
                        lastCreateTime = data.get(0).create_time;
                    }
                    startRefreshTask();
                }
                // Shown after every page load, whatever setHostBarsHidden last set.
                footerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // A failure delivers no data and passes req.page as both the current and the next
            // page.
            onDataLoaded(false, null, false, event.req.page, event.req.page);
        }
    }

    public void onEventMainThread(GetVideoCommentEvent event) {
        if (getActivity() == null || !liveId.equals(event.req.matchId)) {
            return;
        }

        if (event.isSuccess() && event.rsp.data != null) {
            ArrayList<CommentModel> result = new ArrayList<CommentModel>();
            // The summary is kept for the increments made by later added comments.
            commentSummary = event.rsp.data.summary;

            // A missing or empty list still passes an empty list, which replaces any comments
            // added locally.
            if (event.rsp.data.datalist != null && event.rsp.data.datalist.size() > 0) {
                result.addAll(event.rsp.data.datalist);
            }
            commentPanel.setComments(commentSummary.total_num, result);
        }
    }
}
