package com.duowan.dwdp;

import android.view.View;

public class ReplyViewHolder extends android.support.v7.widget.ch {

    ReplyItemView replyView;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        // The item layout must hold item_view_reply as a ReplyItemView, or this cast fails.
        replyView = (ReplyItemView) itemView.findViewById(R.id.item_view_reply);
    }
}
