/*
 * Edit text whose right-hand compound drawable (index 2) acts as a clear button. On a press inside
 * a padded box around that drawable, onTouchEvent passes the view to the OnClearTextListener and
 * returns its answer instead of running EditText's own handling.
 */
package com.duowan.login.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClearableEditText extends EditText {
    /**
     * Slack in pixels added on every side of that box, since event coordinates are raw pixels.
     */
    private final int touchPadding = 10;
    private OnClearTextListener clearListener;

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Drawable[] drawables = getCompoundDrawables();
        if (event.getAction() == MotionEvent.ACTION_DOWN && isEnabled()
                && drawables[2] != null && clearListener != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            Rect bounds = drawables[2].getBounds();

            // Example: width 300, a drawable 40 wide and paddingRight 12 give x from 250 to 298; y
            // spans the padded height, widened by 10 both ways.
            if (x >= (getWidth() - bounds.width() - touchPadding) &&
                    x <= (getWidth() - getPaddingRight() + touchPadding)
                    && y >= (getPaddingTop() - touchPadding) && y <= (getHeight() - getPaddingBottom() + touchPadding)) {
                // If the listener returns false the press is not consumed, so the rest of that
                // gesture is not delivered to this view.
                return clearListener.onClear(this);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * null turns the clear check off, and every touch then goes to EditText.
     */
    public void setOnClearTextListener(OnClearTextListener listener) {
        this.clearListener = listener;
    }
}
