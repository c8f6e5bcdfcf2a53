/*
 * Variant of BasePlayerActivity that sets its own layout and centers the player, at full size,
 * inside vhuya_fl_player_container. It still goes through createPlayerView, so controller is set
 * before onStart uses it.
 */
package com.duowan.vhuya;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FullscreenPlayerActivity extends BasePlayerActivity {

    @Override
    public void setupContentView(Bundle savedInstanceState) {
        setContentView(LayoutRes.vhuya_fullscreen_activity);
        FrameLayout container = (FrameLayout) findViewById(IdRes.vhuya_fl_player_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        container.addView(createPlayerView(), params);
    }

}
