/*
 * Moves PullRefreshLayout's content from animFromOffset to animToOffset. Each frame computes a
 * linearly interpolated target top and applies it as a shift.
 */
package com.duowan.dwdp.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class PullRefreshAnimation extends Animation {
    final PullRefreshLayout refreshLayout;

    PullRefreshAnimation(PullRefreshLayout refreshLayout) {
        super();
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (this.refreshLayout.target != null) {
            // The result is a shift from the target's current top, not an absolute position.
            // Example: from 0 to 100 at time 0.5 with the top now at 30 gives 50 - 30 = 20.
            int targetTop = this.refreshLayout.animFromOffset
                    + (int) ((this.refreshLayout.animToOffset - this.refreshLayout.animFromOffset) * interpolatedTime)
                    - this.refreshLayout.target.getTop();
            this.refreshLayout.setContentOffsetTopAndBottom(targetTop);
        }
    }
}
