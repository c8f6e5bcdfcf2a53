package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.dwdp.api.model.LiveVideoModel;

/**
 * One match: a title bar with the score, watch count and share button above the match's video
 * list, and a notice bar that tells of a video newer than the list.
 */
public class LiveDetailActivity extends BaseActivity {

  LiveDetailFragment liveFragment;
  ViewGroup noticeContainer;
  View noticeView;

  private View titleBar;
  private TextView titleView;
  private TextView watchNumView;

  public static void start(Context context, String matchPid) {
    Intent intent = new Intent(context, LiveDetailActivity.class);
    intent.putExtra("live_id", matchPid);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_detail);

    titleBar = findViewById(R.id.ll_title_bar);
    titleView = (TextView) findViewById(R.id.tv_title);
    watchNumView = (TextView) findViewById(R.id.tv_watch_num);
    noticeContainer = (ViewGroup) findViewById(R.id.notice_container);
    noticeView = LayoutInflater.from(this).inflate(R.layout.live_new_video_notice, noticeContainer, false);
    noticeView.setOnClickListener(new LiveCloseClickListener(this));
    findViewById(R.id.iv_back).setOnClickListener(new LiveBackClickListener(this));
    findViewById(R.id.iv_share).setOnClickListener(new LivePlayClickListener(this));

    if (savedInstanceState != null) {
      liveFragment =
          (LiveDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    } else {
      liveFragment = LiveDetailFragment.newInstance(getIntent().getExtras());
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, liveFragment)
          .commit();
    }
  }

  /**
   * Hidden while the player is fullscreen.
   */
  public void setBarsHidden(boolean hidden) {
    titleBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
  }

  /**
   * -1 hides the count.
   */
  public void setWatchNum(int num) {
    if (num < 0) {
      watchNumView.setVisibility(View.GONE);
    } else {
      watchNumView.setVisibility(View.VISIBLE);
      watchNumView.setText(getString(R.string.live_watch_num_format, num));
    }
  }

  public void setMatchTitle(String title) {
    titleView.setText(title);
  }

  /**
   * Shows the notice for a video newer than the list; null (nothing newer) leaves it as it is.
   * A tap on the notice hides it and reloads the list from the top.
   */
  public void showNewVideo(LiveVideoModel video) {
    if (video != null) {
      ((TextView) noticeView.findViewById(R.id.tv_notice))
          .setText(getString(R.string.live_new_video_format, video.title));
      if (noticeView.getParent() == null) {
        noticeContainer.addView(noticeView);
      }
      noticeContainer.setVisibility(View.VISIBLE);
    }
  }
}
