/*
 * Scroll listener that turns vertical drags into volume or brightness changes on the PlayerView,
 * chosen by where the drag began: the right third sets volume, the left third sets brightness, and
 * the middle third does nothing.
 */
package com.duowan.vhuya.player;

import android.app.Activity;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SeekGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PlayerView player;

    SeekGestureListener(PlayerView player) {
        this.player = player;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float oldX = e1.getX();
        float oldY = e1.getY();

        Display display = ((Activity) this.player.getContext()).getWindowManager().getDefaultDisplay();
        int windowWidth = display.getWidth();
        int windowHeight = display.getHeight();

        // 竖向滑动手势
        if (Math.abs(distanceY) > 3 * Math.abs(distanceX)) {
            int y = (int) e2.getY();
            // e1 is the down event, so percent is the whole travel since the drag began; dragging
            // up 480 px on a 1920-high display gives 480/960 = 0.5.
            float percent = (oldY - y) / (windowHeight / 2);
            if (oldX > windowWidth * 2.0 / 3.0) { // 右边调节音量
                this.player.adjustVolume(percent);
            } else if (oldX < windowWidth / 3.0) { // 左边调节亮度
                this.player.adjustBrightness(percent);
            }
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
