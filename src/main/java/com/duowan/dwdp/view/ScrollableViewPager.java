/*
 * ViewPager whose paging can be switched off, and which can let chosen views keep the touches that
 * fall on them. The intercept and touch handlers run the same check while scrolling is on. When
 * scrollX is at most 0, a touch inside any ignore view is declined so it stays with that view.
 * Other touches go to ViewPager; an IllegalArgumentException from it is caught and the event is
 * treated as unhandled.
 */
package com.duowan.dwdp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ScrollableViewPager extends ViewPager {
    private boolean scrollable = true;
    /**
     * Stays null until the first setIgnoreView call creates it; both touch handlers check for
     * null.
     */
    private List<View> ignoreViews;

    public ScrollableViewPager(Context context) {
        super(context);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle, edges excluded.
     * Example: a view at 100,200 sized 50x40 accepts x strictly between 100 and 150 and y strictly
     * between 200 and 240.
     */
    private boolean isTouchInside(View view, MotionEvent ev) {
        float x = ev.getRawX();
        float y = ev.getRawY();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        int bottom = top + view.getHeight();
        return left < x && x < right && top < y && y < bottom;
    }

    /**
     * Returns the live list, or null if no view was added.
     */
    public List<View> getIgnoreViews() {
        return ignoreViews;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            // Ignore views are checked only while scrollX is 0 or less. Once the pager has
            // scrolled right, touches on them can still page.
            if (ignoreViews != null && getScrollX() <= 0) {
                for (View ignoreView : ignoreViews) {
                    if (ignoreView != null && isTouchInside(ignoreView, ev)) {
                        return false;
                    }
                }
            }
            // When the exception is caught, control falls through to return false.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // Ignore this issue
            }
        }

        // When paging is off, the pager never intercepts, so every touch goes to the children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            if (ignoreViews != null && getScrollX() <= 0) {
                for (View ignoreView : ignoreViews) {
                    if (ignoreView != null && isTouchInside(ignoreView, ev)) {
                        return false;
                    }
                }
            }
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                // Ignore this issue
            }
        }

        // When paging is off, nothing is consumed here, so swipes do not change pages.
        return false;
    }

    /**
     * Appends with no duplicate check. Null entries are accepted and skipped during the touch
     * checks.
     */
    public void setIgnoreView(View ignoreView) {
        if (ignoreViews == null) {
            ignoreViews = new ArrayList<>();
        }
        ignoreViews.add(ignoreView);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
