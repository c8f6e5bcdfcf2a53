package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.update.UpdateDownloader;
import b.a.a.c_2;

public class MySettingActivity extends BaseActivity {

    private MySettingFragment settingFragment;

    private UpdateDownloader updateChecker;

    public static void start(Context context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Forwards to the update checker owned by this activity.
     */
    public void setUpdateChecking(boolean checking) {
        updateChecker.setUpdateChecking(checking);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        updateChecker = new UpdateDownloader(this);

        findViewById(R.id.iv_back).setOnClickListener(new MySettingBackListener(this));

        // Reuses the fragment restored into fragment_container instead of adding a second copy.
        if (savedInstanceState != null) {
            settingFragment = (MySettingFragment) f().a(R.id.fragment_container);
        } else {
            settingFragment = MySettingFragment.newInstance(new Bundle());
            f().a().a(R.id.fragment_container, settingFragment).a();
        }
    }

    public void onEventMainThread(CheckUpdateEvent event) {
        if (event.hasUpdate()) {
            if (isResumedState()) {
                updateChecker.showUpdateDialog(this, event.rsp.data.version_link, event.rsp.data
                        .version_name, event.rsp.data.text);
            }
            if (settingFragment != null && settingFragment.q()) {
                ;
            }
        } else if (!event.req.autoCheck) {
            Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        // The download receiver exists only while the activity is resumed.
        updateChecker.unregisterDownloadReceiver(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateChecker.registerDownloadReceiver(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop.
        c_2.a().a(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        c_2.a().b(this);
    }
}
