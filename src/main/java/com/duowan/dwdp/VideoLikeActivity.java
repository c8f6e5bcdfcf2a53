/*
 * Screen listing the videos a user liked. start passes the user id as the user_id extra, and
 * onCreate hosts a user video list fragment given that id and the type like. On a fresh start the
 * fragment is created and added. After recreation the fragment manager has already restored it, so
 * it is only looked up, which avoids adding a second copy.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class VideoLikeActivity extends BaseActivity {
    private UserVideoListFragment fragment;


    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, VideoLikeActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }


    /**
     * Shows or hides the title bar; title_view must exist in the current content view.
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
        setContentView(R.layout.activity_video_like);
        findViewById(R.id.iv_back).setOnClickListener(new VideoLikeBackClickListener(this));

        // 启动本页面前要先设定Extra参数
        if (getIntent() == null || !getIntent().hasExtra("user_id")) {
            finish();
        }
        if (savedInstanceState != null) {
            fragment = (UserVideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("user_id", getIntent().getStringExtra("user_id"));
            arguments.putString("type", "like");
            fragment = UserVideoListFragment.newInstance(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

}
