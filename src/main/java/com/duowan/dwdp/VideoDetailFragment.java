/*
 * Shows one video's detail screen: the video, its related videos and its paged comments in one
 * list, with a comment input in the footer. Page 1 loads the detail, and that event builds the
 * header rows and then requests comment page 1; later pages fetch comments directly. headerCount
 * counts the rows before the comments, and commentSectionIndex marks where new top-level comments
 * go. The helper callbacks share replyTarget, commentSummary, commentInput and loginTask through
 * package fields. Results arrive as main-thread events filtered by vid.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.GetVideoCommentEvent;
import com.duowan.dwdp.api.event.GetVideoDetailEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.model.CommentInfo;
import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.dwdp.api.model.VideoModel;
import com.duowan.dwdp.update.ToastCompat;
import com.duowan.login.LoadingDialogFragment;

import java.util.ArrayList;

public class VideoDetailFragment extends RefreshListFragment {

    /**
     * Video id from the arguments; most event handlers drop results whose request has a different
     * id.
     */
    String vid;

    /**
     * Comment summary from the latest comment page. Sends need its content key and session id, and
     * comment rows are bound with it.
     */
    CommentInfo commentSummary;
    /**
     * Comment being replied to, or null for a top-level comment; the comment callbacks set and
     * clear it.
     */
    CommentModel replyTarget;

    CommentInputView commentInput;
    CommentCallback replyListener = new CommentReplyCallback(this);
    Callback cancelListener = new CommentCancelCallback(this);

    /**
     * Sending dialog shown by the send callback and dismissed when the add-comment event arrives.
     */
    LoadingDialogFragment loginTask;
    /**
     * Rows before the comments: the video row, plus the related-videos title and each related
     * video. It is also reported as the first item index.
     */
    private int headerCount;
    /**
     * Row where the next new top-level comment is inserted, just past the all-comments title once
     * one exists.
     */
    private int commentSectionIndex;

    private VideoModel videoModel;

    /**
     * Asks for a single jump to the comments after the first comment page loads.
     */
    private boolean scrollToComment;

    private boolean hasRelatedVideos;

    public static VideoDetailFragment newInstance(Bundle args) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until a detail result has supplied a video.
     */
    public String getVideoChannel(){
        return videoModel != null ? videoModel.video_channel : null;
    }

    @Override
    public void initContent() {
        commentInput = new CommentInputView(getContext());
        commentInput.setCallback(new CommentSendCallback(this));

        footerContainer.addView(commentInput, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void loadData(final int page, boolean showLoading) {
        // Page 1 or below reloads the detail, whose event then requests comment page 1; higher
        // pages fetch comments only. With no vid, an empty first page is reported at once.
        if (page <= 1) {

            if (TextUtils.isEmpty(vid)) {
                onDataLoaded(true, null, false, 1, 1);
            } else {
                ApiRequests.loadVideoDetail(vid, showLoading);
            }
        } else {
            ApiRequests.loadVideoComments(vid, page, showLoading);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            vid = getArguments().getString("vid");
            scrollToComment = getArguments().getBoolean("scroll_to_comment");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        overlayContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        overlayContainer.setBackgroundResource(R.color.popup_mask);
        overlayContainer.setOnClickListener(new CommentInputCloseListener(this));
    }

    @Override
    public int getFirstItemIndex() {
        return headerCount;
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new VideoDetailAdapter(this);
    }

    /**
     * Switches the screen to another video and reloads; null arguments change nothing.
     */
    public void updateArguments(Bundle args) {
        if (args != null) {
            vid = args.getString("vid");
            scrollToComment = args.getBoolean("scroll_to_comment");

            reload();
        }
    }

    public void onEventMainThread(AddCommentEvent event) {
        // The dialog is dismissed before any check, so it closes even when the screen is gone or
        // the event is for another video.
        if (loginTask != null) {
            loginTask.dismissIfShowing();
        }


        if (getActivity() == null)
            return;

        if (!TextUtils.equals(event.req.vid, vid))
            return;

        if (event.isSuccess() && event.rsp.data != null) {
            CommentModel newItem = new CommentModel();
            newItem.comment_id = event.rsp.data.cid;
            newItem.username = event.rsp.data.username;
            newItem.contents = event.rsp.data.content;
            // The new row is built locally from the response, with created set in seconds since
            // the epoch.
            newItem.created = System.currentTimeMillis() / 1000;

            // A reply goes to the front of its parent's reply list and raises the reply count.
            // Only the first row whose id matches, ignoring case, is changed, and nothing happens
            // if the parent is not listed.
            if (!TextUtils.isEmpty(event.req.parentId)) { //reply
                for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
                    Object item = adapter.getItem(i);
                    if(item != null && item instanceof  CommentModel) {
                        if (event.req.parentId.equalsIgnoreCase(((CommentModel) item).comment_id)) {
                            ((CommentModel) item).reply = ((CommentModel) item).reply == null ?
                                    new ArrayList<>() : ((CommentModel) item).reply;

                            ((CommentModel) item).reply.add(0,newItem);
                            ((CommentModel) item).comment_reply_total++;

                            adapter.notifyItemChanged(i, newItem);
                            break;
                        }
                    }
                }
            } else {
                // When no all-comments title exists yet, the index still equals headerCount, so
                // the title is inserted first. For example, with headerCount 4 the title lands at
                // 4 and the comment at 5.
                if(commentSectionIndex == headerCount) {
                    adapter.addItem(commentSectionIndex, this.getString(R.string.section_all_comment));
                    commentSectionIndex++;
                }

                // New top-level comments go right under the title, above older ones; the index
                // itself is not advanced.
                adapter.addItem(commentSectionIndex, newItem);
            }

            // 说明还没销毁
            if (isAdded() && isResumed()) {
                ToastCompat.makeText(getContext(), R.string.send_success, R.drawable.ico_success, Toast.LENGTH_SHORT).show();
            }

        } else {
            if (isAdded() && isResumed()) {
                ToastCompat.makeText(getContext(), R.string.send_fail, R.drawable.ico_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onEventMainThread(GetVideoCommentEvent event) {
        // Comments of other videos and of live matches are not this screen's.
        if (getActivity() == null || !TextUtils.equals(event.req.vid, vid))
            return;

        if (event.isSuccess()) {
            ArrayList<Object> datalist = new ArrayList<>();

            if (event.rsp.data != null) {
                // The summary is refreshed on every successful page, even one with no comments.
                commentSummary = event.rsp.data.summary;

                if (event.rsp.data.datalist != null && event.rsp.data.datalist.size() > 0) {
                    //插入section标题
                    if (event.req.page == 1) {
                        // The first page opens with the all-comments title, and the index moves
                        // past it so new comments land below.
                        datalist.add(this.getString(R.string.section_all_comment));
                        commentSectionIndex++;
                    }

                    datalist.addAll(event.rsp.data.datalist);
                }
            }

            // Page 1 reports current page 2 and next page 2, while page 3 reports current 3 and
            // next 4.
            int currentPage = event.req.page > 1? event.req.page: event.req.page + 1;
            onDataLoaded(true, datalist, datalist.size() > 0, currentPage, event.req.page + 1);
            
            // The one-time jump needs a view, comments on this first page and at least one header
            // row. It brings the first row after the headers, the comments title, to the top.
            if(getView() != null && scrollToComment && datalist.size() > 0 && (headerCount >= 1) && (event.req.page == 1)) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(headerCount, 0);
                scrollToComment = false;
            }
        } else {
            // A failed comment page reports page 1 for both page numbers.
            onDataLoaded(false, null, false, 1, 1);
        }
    }

    public void onEventMainThread(GetVideoDetailEvent event) {
        if (getActivity() == null)
            return;

        // With no vid set, any detail result is accepted; otherwise results for other videos are
        // dropped.
        if (vid != null && !event.req.vid.equals(vid))
            return;

        if (event.isSuccess()) {
            if (event.rsp.data != null) {
                footerContainer.setVisibility(View.VISIBLE);

                // The counters restart for every detail result so that they match the rows built
                // below.
                headerCount = 0;
                commentSectionIndex = 0;
                hasRelatedVideos = false;

                ArrayList<Object> datalist = new ArrayList<>();
                if (event.rsp.data.video != null) {
                    videoModel = event.rsp.data.video;
                    datalist.add(videoModel);
                    headerCount++;
                }

                // Example: a video with three related videos gives the video row, the title and
                // three videos, so headerCount is 5.
                if (event.rsp.data.related_video != null && event.rsp.data.related_video.size() > 0) {
                    hasRelatedVideos = true;
                    datalist.add(this.getString(R.string.section_relate_video));
                    headerCount++;
                    datalist.addAll(event.rsp.data.related_video);
                    headerCount += event.rsp.data.related_video.size();
                }

                commentSectionIndex = headerCount;

                onDataLoaded(true, datalist, false, 1, 1);
                // Comments are requested only after the header rows are counted, so their
                // positions build on headerCount.
                ApiRequests.loadVideoComments(event.req.vid, 1, true);

            } else {

                // Without detail data the footer input is hidden, so no comment can be typed.
                footerContainer.setVisibility(View.GONE);
                onDataLoaded(true, null, false, 1, 1);

            }
        } else {
            footerContainer.setVisibility(View.GONE);
            onDataLoaded(true, null, false, 1, 1);
        }
    }

    public void onEventMainThread(LikeVideoEvent event){

        if (getActivity() == null)
            return;

        if (!event.req.vid.equals(vid))
            return;

        // Only the top row is touched, and only when it holds the liked video.
        Object item = adapter.getItem(0);
        if(item != null && item instanceof  VideoModel) {
            VideoModel data = (VideoModel) item;
            if (event.req.vid.equals(data.vid)) {
                if (event.isSuccess()) {
                    // isCancel 0 marks a like and adds one to the count; any other value removes
                    // one. For example, a like turns "12" into "13".
                    data.is_support = event.req.isCancel == 0 ? true : false;
                    data.video_zan_num = String.valueOf(Integer.parseInt(data.video_zan_num) + (data.is_support? 1: -1));
                    adapter.setItem(0, data);
                } else {
                    // On failure the row is redrawn from its unchanged data, and a toast shows the
                    // server message, or the send-failure text when there is no response.
                    adapter.notifyItemChanged(0);
                    ToastCompat.makeText(getActivity(), event.rsp != null ? event.rsp.msg : getString(R.string.send_fail), R.drawable.ico_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
