/*
 * Row view for one comment: it inflates the comment layout into itself and caches its child views,
 * and setData fills the avatar, author, text and time from a CommentModel. Taps on the avatar or
 * author name go to listeners that may open the author's user center.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.dwdp.update.TimeFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentView extends LinearLayout {

    public SimpleDraweeView avatarView;
    public TextView authorView;
    public TextView contentView;
    public TextView timeView;
    public View    replyButton;
    public LinearLayout extraContainer;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with attachToRoot set to true adds the layout's children to this LinearLayout,
        // so findViews can only find them after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_comment, this, true);
        findViews();
    }

    public void findViews() {
        avatarView = (SimpleDraweeView) findViewById(R.id.author_avatar);
        authorView = (TextView) findViewById(R.id.tv_author);
        contentView = (TextView) findViewById(R.id.tv_comment);
        timeView = (TextView) findViewById(R.id.tv_comment_time);
        replyButton = findViewById(R.id.iv_reply);
        extraContainer = (LinearLayout) findViewById(R.id.extra_view);
    }

    public void setData(CommentModel comment) {
        // A null comment hides the whole row instead of clearing its fields.
        if (comment == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            avatarView.setImageURI(comment.avatar);
            authorView.setText(comment.username);
            contentView.setText(comment.contents);
            // created is multiplied by 1000 before formatting, in long arithmetic, so 1500000000
            // becomes 1500000000000 without int overflow.
            timeView.setText(TimeFormatter.formatDotDateTime(comment.created * 1000L));
            
            // New listeners are bound on every call, so a reused row opens the current comment's
            // author.
            avatarView.setOnClickListener(new CommentAvatarClickListener(this, comment));

            authorView.setOnClickListener(new CommentNameClickListener(this, comment));
        }
    }
}
