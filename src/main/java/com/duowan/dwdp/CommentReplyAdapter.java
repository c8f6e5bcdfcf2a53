/*
 * Adapter that binds each CommentModel to a reply item view inside the comment panel, with header
 * and footer counts fixed at zero.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.CommentModel;

public class CommentReplyAdapter extends LoadMoreAdapter<CommentModel, ReplyViewHolder> {

    final CommentPanelView owner;

    public CommentReplyAdapter(CommentPanelView owner) {
        super(R.layout.item_view_reply_list, ReplyViewHolder.class);
        this.owner = owner;
    }

    @Override
    public void bindItem(ReplyViewHolder vh, CommentModel item, int position) {
        vh.replyView.setData(item);
    }
    
    @Override
    public int getHeaderCount() {
        return 0;
    }
    
    @Override
    public int getFooterCount() {
        return 0;
    }
}
