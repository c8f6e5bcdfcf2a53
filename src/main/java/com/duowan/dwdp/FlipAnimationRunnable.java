/*
 * Drives one flip of the two stacked rows in LiveUpcomingView by animating both rows' translationY
 * for one second. It wraps currentIndex back to 0 once it reaches the item count. It then
 * schedules view.scrollRunnable again after four seconds. FlipAnimatorListener updates the row
 * texts around each animation using the shared currentIndex and firstToY.
 */
package com.duowan.dwdp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class FlipAnimationRunnable implements Runnable {
    final LiveUpcomingView view;

    FlipAnimationRunnable(LiveUpcomingView livecountupcomingview) {
        view = livecountupcomingview;
    }

    @Override
    public void run() {
        // Toggling the flag alternates between two phases, so each call animates in the opposite
        // direction from the previous one.
        view.autoScrolling = !view.autoScrolling;
        if (view.currentIndex >= view.items.size()) {
            view.currentIndex = 0;
        }
        // With itemHeight 60, the scrolling phase moves row 1 from 0 to -60 and row 2 from 60 to
        // 0. The other phase moves row 1 from 60 to 0 and row 2 from 0 to -60.
        view.firstFromY = view.autoScrolling ? 0 : view.itemHeight;
        view.firstToY = view.autoScrolling ? -view.itemHeight : 0;
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(view.upcomingView1, "translationY", new float[]{view.firstFromY,
                view.firstToY}).setDuration(1000L);
        view.secondFromY = view.autoScrolling ? view.itemHeight : 0;
        view.secondToY = view.autoScrolling ? 0 : -view.itemHeight;
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(view.upcomingView2, "translationY", new float[]{view.secondFromY,
                view.secondToY}).setDuration(1000L);
        AnimatorSet animatorset = new AnimatorSet();
        animatorset.playTogether(new Animator[]{firstAnimator, secondAnimator});
        animatorset.addListener(new FlipAnimatorListener(this));
        animatorset.start();
        // The four-second delay is longer than the one-second animation, so flips do not overlap.
        view.handler.postDelayed(view.scrollRunnable, 4000L);
    }
}
