/*
 * Row holder that finds the item view by id inside the inflated row. The view with that id must be
 * a UserCommentItemView, or the cast fails.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UserCommentViewHolder extends RecyclerView.ViewHolder {

    UserCommentItemView itemView;

    public UserCommentViewHolder(View itemView) {
        super(itemView);
        this.itemView = (UserCommentItemView) itemView.findViewById(R.id.item_view_user_comment);
    }
}
