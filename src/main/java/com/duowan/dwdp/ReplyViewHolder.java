/*
 * View holder that caches the reply item view found under item_view_reply, which the reply adapter
 * fills on bind.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ReplyViewHolder extends RecyclerView.ViewHolder {

    ReplyItemView replyView;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        replyView = (ReplyItemView) itemView.findViewById(R.id.item_view_reply);
    }
}
