/*
 * Reply tap handler for a message row that passes the row's message to the action callback's
 * onMessageClick. With a null callback the tap does nothing.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.UserMessageModel;

class UserMessageReplyClickListener implements View.OnClickListener {

    final UserMessageItemView itemView;
    final UserMessageActionCallback callback;
    final UserMessageModel model;

    UserMessageReplyClickListener(UserMessageItemView itemView, UserMessageActionCallback callback, UserMessageModel model) {
        this.itemView = itemView;
        this.callback = callback;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onMessageClick(model);
        }
    }
}
