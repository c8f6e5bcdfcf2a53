/*
 * Updates the texts of LiveUpcomingView's two rows around each flip started by
 * FlipAnimationRunnable. Text is changed only in the phase where row 1 scrolls out (autoScrolling
 * true and firstToY equal to -itemHeight). At that start, row 2 gets the item after currentIndex.
 * At the end, currentIndex has advanced and row 1 gets the item after the new index. Each
 * start_time is multiplied by 1000 to convert seconds to milliseconds before it is formatted with
 * the weekday.
 */
package com.duowan.dwdp;

import android.animation.Animator;

import com.duowan.dwdp.api.model.LiveUpcomingModel;
import com.duowan.dwdp.update.TimeFormatter;

class FlipAnimatorListener implements Animator.AnimatorListener {
    final FlipAnimationRunnable runnable;

    FlipAnimatorListener(FlipAnimationRunnable flipanimationrunnable) {
        runnable = flipanimationrunnable;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The index advances after every flip in both phases. The wrap back to 0 happens at the
        // start of the next FlipAnimationRunnable.run.
        runnable.view.currentIndex++;
        if (runnable.view.autoScrolling && runnable.view.firstToY == -runnable.view.itemHeight) {
            int upIndex = 0;
            // Wraps to the first item. For example, with 3 items and currentIndex 2 the next index
            // is 3 % 3 = 0.
            if (runnable.view.currentIndex + 1 >= runnable.view.items.size()) {
                upIndex = (runnable.view.currentIndex + 1) % runnable.view.items.size();
            } else {
                upIndex = runnable.view.currentIndex + 1;
            }
            runnable.view.title1.setText(((LiveUpcomingModel) runnable.view.items.get(upIndex)).title);
            runnable.view.time1.setText(TimeFormatter.formatWithWeekday(((LiveUpcomingModel) runnable.view.items.get(upIndex)).start_time * 1000L));
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Fills row 2 before it slides in from below, so it shows the upcoming item during the
        // animation.
        if (runnable.view.autoScrolling && runnable.view.firstToY == -runnable.view.itemHeight) {
            int nextIndex = 0;
            // FlipAnimationRunnable keeps currentIndex below the size, so the modulo only ever
            // yields 0 here. For example, with 4 items and currentIndex 3 the index is 0.
            if (runnable.view.currentIndex + 1 >= runnable.view.items.size()) {
                nextIndex = (runnable.view.currentIndex + 1) % runnable.view.items.size();
            } else {
                nextIndex = runnable.view.currentIndex + 1;
            }
            runnable.view.title2.setText(((LiveUpcomingModel) runnable.view.items.get(nextIndex)).title);
            runnable.view.time2.setText(TimeFormatter.formatWithWeekday(((LiveUpcomingModel) runnable.view.items.get(nextIndex)).start_time * 1000L));
        }
    }
}
