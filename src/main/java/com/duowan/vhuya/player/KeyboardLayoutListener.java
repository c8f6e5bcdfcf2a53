/*
 * Watches layout passes to tell whether the soft keyboard is up, and switches the landscape
 * controller into or out of barrage-input mode whenever that answer changes.
 */
package com.duowan.vhuya.player;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LandscapeController landscapeController;

    KeyboardLayoutListener(LandscapeController landscapeController) {
        this.landscapeController = landscapeController;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        ((Activity) this.landscapeController.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        int screenHeight = this.landscapeController.getRootView().getHeight();
        int keypadHeight = screenHeight - (r.bottom - r.top);

        // 可见区域比根视图矮四分之一以上时视为软键盘弹出
        boolean visible = keypadHeight > screenHeight / 4;

        // Example: a root 1080 tall with a visible frame 600 tall gives 480 > 270, so the keyboard
        // counts as shown. Acting only on a change keeps repeated layout passes from running
        // inflateView again.
        if (visible != this.landscapeController.keyboardVisible) {
            this.landscapeController.keyboardVisible = visible;
            this.landscapeController.inflateView(this.landscapeController.keyboardVisible);
        }
    }
}
