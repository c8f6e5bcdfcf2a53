/*
 * Shows one comment with its replies, and a reply input in the footer. onAttach reads the ids from
 * the arguments, and loadData requests the detail for vid, parentId and flagId. The answer arrives
 * as GetCommentDetailEvent and becomes a list of at most one item. A later AddCommentEvent for the
 * same vid and parentId puts the new reply at the front of that item's reply list. loginHelper,
 * when set, is dismissed on every add event.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.AddCommentEvent;
import com.duowan.dwdp.api.event.GetCommentDetailEvent;
import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.dwdp.update.ToastCompat;
import com.duowan.login.LoadingDialogFragment;

import java.util.ArrayList;

public class CommentDetailFragment extends RefreshListFragment  {

    String vid;
    String parentId;
    private String flagId;
    String contentKey;
    String sessionId;

    private CommentInputView inputView;
    LoadingDialogFragment loginHelper;

    /**
     * onAttach reads these arguments back under the keys vid, parentId, flagId, contentKey and
     * sessionId.
     */
    public static CommentDetailFragment newInstance(Bundle bundle) {
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initContent() {
        // The detail handler calls inputView.setHint, so initContent has to run before a
        // successful detail event that carries a parent arrives.
        inputView = new CommentInputView(getContext());
        inputView.setCallback(new CommentDetailSendCallback(this));

        footerContainer.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // With no arguments, all five ids stay null, and loadData then requests with nulls.
        if (getArguments() != null) {
            this.vid = getArguments().getString("vid");
            this.parentId = getArguments().getString("parentId");
            this.flagId = getArguments().getString("flagId");
            this.contentKey = getArguments().getString("contentKey");
            this.sessionId = getArguments().getString("sessionId");
        }
    }

    @Override
    public void loadData(int page, boolean isFirst) {
        // page and isFirst are ignored because the whole detail comes in one request, which is why
        // the handler reports page 1 and next page 1.
        ApiRequests.loadCommentDetail(vid, parentId, flagId);
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new CommentAdapter(this);
    }

    public void onEventMainThread(AddCommentEvent event) {
        // Closed before the getActivity() check, so the sending dialog is dismissed even when the
        // event is dropped.
        if (loginHelper != null) {
            loginHelper.dismissIfShowing();
        }

        if (getActivity() == null) {
            return;
        }

        // The event is kept only when its vid equals this vid (TextUtils.equals, so two nulls
        // match) and its parentId is non-null and equal to this parentId. A reply posted under
        // another comment is ignored.
        if (!TextUtils.equals(event.req.vid, vid) || event.req.parentId == null || !(event.req.parentId == null || event.req.parentId.equals(parentId))) {
            return;
        }

        if (event.isSuccess() && event.rsp.data != null) {

            // Only cid, username and content are copied from the response. The other CommentModel
            // fields keep their defaults.
            CommentModel comment = new CommentModel();
            comment.comment_id = event.rsp.data.cid;
            comment.username = event.rsp.data.username;
            comment.contents = event.rsp.data.content;

            // Item 0 is the parent comment, because the detail handler builds at most one item.
            // With an empty list (detail not loaded or failed), the reply is shown nowhere, but
            // the success toast still appears.
            if (adapter.getDataCount() > 0) {
                CommentModel parent = (CommentModel) adapter.getItem(0);
                ArrayList<CommentModel> oldReplies = parent.reply;
                if (oldReplies == null) {
                    oldReplies = new ArrayList<>();
                }

                // Index 0 puts the newest reply first, so replies [a, b] become [new, a, b].
                oldReplies.add(0, comment);
                parent.reply = oldReplies;

                // setItem hands the changed parent back to the adapter so that row 0 is drawn with
                // the new reply list.
                adapter.setItem(0, parent);
            }

            // The toast shows only when isResumed() and getUserVisibleHint() both hold.
            if (isResumed() && getUserVisibleHint()) {
                ToastCompat.makeText(getContext(), R.string.send_success, R.drawable.ico_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (isResumed() && getUserVisibleHint()) {
                ToastCompat.makeText(getContext(), R.string.send_fail, R.drawable.ico_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onEventMainThread(GetCommentDetailEvent event) {
        if (getActivity() == null) {
            return;
        }

        if (event.isSuccess()) {

            ArrayList<CommentModel> data = new ArrayList<>();

            // A response without a parent yields an empty list and leaves the footer visibility
            // unchanged.
            if (event.rsp.parent != null) {
                footerContainer.setVisibility(View.VISIBLE);

                CommentModel model = event.rsp.parent;
                // A null or empty reply list from the server leaves the parent's own reply field
                // as it came.
                if (event.rsp.reply != null && event.rsp.reply.size() > 0) {
                    model.reply = event.rsp.reply;
                }

                data.add(model);

                inputView.setHint(getResources().getString(R.string.reply_hint_format, model.username));
            }
            // hasMore is false and both page numbers are 1, so no further page is requested.
            onDataLoaded(true, data, false, 1, 1);

        } else {
            // On failure the footer is hidden, so no reply can be typed against a comment that is
            // not shown.
            footerContainer.setVisibility(View.GONE);
            onDataLoaded(false, null, false, 1, 1);
        }
    }
}
