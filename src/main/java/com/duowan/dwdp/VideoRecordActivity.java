/*
 * Screen showing a user's video history. start puts the id in the user_id extra, and onCreate
 * hosts a history fragment that receives that id. The fragment is created only on a fresh start;
 * after recreation it is looked up from the fragment manager instead.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class VideoRecordActivity extends BaseActivity {
    private HistoryFragment fragment;

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        // 启动本页面前要先设定Extra参数
        if (getIntent() == null || !getIntent().hasExtra("user_id")) {
            finish();
        }
        findViewById(R.id.iv_back).setOnClickListener(new VideoRecordBackClickListener(this));
        if (savedInstanceState != null) {
            fragment = (HistoryFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("user_id", getIntent().getStringExtra("user_id"));
            // Only user_id is passed; no type argument is added.
            fragment = HistoryFragment.newInstance(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();

        }
    }

}
