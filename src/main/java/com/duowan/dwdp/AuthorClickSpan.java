package com.duowan.dwdp;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.login.CurrentAccountHolder;

class AuthorClickSpan extends ClickableSpan {
    final ReplyItemView view;
    final CommentModel model;

    AuthorClickSpan(ReplyItemView view, CommentModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        // Opens the page only for a non-empty, positive yyuid, unless the account is logged in
        // and its own yyuid is this one; a non-numeric yyuid throws NumberFormatException.
        if (!TextUtils.isEmpty(this.model.yyuid) && Long.parseLong(this.model.yyuid) > 0
                && (!CurrentAccountHolder.getCurrentAccount().isLoggedIn()
                || !String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()).equals(this.model.yyuid))) {
            UserCenterActivity.start(this.view.getContext(), this.model.yyuid);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Author names get their own color and no underline.
        ds.setColor(this.view.getResources().getColor(R.color.comment_author_color));
        ds.setUnderlineText(false);
    }
}
