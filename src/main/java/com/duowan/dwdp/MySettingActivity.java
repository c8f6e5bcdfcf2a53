/*
 * Hosts the settings fragment and handles app update checks for it. Update events reach the
 * activity through EventBus only between onStart and onStop. When there is an update, a download
 * dialog opens while the activity is resumed; a manual check that finds none shows a "already the
 * latest version" toast. setUpdateChecking passes the flag on to the UpdateDownloader.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.update.UpdateDownloader;
import de.greenrobot.event.EventBus;

public class MySettingActivity extends BaseActivity {

    private MySettingFragment settingFragment;

    private UpdateDownloader updateChecker;

    public static void start(Context context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        context.startActivity(intent);
    }

    public void setUpdateChecking(boolean checking) {
        updateChecker.setUpdateChecking(checking);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        updateChecker = new UpdateDownloader(this);

        findViewById(R.id.iv_back).setOnClickListener(new MySettingBackListener(this));

        // After a restart the fragment manager has already re-added the fragment, so it is looked
        // up by container id and no second copy is added.
        if (savedInstanceState != null) {
            settingFragment = (MySettingFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            settingFragment = MySettingFragment.newInstance(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, settingFragment).commit();
        }
    }

    public void onEventMainThread(CheckUpdateEvent event) {
        if (event.hasUpdate()) {
            if (isResumedState()) {
                updateChecker.showUpdateDialog(this, event.rsp.data.version_link, event.rsp.data
                        .version_name, event.rsp.data.text);
            }
            if (settingFragment != null && settingFragment.isAdded()) {
                ;
            }
        } else if (!event.req.autoCheck) {
            Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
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
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
