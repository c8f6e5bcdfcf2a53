/*
 * Hosts the app's three bottom tabs (home video channel, live, mine) and a splash or guide screen
 * shown on first start. selectTab keeps currentTab, the tab views' selected state and the
 * fragments in step: each fragment is added under a fixed tag the first time its tab opens, then
 * hidden and shown, so its state survives switching. After a restart onCreate finds the fragments
 * again by those tags and restores the saved tab index. When the splash ends, onSplashEnd removes
 * it and turns on update checking; update events from EventBus then show a dialog while the
 * activity is resumed.
 */
package com.duowan.dwdp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.duowan.dwdp.api.event.CheckUpdateEvent;
import com.duowan.dwdp.update.UpdateDownloader;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private View statusView;

    private View tabContainer;

    private View homeTab;

    private View liveTab;

    private View mineTab;

    private VideoChannelFragment homeFragment;

    private LiveFragment liveFragment;

    private MineFragment mineFragment;

    private SplashGuideFragment splashFragment;

    /**
     * Must stay within 0–2, because animateTabIcon uses it as an index into tabIconIds.
     */
    private int currentTab;

    private boolean splashFinished;

    private long lastBackPressTime;

    private int[] tabIconIds;

    private UpdateDownloader updateChecker;

    /**
     * Null checks allow for tabs that have never been opened, whose fragments are still unset.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (liveFragment != null) {
            transaction.hide(liveFragment);
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment);
        }
    }

    /**
     * Index 1 is live, 2 is mine, and 0 or any other value falls to the home branch.
     */
    private void selectTab(int tabIndex) {
        currentTab = tabIndex;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        clearTabSelection();
        hideFragments(transaction);

        switch (tabIndex) {
            case 1:
                liveTab.setSelected(true);
                // Lazy creation: the fragment is added with its tag only on the first visit, so
                // onCreate can find it by that tag after a restart.
                if (liveFragment == null) {
                    liveFragment = LiveFragment.newInstance();
                    transaction.add(R.id.main_container, liveFragment, "live_tag");
                } else {
                    transaction.show(liveFragment);
                }
                break;
            case 2:
                mineTab.setSelected(true);
                if (mineFragment == null) {
                    mineFragment = MineFragment.newInstance();
                    transaction.add(R.id.main_container, mineFragment, "mine_tag");
                } else {
                    transaction.show(mineFragment);
                }
                break;
            default:
                homeTab.setSelected(true);
                if (homeFragment == null) {
                    homeFragment = VideoChannelFragment.newInstance();
                    transaction.add(R.id.main_container, homeFragment, "home_tag");
                } else {
                    transaction.show(homeFragment);
                }
                break;
        }
        // Commits the hide, add and show steps together, so only the chosen tab's fragment ends up
        // visible.
        transaction.commit();
        animateTabIcon();
        updateStatusView();
    }

    private void updateStatusView() {
        // The status view is kept on KitKat and later for every tab except mine, and is hidden on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && currentTab != 2) {
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    final void onSplashEnd() {
        // If the activity is not resumed, nothing runs: the splash stays in place and
        // splashFinished stays false.
        if (!isResumedState()) {
            return;
        }
        splashFinished = true;
        // Re-selects the same tab, which refreshes the tab highlight, icon animation and status
        // view once the splash has gone.
        selectTab(currentTab);
        getSupportFragmentManager().beginTransaction().remove(splashFragment).commit();
        splashFragment = null;
        findViewById(R.id.splash_container).setVisibility(View.GONE);
        // Update checking is enabled only at this point, so no update dialog can cover the splash.
        updateChecker.setUpdateChecking(true);
    }

    private void animateTabIcon() {
        AnimatorSet animatorSet = new AnimatorSet();
        View tabIconView = findViewById(tabIconIds[currentTab]);
        // Scales the icon from 1.0 up to 1.2 and back to 1.0 on both axes over 800 ms.
        ObjectAnimator animX = ObjectAnimator.ofFloat(tabIconView, "scaleX", 1.0f, 1.2f, 1.0f);
        ObjectAnimator animY = ObjectAnimator.ofFloat(tabIconView, "scaleY", 1.0f, 1.2f, 1.0f);
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animX).with(animY);
        animatorSet.start();
    }

    private void clearTabSelection() {
        homeTab.setSelected(false);
        liveTab.setSelected(false);
        mineTab.setSelected(false);
    }

    /* Exposed apis */

    public void setChromeHidden(boolean hidden) {
        // Showing the chrome makes the status view visible whatever the SDK level or current tab,
        // unlike updateStatusView.
        if (hidden) {
            statusView.setVisibility(View.GONE);
            tabContainer.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.VISIBLE);
            tabContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public ViewGroup getContentRoot() {
        return null;
    }

    public boolean isSplashFinished() {
        return splashFinished;
    }

    /* System events */

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Exits only when two presses fall within 3000 ms; a press at 10,000 ms shows the hint, a
        // press at 12,500 ms (2,500 later) exits, and one at 13,500 ms instead shows the hint
        // again and resets the time.
        if (now - lastBackPressTime < 3000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = now;
            Toast.makeText(this, R.string.main_back_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /* View events */

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tab_home:
                selectTab(0);
                break;
            case R.id.main_tab_live:
                selectTab(1);
                break;
            case R.id.main_tab_mine:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    /* Activity lifecycle */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        updateChecker = new UpdateDownloader(this);
        tabIconIds = new int[]{R.id.iv_home, R.id.iv_live, R.id.iv_mine};

        // On restore, the tab index comes from the bundle and the fragments are found by tag, so
        // no duplicates are added; the splash counts as finished when no splash fragment survived.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("tag_index");
            homeFragment = (VideoChannelFragment) getSupportFragmentManager().findFragmentByTag("home_tag");
            liveFragment = (LiveFragment) getSupportFragmentManager().findFragmentByTag("live_tag");
            mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("mine_tag");
            splashFragment = (SplashGuideFragment) getSupportFragmentManager().findFragmentByTag("splash_tag");
            splashFinished = splashFragment == null;
        } else {
            // On a fresh start the home tab is selected, and the splash fragment is added with a
            // callback that reaches onSplashEnd.
            currentTab = 0;
            findViewById(R.id.splash_container).setVisibility(View.VISIBLE);
            splashFragment = SplashGuideFragment.newInstance(new MainActivityCallback(this));
            getSupportFragmentManager().beginTransaction().add(R.id.splash_container, splashFragment, "splash_tag").commit();
        }

        // The status and tab views must be looked up before updateStatusView and selectTab, both
        // of which use them.
        statusView = findViewById(R.id.status_view);
        tabContainer = findViewById(R.id.main_tab_container);
        homeTab = findViewById(R.id.main_tab_home);
        homeTab.setOnClickListener(this);
        liveTab = findViewById(R.id.main_tab_live);
        liveTab.setOnClickListener(this);
        mineTab = findViewById(R.id.main_tab_mine);
        mineTab.setOnClickListener(this);

        updateStatusView();
        selectTab(currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tag_index", currentTab);
    }

    public void onEventMainThread(CheckUpdateEvent event) {
        // The dialog appears only while resumed; an event that arrives at any other time is
        // dropped.
        if (event.hasUpdate() && isResumedState()) {
            updateChecker.showUpdateDialog(this, event.rsp.data.version_link, event.rsp.data
                    .version_name, event.rsp.data.text);
        }
    }

    @Override
    protected void onPause() {
        // The download receiver is registered only between onResume and onPause, so it is always
        // released before the activity goes to the background.
        updateChecker.unregisterDownloadReceiver(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateChecker.registerDownloadReceiver(this);
    }
}
