/*
 * Global layout listener that infers whether the soft keyboard is shown for a CommentInputView. It
 * compares the root view's height with the window's visible frame and stores the result in
 * keyboardVisible. Only when the value flips does it update the send button and notify the
 * callback.
 */
package com.duowan.dwdp;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CommentInputView view;

    KeyboardVisibilityListener(CommentInputView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {

        Rect r = new Rect();
        Activity activity = (Activity) view.getContext();

        // 可视区域
        View layRoot = activity.getWindow().getDecorView();
        layRoot.getWindowVisibleDisplayFrame(r);

        // 实际高度
        View root = view.getRootView();
        int deltaTop = root.getHeight() - (r.bottom - r.top);

        boolean visible = view.keyboardVisible;
        // More than a quarter of the root hidden counts as shown. With a root 1920 high and a
        // visible frame 1000 high, deltaTop is 920, which exceeds 480, so the keyboard counts as
        // visible.
        view.keyboardVisible = deltaTop > root.getHeight() / 4;

        if (visible != view.keyboardVisible) {
            view.updateSendButton();

            if (view.callback != null) {
                view.callback.onKeyboardVisibilityChanged(view.keyboardVisible);
            }
        }
    }
}
