/*
 * Load-more adapter for message rows. It inflates item_view_user_message into
 * UserMessageViewHolder and binds each message together with the fragment's actionCallback, which
 * carries reply taps back to the fragment.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.UserMessageModel;

class UserMessageAdapter extends LoadMoreAdapter<UserMessageModel, UserMessageViewHolder> {

    final UserMessageFragment fragment;

    public UserMessageAdapter(UserMessageFragment fragment) {
        super(R.layout.item_view_user_message, UserMessageViewHolder.class);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(UserMessageViewHolder holder, UserMessageModel data, int position) {
        holder.itemView.bindMessage(data, fragment.actionCallback);
    }
}
