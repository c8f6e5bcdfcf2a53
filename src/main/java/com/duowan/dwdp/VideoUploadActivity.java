/*
 * Screen listing a user's uploaded videos. start passes the id as the user_id extra, and onCreate
 * hosts an upload fragment given that id with the type upload. The fragment is created and added
 * only when there is no saved state. After recreation the restored fragment is found by container
 * id rather than added a second time.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class VideoUploadActivity extends BaseActivity {
  private VideoUploadFragment fragment;

  public static void start(Context context, String userId) {
    Intent intent = new Intent(context, VideoUploadActivity.class);
    intent.putExtra("user_id", userId);
    context.startActivity(intent);
  }


  /**
   * Toggles the title bar between GONE and VISIBLE; title_view must exist in the content view set
   * in onCreate.
   */
  public void setTitleHidden(boolean hidden) {
    if (hidden) {
      findViewById(R.id.title_view).setVisibility(View.GONE);
    } else {
      findViewById(R.id.title_view).setVisibility(View.VISIBLE);
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_upload);
    findViewById(R.id.iv_back).setOnClickListener(new VideoUploadBackClickListener(this));

    // 启动本页面前要先设定Extra参数
    if (getIntent() == null || !getIntent().hasExtra("user_id")) {
      finish();
    }
    if (savedInstanceState != null) {
      fragment = (VideoUploadFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    } else {
      Bundle arguments = new Bundle();
      arguments.putString("user_id", getIntent().getStringExtra("user_id"));
        arguments.putString("type","upload");
      fragment = VideoUploadFragment.newInstance(arguments);
      getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
  }

}
