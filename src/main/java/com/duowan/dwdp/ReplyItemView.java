/*
 * Shows one reply as a single line of text, the author's name, a full-width colon and the content.
 * The name and colon carry an AuthorClickSpan, and LinkMovementMethod lets taps on that span reach
 * it. A null comment hides the view instead.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.model.CommentModel;

public class ReplyItemView extends LinearLayout {

    private TextView contentView;

    public ReplyItemView(Context context) {
        this(context, null);
    }

    public ReplyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_reply, this, true);

        initViews();
    }

    public void initViews() {
        contentView = (TextView) findViewById(R.id.tv_reply);
    }

    public void setData(CommentModel data) {
        if (data == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            SpannableString content = new SpannableString(data.username + "：" + data.contents);
            // The clickable span covers the user name and the following colon
            content.setSpan(new AuthorClickSpan(ReplyItemView.this, data), 0, data.username.length() + 1, Spanned
                    .SPAN_INCLUSIVE_INCLUSIVE);
            // Without this movement method the TextView does not pass taps to the clickable span.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(content);
        }
    }
}
