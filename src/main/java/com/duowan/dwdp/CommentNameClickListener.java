/*
 * Click handler for a comment's author name, following the avatar handler's rule: a positive yyuid
 * that does not match the logged-in account opens that user's center.
 */
package com.duowan.dwdp;

import android.text.TextUtils;
import android.view.View;

import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.login.CurrentAccountHolder;

class CommentNameClickListener implements View.OnClickListener {

    final CommentView owner;

    final CommentModel comment;

    CommentNameClickListener(CommentView owner, CommentModel comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(comment.yyuid)
                && Long.parseLong(comment.yyuid) > 0) {
            // Logged-out users can open any author's page. Logged-in users are not sent to their
            // own page.
            if (!CurrentAccountHolder.getCurrentAccount().isLoggedIn()
                    || !String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()).equals(comment.yyuid)) {
                UserCenterActivity.start(owner.getContext(), comment.yyuid);
            }
        }
    }
}
