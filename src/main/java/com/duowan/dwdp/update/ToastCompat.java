/*
 * Builds toasts from a custom layout whose text view can show an icon above the text, centred
 * vertically on screen. The static factories inflate the layout and configure the toast. setText
 * later updates that same text view.
 */
package com.duowan.dwdp.update;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.dwdp.R;

public class ToastCompat extends Toast {
    public ToastCompat(Context context) {
        super(context);
    }

    public static ToastCompat makeText(Context context, int resId, int iconId, int duration) {
        return makeText(context, context.getResources().getString(resId), iconId, duration);
    }

    public static ToastCompat makeText(Context context, CharSequence text, int iconId, int duration) {
        ToastCompat toastCompat = new ToastCompat(context);
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        TextView tvToastText = (TextView) toastView.findViewById(R.id.tv_toast_text);
        tvToastText.setText(text);
        // Puts the icon in the top slot; an id of 0 means no drawable, which is what the text-only
        // overload passes.
        tvToastText.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        toastCompat.setView(toastView);
        toastCompat.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toastCompat.setDuration(duration);
        return toastCompat;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, 0, duration);
    }

    /**
     * Overridden so that text changes go to the custom layout's text view; throws when the toast
     * has no view or its view lacks that text view.
     */
    @Override
    public void setText(CharSequence s) {
        if (getView() == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) getView().findViewById(R.id.tv_toast_text);
        if (tv == null) {
            throw new RuntimeException("This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }

    @Override
    public void show() {
        super.show();
    }
}
