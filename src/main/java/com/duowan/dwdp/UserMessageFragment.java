/*
 * Paged list of the signed-in account's messages, with a reply input in the footer. A reply tap
 * stores the message in userMessage and shows the footer and keyboard.
 * UserMessageInputCallbackImpl shows the overlay mask and footer while the keyboard is up and
 * hides both when it goes down. A tap on the mask hides the keyboard. Pages come from loadData and
 * arrive as GetUserMessageEvent.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUserMessageEvent;
import com.duowan.dwdp.api.model.UserMessageModel;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoadingDialogFragment;

import java.util.ArrayList;

public class UserMessageFragment extends RefreshListFragment {

    CommentInputView commentInput;

    LoadingDialogFragment loginHelper;
    UserMessageModel userMessage;

    /**
     * This is created with the fragment, so it already exists when createAdapter builds the
     * adapter that hands it to every row.
     */
    UserMessageActionCallback actionCallback = new UserMessageActionCallbackImpl(this);

    public static UserMessageFragment newInstance() {
        return new UserMessageFragment();
    }

    @Override
    public void initContent() {
        // The parent's content setup runs first, before the input view is added to
        // footerContainer.
        super.initContent();

        commentInput = new CommentInputView(getContext());
        commentInput.setCallback(new UserMessageInputCallbackImpl(this));

        footerContainer.addView(commentInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void loadData(int page, boolean isFirst) {
        ApiRequests.loadUserMessages(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()), page, isFirst);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setStateMessage(R.drawable.empty_msg, getString(R.string.empty_msg_title));

        // The overlay fills its parent with the popup_mask colour, so a tap anywhere outside the
        // input lands on the mask listener.
        overlayContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        overlayContainer.setBackgroundResource(R.color.popup_mask);

        // A tap on the mask hides the keyboard and the overlay.
        overlayContainer.setOnClickListener(new UserMessageMaskClickListener(this));
    }

    @Override
    public LoadMoreAdapter createAdapter() {
        return new UserMessageAdapter(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The sending dialog stored by onSend is dismissed with the view, so it does not stay up
        // once the list is gone.
        if (loginHelper != null) {
            loginHelper.dismissIfShowing();
        }
    }

    public void onEventMainThread(GetUserMessageEvent event) {
        // Events that arrive while getActivity() returns null are dropped.
        if (getActivity() == null) {
            return;
        }

        if (event.isSuccess()) {

            ArrayList<UserMessageModel> data = new ArrayList<>();
            if (event.rsp.data != null) {
                data.addAll(event.rsp.data);
            }

            // A full page of 30 means more may follow. With 30 items, hasMore is true and the next
            // page is req.page + 1; fewer items end loading.
            boolean hasMore = data.size() >= 30; // 30 is size of every page
            onDataLoaded(true, data, hasMore, event.req.page, event.req.page + 1);

        } else {
            // A failure reports no data and no more pages, with page and next page both set to 1.
            onDataLoaded(false, null, false, 1, 1);
        }
    }
}
