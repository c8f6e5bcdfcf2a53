/*
 * Text field that sends a press on its right compound drawable to a predicate instead of normal
 * editing. setOnClearTextListener supplies that predicate. If there is no predicate, or no right
 * drawable, every touch goes through normal EditText handling.
 */
package com.duowan.dwdp.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearableEditText extends EditText {
    private ViewPredicate clearTextListener;
    /**
     * Extra pixels added to each side of the hit box, so presses just outside the drawable still
     * count.
     */
    private final int clearAreaSlop = 10;

    public ClearableEditText(final Context context) {
        super(context);
    }

    public ClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final Drawable[] drawables = getCompoundDrawables();
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && isEnabled()) {
            // index 2 is the right compound drawable
            if (drawables[2] != null && clearTextListener != null) {
                final int touchX = (int) event.getX();
                final int touchY = (int) event.getY();
                final Rect drawableBounds = drawables[2].getBounds();
                // The hit box runs from the drawable's width in from the right edge to the right
                // padding, and vertically between the top and bottom paddings, each edge widened
                // by 10.
                if (touchX >= getWidth() - drawableBounds.width() - clearAreaSlop &&
                        touchX <= (getWidth() - getPaddingRight() + clearAreaSlop) &&
                        touchY >= getPaddingTop() - clearAreaSlop &&
                        touchY <= getHeight() - getPaddingBottom() + clearAreaSlop) {
                    // The predicate's answer is returned directly, so normal EditText handling is
                    // skipped for this press whatever it returns.
                    return clearTextListener.accept(this);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnClearTextListener(final ViewPredicate listener) {
        clearTextListener = listener;
    }

}
