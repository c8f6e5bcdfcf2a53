/*
 * A feed row for one video. bind fills the cover, title, duration, author, and comment and like
 * counts from the model, and registers this view as the click listener for itself and its
 * interactive children. onClick then dispatches on the clicked view's id. Cover and play button
 * hand the selection to the listener, the comment count opens the detail screen with its extra
 * true flag, the author opens the user center, like toggles the like through the API, share opens
 * the share screen, and any other click opens the detail screen. position, model and listener are
 * the state shared between bind and onClick.
 */
package com.duowan.dwdp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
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
import com.facebook.drawee.view.SimpleDraweeView;

import duowan.com.sharesdk.ShareActivity;

public class VideoFlowItemView extends LinearLayout implements View.OnClickListener {
  private int position;
  private VideoModel model;
  private OnVideoSelectedListener listener;

  private TextView sectionTitle;
  private SimpleDraweeView coverView;
  private View playButton;

  private TextView titleView;
  private TextView durationView;

  private View authorView;
  private SimpleDraweeView authorAvatar;
  private TextView authorName;

  private View likeView;
  private ImageView likeIcon;
  private TextView likeCountView;
  private TextView commentCountView;
  private View shareButton;

  public VideoFlowItemView(Context context) {
    this(context, null);
  }

  public VideoFlowItemView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoFlowItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOrientation(VERTICAL);
    setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));

    LayoutInflater.from(getContext()).inflate(R.layout.item_view_flow_video, this, true);
    initViews();
  }

  private void initViews() {
    sectionTitle = (TextView) findViewById(R.id.tv_section_title);
    coverView = (SimpleDraweeView) findViewById(R.id.video_cover);
    // A fixed width-to-height ratio, so the cover's height follows its width.
    coverView.setAspectRatio(1.7821782f);

    playButton = (View) findViewById(R.id.btn_play_video);
    titleView = (TextView) findViewById(R.id.tv_video_title);
    durationView = (TextView) findViewById(R.id.tv_video_duration);

    authorView = (View) findViewById(R.id.author_view);
    authorAvatar = (SimpleDraweeView) findViewById(R.id.video_author_avatar);
    authorName = (TextView) findViewById(R.id.tv_video_author);

    likeView = (View) findViewById(R.id.like_view);
    likeIcon = (ImageView) findViewById(R.id.iv_like);
    likeCountView = (TextView) findViewById(R.id.tv_like_count);
    commentCountView = (TextView) findViewById(R.id.tv_comment_count);
    shareButton = (View) findViewById(R.id.btn_share);
  }

  /**
   * Pulses the like icon to 1.3 times its size and back over 800 ms, scaling X and Y together at
   * linear speed.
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


  public void bind(int position, final VideoModel model, OnVideoSelectedListener listener) {
    // A null model hides the whole row and leaves the previous position, model and listener in
    // place.
    if (model == null) {
      setVisibility(GONE);
    } else {
      setVisibility(VISIBLE);
      this.position = position;
      this.model = model;
      this.listener = listener;

      coverView.setImageURI(model.video_cover);
      titleView.setText(model.video_title);
      durationView.setText(model.video_duration);

      authorAvatar.setImageURI(model.user_avatar);
      authorName.setText(model.user_nickname);

      // Counts arrive as strings. A value above zero is shown as it is; zero or less shows the
      // label text instead. parseInt throws NumberFormatException for null or non-numeric strings.
      if (Integer.parseInt(model.video_raw_comment_num) > 0) {
        commentCountView.setText(model.video_raw_comment_num);
      } else {
        commentCountView.setText(getResources().getString(R.string.comment));
      }
      // The selected state shows whether the current user has already liked the video.
      likeView.setSelected(model.is_support);
      if (Integer.parseInt(model.video_zan_num) > 0) {
        likeCountView.setText(model.video_zan_num);
      } else {
        likeCountView.setText(getResources().getString(R.string.like));
      }


      // The row itself gets the listener too, so taps outside the named children reach the default
      // branch.
      setOnClickListener(this);
      playButton.setOnClickListener(this);
      coverView.setOnClickListener(this);
      authorView.setOnClickListener(this);
      commentCountView.setOnClickListener(this);
      likeView.setOnClickListener(this);
      shareButton.setOnClickListener(this);
    }
  }

  /**
   * 获取分割线的高度
   *
   * @return 分割线高度
   */
  public int getDividerHeight() {
    // Returns the taller divider when the section header is visible and the shorter one otherwise.
    return sectionTitle.getVisibility() == VISIBLE
        ? getResources().getDimensionPixelSize(R.dimen.flow_video_item_divider_max_height)
        : getResources().getDimensionPixelSize(R.dimen.flow_video_item_divider_min_height);
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_comment_count:
        VideoDetailActivity.start(getContext(), model.vid, model.video_cover, true);
        break;
      case R.id.video_cover:
      case R.id.btn_play_video:
        if (listener != null) {
          listener.onVideoSelected(position, model, true);
        }
        break;
      case R.id.author_view:
        UserCenterActivity.start(getContext(), model.user_id);
        break;
      case R.id.like_view:
        // The choice reads model.is_support. Not yet liked sends 0, selects the heart and animates
        // it; already liked sends 1 and clears the selection.
        if (!model.is_support) {
          // The account's yyuid is sent as a decimal string, so a current account must exist when
          // like is tapped.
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
      case R.id.btn_share:
        // The share link comes from the share_video_url format string with the video id filled in.
        ShareActivity.share(getContext(), model.video_title, model.video_intro,
            getResources().getString(R.string.share_video_url, model.vid), null);
        break;
      default:
        // Reached for taps on the row itself; opens the detail screen without the comment flag
        // that the count view passes.
        VideoDetailActivity.start(getContext(), model.vid, model.video_cover);
        break;

    }
  }

  /**
   * A null or empty section hides the header, which also makes getDividerHeight return the smaller
   * size.
   */
  public void setSection(String section) {
    if (!TextUtils.isEmpty(section)) {
      sectionTitle.setVisibility(VISIBLE);
      sectionTitle.setText(section);
    } else {
      sectionTitle.setVisibility(GONE);
    }
  }
}
