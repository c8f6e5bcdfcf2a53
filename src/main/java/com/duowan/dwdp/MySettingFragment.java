/*
 * Settings screen offering cache clearing, an update-check row, the auto-play toggle, feedback and
 * protocol pages, and a login/logout row. Clearing the cache runs through CacheManager.
 * CacheClearCallback waits one second and calls refreshCacheSize. CacheSizeDisplayCallback then
 * writes the size into cacheSizeText. The auto-play toggle reads and writes the video_auto_play
 * preference. The fragment receives EventBus events only while resumed, so CheckUpdateEvent
 * replies arriving while it is paused are not shown.
 */
package com.duowan.dwdp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.update.AppInfo;
import com.duowan.dwdp.update.CacheManager;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;
import com.duowan.login.LoginManager;

import de.greenrobot.event.EventBus;

public class MySettingFragment extends BaseFragment implements View.OnClickListener {

    private FrameLayout clearCacheLayout;
    private FrameLayout checkUpdateLayout;
    private FrameLayout logoutLayout;
    private FrameLayout feedbackLayout;
    private FrameLayout protocolLayout;
    /**
     * Package-private because CacheClearCallback and CacheSizeDisplayCallback write to it
     * directly.
     */
    TextView cacheSizeText;
    private TextView versionText;
    private TextView logoutText;
    private ToggleButton autoPlayToggle;

    /**
     * Run by the check-update row. It only calls setUpdateChecking(false) on the host activity,
     * which must be a MySettingActivity or the cast fails.
     */
    private void resetSettings() {
        MySettingActivity myActivity = (MySettingActivity) getActivity();
        myActivity.setUpdateChecking(false);
    }

    private void openFeedback() {
        WebViewActivity.start(getActivity(), "http://forum.example/thread-45019859-1-1.html",
                getString(R.string.feedback_title));
    }

    private void openProtocol() {
        WebViewActivity.start(getActivity(), "http://terms.example/license_mob.html",
                getString(R.string.protocol_title));
    }

    /**
     * Starts the chain clearCache, then CacheClearCallback.onCleared, then refreshCacheSize one
     * second later.
     */
    private void clearCache() {
        CacheManager.getInstance().clearCache(new CacheClearCallback(this));
    }

    private void bindViews(View view) {
        clearCacheLayout = (FrameLayout) view.findViewById(R.id.fl_clear_cache);
        checkUpdateLayout = (FrameLayout) view.findViewById(R.id.fl_check_update);
        logoutLayout = (FrameLayout) view.findViewById(R.id.fl_logout);
        cacheSizeText = (TextView) view.findViewById(R.id.tv_cache_size);
        versionText = (TextView) view.findViewById(R.id.tv_version);
        autoPlayToggle = (ToggleButton) view.findViewById(R.id.setting_toggle);
        // Set before the listener is attached, so restoring the stored value does not write it
        // back. A missing preference shows as off.
        autoPlayToggle.setChecked(PrefsStore.getBoolean("video_auto_play", false));
        autoPlayToggle.setOnCheckedChangeListener(new AutoPlayCheckListener(this));
        feedbackLayout = (FrameLayout) view.findViewById(R.id.feedback);
        protocolLayout = (FrameLayout) view.findViewById(R.id.protocol);
        logoutText = (TextView) view.findViewById(R.id.tx_logout);

        clearCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        // Logged-out users see the login label on the same row. Its click path is identical: it
        // logs out, opens LoginActivity and leaves.
        if (!CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            logoutText.setText(getString(R.string.setting_login));
        }else{
            logoutText.setText(getString(R.string.setting_logout));
        }
    }

    void setAutoPlay(boolean checked) {
        PrefsStore.putBoolean("video_auto_play", checked);
    }

    final void refreshCacheSize() {
        CacheManager.getInstance().getCacheSize(new CacheSizeDisplayCallback(this));
    }

    public static MySettingFragment newInstance(Bundle bundle) {
        MySettingFragment newFragment = new MySettingFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_setting, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshCacheSize();
        // Runs after the listener is attached. CompoundButton fires the listener only when the
        // state actually changes, so a differing value is written straight back to the same
        // preference.
        autoPlayToggle.setChecked(PrefsStore.getBoolean("video_auto_play"));
        versionText.setText(getString(R.string.app_version_format, AppInfo.getVersionName()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_clear_cache:
                clearCache();
                break;
            case R.id.fl_check_update:
                resetSettings();
                break;
            case R.id.feedback:
                openFeedback();
                break;
            case R.id.protocol:
                openProtocol();
                break;
            case R.id.fl_logout:
                LoginManager.getInstance().logout();
                LoginActivity.start(getActivity());
                // Closes the settings screen after logging out and starting login.
                getActivity().onBackPressed();
                break;
        }
    }

    public void onEventMainThread(CheckUpdateEvent event) {
        // Manual checks replace the formatted version name with the request's version_code.
        // Automatic checks leave the label unchanged.
        if (!event.req.autoCheck) {
            versionText.setText("当前版本v" + event.req.version_code);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, and paired with the unregister in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
