/*
 * Row for a video's comment list that renders the comment through CommentView and lists its
 * replies below it. Replies are rebuilt on each bind. The extra container is cleared, then at most
 * three ReplyItemViews are added unless all replies were requested, and a "more" link opens the
 * rest. A non-null callback makes the whole row clickable.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.duowan.dwdp.api.model.CommentInfo;
import com.duowan.dwdp.api.model.CommentModel;

public class VideoCommentItemView extends CommentView {

  public VideoCommentItemView(Context context) {
    super(context);
  }

  public VideoCommentItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VideoCommentItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void findViews() {
    super.findViews();

    // The reply button is hidden for every row of this type.
    replyButton.setVisibility(View.GONE);
  }

  public void setDataWithReplies(String vid, CommentModel comment, CommentInfo commentInfo, Boolean isLoadAllReplies, CommentCallback callback) {
    super.setData(comment);

    // Removes reply views left from an earlier bind so that repeated binds do not stack rows.
    extraContainer.removeAllViews();

    if (comment.reply != null && comment.reply.size() > 0) {
      extraContainer.setVisibility(View.VISIBLE);
      int size = 0;
      // For example, a total of 10 without load-all gives 3 rows and a more-link showing 10 − 3 =
      // 7. With load-all, or a total of 3 or less, every entry in the reply list is shown.
      if (!isLoadAllReplies && comment.comment_reply_total > 3) {
        size = 3;
      } else {
        size = comment.reply.size();
      }
      for (int i = 0; i < size; i++) {
        CommentModel reply = comment.reply.get(i);
        ReplyItemView itemView = new ReplyItemView(getContext());
        itemView.setData(reply);
        extraContainer.addView(itemView);
      }
      if (!isLoadAllReplies && comment.comment_reply_total > 3) {
        TextView viewMore = new TextView(getContext());
        viewMore.setText(getResources().getString(R.string.more_reply, comment.comment_reply_total - 3));
        viewMore.setTextSize(12);
        viewMore.setTextColor(getResources().getColor(R.color.comment_author_color));
        viewMore.setGravity(Gravity.CENTER_HORIZONTAL);
        viewMore.setPadding(0,0,0,getResources().getDimensionPixelSize(R.dimen.more_reply_item_padding));
        viewMore.setOnClickListener(new VideoCommentClickListener(this, vid, comment, commentInfo));
        extraContainer.addView(viewMore);
      }
    } else {
      extraContainer.setVisibility(View.GONE);
    }

    // With a null callback, this bind sets no row listener.
    if (callback != null) {
      setOnClickListener(new VideoCommentActionListener(this, callback, comment));
    }
  }
}
