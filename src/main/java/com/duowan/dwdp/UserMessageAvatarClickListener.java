/*
 * Avatar tap handler that opens the user center for the yyuid of the message.
 */
package com.duowan.dwdp;

import android.text.TextUtils;
import android.view.View;

import com.duowan.dwdp.api.model.UserMessageModel;
import com.duowan.login.CurrentAccountHolder;

class UserMessageAvatarClickListener implements View.OnClickListener {

    final UserMessageItemView itemView;
    final UserMessageModel model;

    UserMessageAvatarClickListener(UserMessageItemView itemView, UserMessageModel model) {
        this.itemView = itemView;
        this.model = model;
    }

    @Override
    public void onClick(View v) {

        // Opens only for a non-empty, positive yyuid that is not the signed-in user's own. A yyuid
        // of "0" is skipped, and any positive yyuid opens while logged out. A non-numeric yyuid
        // throws from parseLong.
        if (!TextUtils.isEmpty(model.yyuid) && Long.parseLong(model.yyuid) > 0 &&
                (CurrentAccountHolder.getCurrentAccount().isLoggedIn() == false ||
                 !String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()).equals(model.yyuid))) {
            UserCenterActivity.start(itemView.getContext(), model.yyuid);
        }
    }
}
