/*
 * Info block for a single video. bind shows the title and the comment and like counts, and
 * registers this view as the click listener on the comment, like and share areas; onClick then
 * dispatches by view id. Comment clicks go to the Callback. Like toggles the current user's like
 * through the API with codes 0 and 1 and an animation. Share opens the share screen with the
 * title, intro and a link formatted from the video id. model and listener are shared between bind
 * and onClick.
 */
package com.duowan.dwdp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.model.VideoModel;
import com.duowan.login.CurrentAccountHolder;

import duowan.com.sharesdk.ShareActivity;

public class VideoPropsItemView extends LinearLayout implements View.OnClickListener {
  private VideoModel model;
  private Callback listener;

  private TextView titleView;

  private View commentView;
  private TextView commentCountView;

  private View likeView;
  private ImageView likeIcon;
  private TextView likeCountView;
  private View shareView;


  public VideoPropsItemView(Context context) {
    this(context, null);
  }

  public VideoPropsItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoPropsItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOrientation(VERTICAL);
    setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));

    LayoutInflater.from(getContext()).inflate(R.layout.item_view_video_info, this, true);
    initViews();
  }

  private void initViews() {
    titleView = (TextView) findViewById(R.id.tv_video_title);

    commentView = findViewById(R.id.comment_view);
    commentCountView = (TextView) findViewById(R.id.tv_comment_count);

    likeView = (View) findViewById(R.id.like_view);
    likeIcon = (ImageView) findViewById(R.id.iv_like);
    likeCountView = (TextView) findViewById(R.id.tv_like_count);
    shareView = findViewById(R.id.share_view);
  }

  /**
   * Scales the like icon up to 1.3 and back on both axes over 800 ms at linear speed.
   */
  public void playLikeAnimation() {
    AnimatorSet likeAnimatorSet = new AnimatorSet();
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1f, 1.3f, 1f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1f, 1.3f, 1f);
    likeAnimatorSet.setDuration(800);
    likeAnimatorSet.setInterpolator(new LinearInterpolator());
    likeAnimatorSet.play(scaleX).with(scaleY);
    likeAnimatorSet.start();
  }


  public void bind(final VideoModel model, final Callback listener) {
    // A null model hides the view and keeps the old model and listener.
    if (model == null) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      this.model = model;
      this.listener = listener;

      titleView.setText(model.video_title);
      // Counts arrive as strings and must parse as integers. When the raw count is zero or less,
      // the label text replaces the number.
      if (Integer.parseInt(model.video_raw_comment_num) > 0) {
        commentCountView.setText(model.video_comment_num);
      } else {
        commentCountView.setText(getResources().getString(R.string.comment));
      }
      likeView.setSelected(model.is_support);
      // The same rule applies to likes: a positive count is shown, otherwise the like label.
      if (Integer.parseInt(model.video_zan_num) > 0) {
        likeCountView.setText(model.video_zan_num);
      } else {
        likeCountView.setText(getResources().getString(R.string.like));
      }

      commentView.setOnClickListener(this);
      likeView.setOnClickListener(this);
      shareView.setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    // Ids without a case are ignored.
    switch (v.getId()) {
      case R.id.comment_view:
        // With a null callback, comment clicks do nothing.
        if (listener != null) {
          listener.onCommentClick();
        }
        break;
      case R.id.like_view:
        // The choice reads model.is_support. Not liked sends 0, selects the icon and animates it;
        // liked sends 1 and deselects it.
        if (!model.is_support) {
          ApiRequests.likeVideo(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()),
                  model.vid, 0);
          likeView.setSelected(true);
          playLikeAnimation();
        } else {
          ApiRequests.likeVideo(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()),
                  model.vid, 1);
          likeView.setSelected(false);
        }
        break;
        case R.id.share_view:
              ShareActivity.share(getContext(),model.video_title,model.video_intro,getResources().getString(R.string.share_video_url,model.vid),null);
        break;
    }
  }
}
