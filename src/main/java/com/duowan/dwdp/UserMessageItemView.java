/*
 * Message row that extends the user-comment row with a quoted-comment area. findViews depends on
 * the parent having inflated the content layout into extraContainer, and then reveals its comment
 * block. bindMessage fills the shared fields and branches on the message type. "reply" messages
 * show the reply text with the quoted original. Any other type shows a fixed like notice with an
 * icon and hides the quote.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.duowan.dwdp.api.model.UserMessageModel;
import com.duowan.dwdp.update.TimeFormatter;

public class UserMessageItemView extends UserCommentItemView {

  public View commentView;
  public TextView commentContentView;

  public UserMessageItemView(Context context) {
    super(context);
  }

  public UserMessageItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UserMessageItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public void findViews() {
    super.findViews();
    // Looked up only after super.findViews has inflated the content layout into extraContainer.
    commentView = extraContainer.findViewById(R.id.comment_view);
    commentView.setVisibility(View.VISIBLE);
    commentContentView = (TextView) extraContainer.findViewById(R.id.tv_comment_content);
  }

  public void bindMessage(UserMessageModel message, UserMessageActionCallback callback) {
    if (message == null) {
      setVisibility(View.GONE);
    } else {
      setVisibility(View.VISIBLE);
      avatarView.setImageURI(message.avatar);
      authorView.setText(message.username);
      timeView.setText(TimeFormatter.formatDotDateTime((long) message.ctime * 1000));
      videoCoverView.setImageURI(message.video_cover);
      videoTitleView.setText(message.video_title);

      // The video, avatar and name each get a listener that carries this message, so taps act on
      // the currently bound message.
      videoContainer.setOnClickListener(new UserMessageItemClickListener(this, message));
      avatarView.setOnClickListener(new UserMessageAvatarClickListener(this, message));
      authorView.setOnClickListener(new UserMessageNameClickListener(this, message));

      if (message.type.equals("reply")) {
        contentView.setText(message.contents);
        // Clears the like icon that an earlier bind of this same view may have set in the other
        // branch.
        contentView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        extraContainer.findViewById(R.id.comment_view).setVisibility(View.VISIBLE);
        SpannableString spannableString =
            new SpannableString(getResources().getString(R.string.reply_you, message.pcontents));
        // Colors the first four characters of the formatted reply_you text, which comes before the
        // inserted parent content.
        spannableString.setSpan(
            new ForegroundColorSpan(getResources().getColor(R.color.comment_count_color)), 0, 4,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        commentContentView.setText(spannableString);
        replyButton.setVisibility(View.GONE);

        replyButton.setOnClickListener(new UserMessageReplyClickListener(this, callback, message));
      } else {
        contentView.setText(getResources().getString(R.string.like_your_video));
        contentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like, 0, 0, 0);
        // Hides the quote block that an earlier reply bind may have shown.
        extraContainer.findViewById(R.id.comment_view).setVisibility(View.GONE);
        replyButton.setVisibility(View.GONE);
      }
    }
  }
}
