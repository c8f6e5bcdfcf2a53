/*
 * Vertical pull-to-refresh container. A child implementing PositionChangeCallback, or one given to
 * setHeader, is the header, placed just above the content; the first other child is the scroll
 * target. Pulls arrive as raw touches (onInterceptTouchEvent, then onTouchEvent) or as
 * nested-scroll callbacks from the target. Both paths halve the finger travel and shift header and
 * target together through setContentOffsetTopAndBottom, which records currentOffset and informs
 * the stateListener. When the pull ends, finishSpinner starts a refresh if the offset passed the
 * header's measured height, then animateOffsetTo moves toward headerHeight or 0. The layout also
 * forwards nested scrolling to its own parent.
 */
package com.duowan.dwdp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

public class PullRefreshLayout extends ViewGroup implements NestedScrollingChild, NestedScrollingParent {
    private static final String TAG = PullRefreshLayout.class.getSimpleName();
    /**
     * Decelerating curve with factor 2, used for every offset animation.
     */
    private static final DecelerateInterpolator INTERPOLATOR = new DecelerateInterpolator(2f);
    /**
     * Only android:enabled is read from XML; index 0 in the constructor refers to it.
     */
    private static final int[] ATTRS = {
            android.R.attr.enabled
    };
    /**
     * Buffers reused on each nested dispatch to the parent, so no array is allocated per scroll
     * event.
     */
    private final int[] parentOffsetInWindow = new int[2];
    private final int[] parentScrollConsumed = new int[2];
    /**
     * The single animation instance that animateOffsetTo resets and restarts for every move.
     */
    private final Animation offsetAnimation = new PullRefreshAnimation(this);
    /**
     * Start point of the current offset animation, set by animateOffsetTo just before it starts.
     */
    int animFromOffset;
    int animToOffset;
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId = -1;
    private long animDuration;
    /**
     * Distance to trigger a refresh at.
     */
    private int headerHeight;
    private int touchSlop;
    private boolean isBeingDragged;
    /**
     * -1 means no usable down position has been recorded.
     */
    private float initialDownY = -1;
    /**
     * Touch Y at which the offset would be zero; during a drag, offset = (y - initialMotionY) *
     * 0.5.
     */
    private float initialMotionY;
    private boolean refreshing;
    /**
     * How far, in pixels, the target's top sits below the top padding. Kept in step by
     * setContentOffsetTopAndBottom and used by onLayout.
     */
    private int currentOffset;
    /**
     * Position of the header among the children, used to draw it last; -1 when there is no header.
     */
    private int headerChildIndex = -1;
    /**
     * True between onNestedScrollAccepted and onStopNestedScroll; raw touch handling stands aside
     * during that time.
     */
    private boolean nestedScrolling;
    private NestedScrollingParentHelper nestedScrollAxesHelper;
    private NestedScrollingChildHelper nestedScrollingHelper;
    private PositionChangeCallback stateListener;
    /**
     * Header view showing the refresh state
     */
    private View header;
    private RefreshListener refreshListener;
    /**
     * Target of scrolling events
     */
    View target;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        // Minimum movement before a press counts as a drag.
        touchSlop = config.getScaledTouchSlop();
        animDuration = getResources().getInteger(
                android.R.integer.config_mediumAnimTime);
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // Defaults to enabled when the attribute is absent.
        setEnabled(a.getBoolean(0, true));
        a.recycle();

