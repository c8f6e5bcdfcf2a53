/*
 * Row holder that finds the item view by id inside the inflated row. The view with that id must be
 * a UserMessageItemView, or the cast fails.
 */
package com.duowan.dwdp;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UserMessageViewHolder extends RecyclerView.ViewHolder {

    UserMessageItemView itemView;

    public UserMessageViewHolder(View itemView) {
        super(itemView);
        this.itemView = (UserMessageItemView) itemView.findViewById(R.id.item_view_user_message);
    }
}
