/*
 * Row for a user's own comment list. It reuses CommentView's avatar, author, content and time
 * fields, and fills the extra container with a video cover and title. Tapping the video area opens
 * the comment's video through UserCommentItemClickListener.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duowan.dwdp.api.model.UserCommentModel;
import com.duowan.dwdp.update.TimeFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserCommentItemView extends CommentView {

  public SimpleDraweeView videoCoverView;
  public View videoContainer;
  public TextView videoTitleView;

  public UserCommentItemView(Context context) {
    super(context);
  }

  public UserCommentItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UserCommentItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void findViews() {
    super.findViews();

    // Inflates the shared content layout with its quoted-comment block hidden; UserMessageItemView
    // shows that block again after calling this method.
    extraContainer.setVisibility(View.VISIBLE);
    LayoutInflater.from(getContext()).inflate(R.layout.item_view_comment_content, extraContainer, true);
    extraContainer.findViewById(R.id.comment_view).setVisibility(View.GONE);

    videoContainer = findViewById(R.id.comment_video);
    videoCoverView = (SimpleDraweeView) extraContainer.findViewById(R.id.video_cover);
    videoTitleView = (TextView) findViewById(R.id.tv_video_title);
  }

  public void setData(UserCommentModel comment) {
    if (comment == null) {
      // A null comment hides the whole row instead of leaving earlier data visible.
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      avatarView.setImageURI(comment.avatar);
      authorView.setText(comment.username);
      contentView.setText(comment.contents);
      // ctime is cast to long before being multiplied into milliseconds, because 1,500,000,000 ×
      // 1000 would overflow an int, whose maximum is 2,147,483,647.
      timeView.setText(TimeFormatter.formatDotDateTime((long) comment.ctime * 1000));
      videoCoverView.setImageURI(comment.video_cover);
      videoTitleView.setText(comment.video_title);

      videoContainer.setOnClickListener(new UserCommentItemClickListener(this, comment));
    }
  }
}
