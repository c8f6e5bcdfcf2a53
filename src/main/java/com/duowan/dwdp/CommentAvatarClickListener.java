/*
 * Click handler for a comment author's avatar. It opens the user center for the comment's yyuid
 * when that id is a positive number and does not belong to the logged-in account.
 */
package com.duowan.dwdp;

import android.text.TextUtils;
import android.view.View;

import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.login.CurrentAccountHolder;

class CommentAvatarClickListener implements View.OnClickListener {

    final CommentView owner;

    final CommentModel comment;

    CommentAvatarClickListener(CommentView owner, CommentModel comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        // An empty yyuid, or one that parses to zero or less, opens nothing.
        if (!TextUtils.isEmpty(comment.yyuid)
                && Long.parseLong(comment.yyuid) > 0) {
            // the current user's own avatar opens nothing
            if (!CurrentAccountHolder.getCurrentAccount().isLoggedIn()
                    || !String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()).equals(comment.yyuid)) {
                UserCenterActivity.start(owner.getContext(), comment.yyuid);
            }
        }
    }
}