        // Lets getChildDrawingOrder move the header to the end of the draw order.
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);

        nestedScrollAxesHelper = new NestedScrollingParentHelper(this);
        nestedScrollingHelper = new NestedScrollingChildHelper(
                this);
        // This view is both a nested-scroll parent for its target and a nested-scroll child of its
        // own parent.
        setNestedScrollingEnabled(true);

    }

    /**
     * Return the Y coordinate of the pointer with the given id.
     *
     * @param event Motion event
     * @param id    Touch event ID
     * @return Y coordinate, or -1 if the pointer is not found
     */
    private float getPointerY(MotionEvent event, int id) {

        final int index = MotionEventCompat.findPointerIndex(event, id);
        if (index >= 0) {
            return MotionEventCompat.getY(event, index);
        }

        return -1;
    }

    /**
     * Move user layout to the given offset from the ordinary position.
     *
     * @param targetY Target offset
     */
    private void moveContentTo(float targetY) {
        // Turns an absolute offset into the relative shift the offset helper needs. For example,
        // currentOffset 40 and targetY 100 move both views down by 60.
        int yMove = (int) (targetY - currentOffset);
        setContentOffsetTopAndBottom(yMove);
    }

    /**
     * Animate content offset to the given position
     *
     * @param from     Start offset
     * @param to       End offset
     * @param listener Animation finish listener
     */
    private void animateOffsetTo(int from, int to,
                                 Animation.AnimationListener listener) {
        // Without a header nothing is animated, and the offset stays where it is.
        if (header != null) {
            animFromOffset = from;
            animToOffset = to;

            // reset lets the same Animation object be started again.
            offsetAnimation.reset();
            offsetAnimation.setDuration(animDuration);
            offsetAnimation.setInterpolator(INTERPOLATOR);
            offsetAnimation.setAnimationListener(listener);
            // Clears any running offset animation before restarting the shared instance.
            header.clearAnimation();
            header.startAnimation(offsetAnimation);
        }
    }

    /**
     * Switch the active pointer when the current one goes up
     *
     * @param event Touch event
     */
    private void onPointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

        if (pointerId == activePointerId) {
            // With two pointers down, the other one (index 0 or 1) becomes active.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
            if (isBeingDragged) {
                final float y = MotionEventCompat.getY(event, newPointerIndex);
                // Rebases initialMotionY so the new pointer maps to the current offset. For
                // example, y 500 with offset 60 gives 500 - 120 = 380, and (500 - 380) * 0.5 = 60
                // again.
                initialMotionY = y - (currentOffset / 0.5f);
            }
        }
    }

    /**
     * Setup the refreshing state
     *
     * @param refreshing Activate the progress or de-activate it
     * @param notify     Notify the listener
     */
    private void updateRefreshing(boolean refreshing, boolean notify) {
        // Does nothing when the state is unchanged, so each transition runs at most once.
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;

            // Makes sure the header is known before animateOffsetTo, which needs it.
            ensureTarget();

            if (refreshing) {
                // While the user still holds the content, only the new state is reported; the
                // position is settled when the drag or nested scroll ends.
                if (isBeingDragged || nestedScrolling) {
                    notifyStateListener();
                } else {
                    animateOffsetTo(currentOffset, headerHeight, null);
                }
                // Only finishSpinner passes notify as true, so setRefreshing never calls
                // onRefresh.
                if (notify && refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                if (isBeingDragged || nestedScrolling) {
                    notifyStateListener();
                } else {
                    animateOffsetTo(currentOffset, 0, null);
                }
            }
        }
    }

    /**
     * Performs on stop dragging / scrolling
     *
     * @param offset Current content offset
     */
    private void finishSpinner(float offset) {
        // Its callers clear the drag flags first, so starting a refresh here animates to
        // headerHeight. Below the threshold, a refreshing layout stays where it is. With
        // headerHeight 120: release at 150 refreshes, release at 80 goes back to 0, and exactly
        // 120 also goes back to 0.
        if (offset > headerHeight) {
            if (!refreshing) {
                updateRefreshing(true, true);
            } else {
                animateOffsetTo((int) offset, headerHeight, null);
            }
        } else if (!refreshing) {
            animateOffsetTo((int) offset, 0, null);
        }
    }

    /**
     * Reset layout to the ordinary position
     */
    private void resetOffset() {
        // Moving by -currentOffset puts both views back where onLayout places them at zero offset.
        setContentOffsetTopAndBottom(-currentOffset);
    }

    private void ensureTarget() {
        // The scan runs only while target is unset, so later calls do nothing.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                // Every PositionChangeCallback child becomes the header, the last one winning; the
                // first other child becomes the target.
                if (child instanceof PositionChangeCallback) {
                    header = child;
                } else if (target == null) {
                    target = child;
                }
            }
        }
    }

    /**
     * Stop all animations for the header
     */
    private void stopHeaderAnimation() {
        if (header != null) {
            header.clearAnimation();
        }
    }

    /**
     * Notify the state listener about the layout position and state
     */
    private void notifyStateListener() {
        if (stateListener != null) {
            // The second argument is true while the user is pulling, by touch or by nested scroll.
            stateListener.onPositionChanged(refreshing, isBeingDragged
                            || nestedScrolling, currentOffset, headerHeight
            );
        }
    }

    final void setContentOffsetTopAndBottom(int offset) {
        if (header != null) {
            // bringToFront moves the header to the end of the child list, so it draws above the
            // target.
            header.bringToFront();
            header.offsetTopAndBottom(offset);
        }
        if (target != null) {
            target.offsetTopAndBottom(offset);
            // The offset is read back from the target's real top rather than added up. Without a
            // target, currentOffset is left unchanged.
            currentOffset = target.getTop() - getPaddingTop();
        }

        notifyStateListener();
    }

    /**
     * Return the refresh state
     *
     * @return Refresh state
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Check if the layout content can scroll up at this moment
     *
     * @return Can content scroll up
     */
    public boolean canChildScrollUp() {
        // Without a target this check never blocks a pull.
        if (target == null) {
            return false;
        }
        // Below API 14, a list counts as scrolled when its first visible item is not item 0 or its
        // first child sits above the top padding; other views also count when scrollY is positive.
        if (Build.VERSION.SDK_INT < 14) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView
                        .getChildAt(0).getTop() < absListView
                        .getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(target, -1)
                        || target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY,
                                       boolean consumed) {
        // Fling and scroll dispatches go straight to the child helper, which passes them to this
        // layout's nested-scroll parent.
        return nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY,
                consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
                                           int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draws the header last. For example, 3 children with the header at index 0 draw in the
        // order 1, 2, 0.
        if (headerChildIndex >= 0) {
            if (i == childCount - 1) {
                i = headerChildIndex;
            } else if (i >= headerChildIndex) {
                i += 1;
            }
        }
        return i;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollAxesHelper.getNestedScrollAxes();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingHelper.isNestedScrollingEnabled();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pull offset, so a reattached view starts at rest.
        resetOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The target must be known before canChildScrollUp can check it.
        ensureTarget();

        final int action = MotionEventCompat.getActionMasked(ev);
        if (!isEnabled() || canChildScrollUp() || nestedScrolling) {
            // Fail fast if we're not in a state where a swipe is possible
            if (action == MotionEvent.ACTION_DOWN) {
                // Forgetting the down position makes the next MOVE rebuild it from its own y.
                initialDownY = -1;
            }
            return false;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;
                // -1 means the pointer id was not in the event.
                final float initialDownY = getPointerY(ev, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }

                this.initialDownY = initialDownY;
                // A new press stops any settle animation, so the finger takes over from the
                // current offset.
                stopHeaderAnimation();
                break;
            }

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    Log.e(TAG,
                            "Got ACTION_MOVE event but don't have an active pointer id.");
                    return false;
                }

                final float y = getPointerY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                // If we can overscroll for fling, the downY may not be registered and a false
                // dragging could occur
                if (initialDownY == -1) {
                    // Placing the down point one slop behind gives yDiff equal to touchSlop, which
                    // does not start a drag on this event. For example, y 300 with slop 8 gives
                    // 292.
                    initialDownY = y - touchSlop;
                }
                final float yDiff = y - initialDownY;
                // && binds tighter than ||, so the offset check applies only to upward moves: a
                // downward move past the slop always starts a drag, and an upward one only while
                // the content is offset.
                if ((yDiff > touchSlop || yDiff < -touchSlop && currentOffset > 0) && !isBeingDragged) {
                    // Starts the drag from the current offset once the slop is passed. For
                    // example, down at 200, slop 8, moving down with offset 0 gives 208, and a
                    // later y of 248 gives offset 20.
                    initialMotionY = initialDownY + (yDiff > touchSlop ? touchSlop : -touchSlop) - (currentOffset / 0.5f);
                    isBeingDragged = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }

        // Returning true takes the event stream from the child and routes later events to
        // onTouchEvent.
        return isBeingDragged;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        if (target == null) {
            ensureTarget();
        }
        if (target == null) {
            return;
        }

        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        final int right = r - l - getPaddingRight();
        // A height, not a coordinate: both paddings are taken off, so the target below is exactly
        // the padded content height.
        final int bottom = b - t - getPaddingTop() - getPaddingBottom();
        // Children are laid out shifted by currentOffset, so a layout pass keeps a pull in
        // progress where it is.
        final int yOffset = currentOffset + top;

        if (header != null) {
            // The header sits directly above the target: hidden above the padding at offset 0, it
            // slides into view as the offset grows.
            header.layout(left, yOffset - header.getMeasuredHeight(),
                    right, yOffset);
        }
        target.layout(left, yOffset, right, yOffset + bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (target == null) {
            ensureTarget();
        }
        if (target == null) {
            return;
        }

        final int width = getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight();
        final int height = getMeasuredHeight() - getPaddingTop()
                - getPaddingBottom();

        // The target fills the padded area exactly, whatever its own layout params say.
        target.measure(View.MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                height, MeasureSpec.EXACTLY));

        // Reset on every pass, so a removed header leaves no stale threshold or draw-order index.
        headerHeight = 0;
        headerChildIndex = -1;

        if (header != null) {
            // The header may be at most as tall as the padded area.
            measureChild(header, View.MeasureSpec.makeMeasureSpec(width,
                    MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.AT_MOST));
            // The header's measured height becomes the refresh threshold.
            headerHeight = header.getMeasuredHeight();

            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) == header) {
                    headerChildIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX,
                                 float velocityY, boolean consumed) {
        // Offers the fling to this layout's parent and returns its answer.
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX,
                                    float velocityY) {
        // A fling with positive velocity while the content is offset is consumed here; otherwise
        // the parent decides.
        return velocityY > 0 && currentOffset > 0 || dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy,
                                  int[] consumed) {
        final int currentOffset = this.currentOffset;
        // When the content is pulled down and dy is positive, the pull is undone first at half
        // rate. With currentOffset 30: dy 20 consumes 20 and moves to 20, while dy 100 consumes 60
        // and moves to 0.
        if (dy > 0 && currentOffset > 0) {
            consumed[1] = (int) Math.min(dy, currentOffset / 0.5f);
            moveContentTo(Math.max(0, currentOffset - dy * 0.5f));
        }

        // Now let our nested parent consume the leftovers
        final int[] parentConsumed = parentScrollConsumed;
        // Only the scroll left after this layout's share is offered to the parent, and the
        // parent's share is added on.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1],
                parentConsumed, null)) {
            consumed[0] += parentConsumed[0];
            consumed[1] += parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The parent sees the leftover scroll first; the window shift it reports is then added to
        // dy.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, parentOffsetInWindow);
        final int dy = dyUnconsumed + parentOffsetInWindow[1];
        // A negative leftover at the top of the target pulls the content down at half rate; for
        // example, dy -40 raises the offset by 20.
        if (dy < 0 && !canChildScrollUp()) {
            moveContentTo(currentOffset - dy * 0.5f);
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target,
                                       int nestedScrollAxes) {
        nestedScrollAxesHelper.onNestedScrollAccepted(child,
                target, nestedScrollAxes);
        // Passes only the vertical axis up to this layout's own parent.
        startNestedScroll(nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL);
        // From here until onStopNestedScroll, raw touch handling stands aside.
        nestedScrolling = true;
        stopHeaderAnimation();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target,
                                       int nestedScrollAxes) {
        // Takes only vertical nested scrolls, and none while disabled.
        return isEnabled()
                && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedScrollAxesHelper.onStopNestedScroll(target);
        nestedScrolling = false;
        // nestedScrolling is cleared before finishSpinner, so a new refresh animates to
        // headerHeight instead of only notifying.
        finishSpinner(currentOffset);
        stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        // Same gate as interception; returning false gives up the event stream.
        if (!isEnabled() || canChildScrollUp() || nestedScrolling) {
            return false;
        }

        // Events count as consumed unless a case below says otherwise.
        boolean consumed = true;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                isBeingDragged = false;

                stopHeaderAnimation();
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                if (index < 0) {
                    Log.e(TAG,
                            "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                    return false;
                }
                // A new finger becomes the active pointer; during a drag, initialMotionY is
                // rebased so the offset does not jump.
                activePointerId = MotionEventCompat.getPointerId(event, index);
                if (isBeingDragged) {
                    final float y = MotionEventCompat.getY(event, index);
                    initialMotionY = y - (currentOffset / 0.5f);
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (index < 0) {
                    Log.e(TAG,
                            "Got ACTION_MOVE event but have an invalid active pointer id.");
                    return false;
                }
                final float y = MotionEventCompat.getY(event, index);
                // Half the finger travel becomes offset, so 100 px of travel pulls the content 50
                // px.
                final float offset = (y - initialMotionY) * 0.5f;

                if (isBeingDragged) {
                    // Dragging back above the start pins the offset at 0 and reports the event as
                    // unconsumed.
                    if (offset > 0) {
                        moveContentTo(offset);
                    } else {
                        moveContentTo(0);
                        consumed = false;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                consumed = false;

                break;
            case MotionEvent.ACTION_UP: {
                final int index = MotionEventCompat.findPointerIndex(event, activePointerId);
                if (index < 0) {
                    Log.e(TAG,
                            "Got ACTION_UP event but don't have an active pointer id.");
                    return false;
                }

                final float y = MotionEventCompat.getY(event, index);
                final float offset = (y - initialMotionY) * 0.5f;
                // The drag flag is cleared before finishSpinner, so updateRefreshing animates the
                // offset rather than only notifying.
                final boolean wasDragged = isBeingDragged;
                isBeingDragged = false;
                if (wasDragged) {
                    // A negative offset from releasing above the start is clamped to 0.
                    finishSpinner(Math.max(0, offset));
                }
                activePointerId = -1;
                consumed = false;
            }
            break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
        }

        return consumed;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // The request is ignored when the target is an AbsListView below API 21, or has nested
        // scrolling turned off, so this layout can still intercept pulls from such targets.
        if ((Build.VERSION.SDK_INT >= 21 || !(target instanceof AbsListView))
                && (target == null || ViewCompat
                .isNestedScrollingEnabled(target))) {
            super.requestDisallowInterceptTouchEvent(b);
        }
    }

    /**
     * Attach the header to the layout
     *
     * @param header App header
     */
    public void setHeader(View header) {
        // A new header replaces the old view, which is removed first; passing null only detaches
        // the old one.
        if (this.header != header) {
            if (this.header != null) {
                removeView(this.header);
                this.header = null;
            }
            if (header != null) {
                // Default params make the header full width and as tall as its content.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                }
                this.header = header;
                addView(header);
            }
        }
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    public void setOnChangeListener(PositionChangeCallback stateListener) {
        this.stateListener = stateListener;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Set the refreshing state of the layout. If the progress was active and it
     * not dragged by user - the indicator starts animation
     *
     * @param refreshing Active / inactive state
     */
    public void setRefreshing(boolean refreshing) {
        // Turning refreshing off goes through updateRefreshing without notifying. Turning it on
        // only sets the flag and shows the header, and never calls onRefresh.
        if (!refreshing || this.refreshing) {
            updateRefreshing(refreshing, false );
        } else {
            this.refreshing = true;
            if (isBeingDragged || nestedScrolling) {
                notifyStateListener();
            } else {
                // Moves from the current offset to headerHeight, the value from the last measure.
                animateOffsetTo(currentOffset, headerHeight, null);
            }
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // Delegates to the helper that tracks this view's own nested-scroll parent.
        return nestedScrollingHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll();
    }

}
