/*
 * Video detail screen built on BasePlayerActivity. The player view and a cover overlay with a play
 * button share one container above a detail fragment. setupContentView builds both at a height
 * derived from the screen width. loadVideo shows the cover instead of the player and, when the
 * network allows auto-play, posts ShowControlsRunnable one second later. onCreate and onNewIntent
 * set the cover from the intent and either create the fragment or reuse it, so the same activity
 * can switch videos in place.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duowan.dwdp.update.PrefsStore;
import com.duowan.vhuya.BasePlayerActivity;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoDetailActivity extends BasePlayerActivity {

  LinearLayout playerContainer;
  VideoDetailFragment detailFragment;

  private SimpleDraweeView coverView;
  private ImageButton playButton;

  public static void start(Context context, String vid, String cover) {
    start(context, vid, cover, false);
  }

  /**
   * The bundle's vid and scroll_to_comment entries and the vid, appId and cover extras all end up
   * in one extras bundle, which onCreate passes whole to VideoDetailFragment.newInstance.
   */
  public static void start(Context context, String vid, String cover, boolean comment) {
    Intent intent = new Intent(context, VideoDetailActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("vid", vid);
    bundle.putBoolean("scroll_to_comment", comment);
    intent.putExtras(bundle);
    intent.putExtra("vid", vid);
    intent.putExtra("appId", MyApplication.appTag);
    intent.putExtra("cover", cover);
    context.startActivity(intent);
  }

  /**
   * Returns true when Wi-Fi is connected, whatever the setting. Otherwise it needs mobile data
   * connected and the "video_auto_play" preference on, which defaults to false. With no active,
   * available network it returns false.
   */
  private boolean canAutoPlay() {
    boolean autoPlay = false;
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    if (activeNetInfo != null && activeNetInfo.isAvailable()) {
      NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
        autoPlay = true;
      } else {
        NetworkInfo mobileNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetInfo != null && mobileNetInfo.isConnected() && PrefsStore.getBoolean("video_auto_play", false)) {
          autoPlay = true;
        }
      }
    }
    return autoPlay;
  }

  @Override
  public void setupContentView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_video_detail);

    findViewById(R.id.iv_back).setOnClickListener(new VideoDetailBackClickListener(this));
    playerContainer = (LinearLayout) findViewById(R.id.fl_player_container);

    FrameLayout frameLayout = new FrameLayout(this);

    coverView = new SimpleDraweeView(this);
    // 1.7821782 is 720/404, the same ratio used for playerHeight below, so the cover fills the
    // player's slot.
    coverView.setAspectRatio(1.7821782F);
    coverView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

    playButton = new ImageButton(this);
    playButton.setBackgroundDrawable(null);
    playButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
    playButton.setImageResource(R.drawable.flow_video_play_selector);
    playButton.setOnClickListener(new VideoDetailSwitchClickListener(this));

    frameLayout.addView(coverView, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    frameLayout.addView(playButton, new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    // For example, a 1080 px wide screen gives 1080 × 404 / 720 = 606 px; integer division drops
    // any fraction.
    int playerHeight = getResources().getDisplayMetrics().widthPixels * 404 / 720;
    LinearLayout.LayoutParams playerLayoutParam =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);

    View videoView = createPlayerView();
    // loadVideo toggles the children at indices 0 and 1 to switch between player and cover, so
    // this insertion order must hold.
    playerContainer.addView(videoView, 0, playerLayoutParam);
    playerContainer.addView(frameLayout, 1, playerLayoutParam);
    // The top bar stays hidden in the inline player; onFullscreenChanged shows it only while
    // fullscreen.
    controller.thumbView.setTopBarViewVisibility(false);
    controller.setListener(new VideoPlayerListener(this));
  }

  @Override
  public void loadVideo(boolean play) {
    // Hides the player and shows the cover; whether the delayed runnable is posted depends on
    // canAutoPlay.
    playerContainer.getChildAt(0).setVisibility(View.GONE);
    playerContainer.getChildAt(1).setVisibility(View.VISIBLE);
    if (canAutoPlay()) {
      playerContainer.postDelayed(new ShowControlsRunnable(this), 1000);
    }
  }

  @Override
  public void onPlayCompleted() {
    super.onPlayCompleted();
    // Releases the player once playback ends.
    controller.releasePlayer();
  }

  @Override
  public void onFullscreenChanged(boolean fullscreen) {
    super.onFullscreenChanged(fullscreen);
    controller.thumbView.setTopBarViewVisibility(fullscreen);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // coverView is created only in setupContentView, so that must have run by the time
    // super.onCreate returns.
    coverView.setImageURI(getIntent().getStringExtra("cover"));
    if (savedInstanceState != null) {
      // After recreation the restored fragment is looked up instead of adding a second one.
      detailFragment =
          (VideoDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    } else {
      detailFragment = VideoDetailFragment.newInstance(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, detailFragment)
          .commit();
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    coverView.setImageURI(intent.getStringExtra("cover"));

    // For a new video the intent is parsed again, the player is restarted and the cover is shown.
    // Then the fragment is created if none exists, or given the new arguments.
    parseIntent(intent);
    controller.restartPlayer();
    loadVideo(false);

    if (detailFragment == null) {
      detailFragment = VideoDetailFragment.newInstance(intent.getExtras());
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, detailFragment)
          .commit();
    } else {
      detailFragment.updateArguments(intent.getExtras());
    }
  }
}
