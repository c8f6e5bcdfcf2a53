/*
 * Builds a full-screen popup from the popup_dialog layout, with a title, a message and ok/cancel
 * buttons. It is set up through chained setters and displayed with show. Taps on the outer view
 * and on the two buttons go to DialogButtonClickListener, which dismisses the window and then
 * calls the package-visible listener. The container gets a separate handler that ignores taps. The
 * setters work directly on views inflated once in the constructor.
 */
package com.duowan.dwdp.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.dwdp.R;

public class PopupDialog {

    /**
     * Read by DialogButtonClickListener after dismissal; when null, button taps only close the
     * popup.
     */
    DialogActionListener listener;
    /**
     * Package-visible so the click handlers can dismiss it.
     */
    PopupWindow popupWindow;
    public View contentView;

    private TextView titleView;

    private TextView messageView;

    public PopupDialog(Activity activity) {
        popupWindow = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's own layout_ params are dropped; the
        // popup's MATCH_PARENT size decides its extent instead.
        contentView = inflater.inflate(R.layout.popup_dialog, null);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_msg);
        // Ok and cancel each get their own instance, because the handler branches on the id of the
        // clicked view. Taps on the outer view can only reach the branches that just dismiss.
        contentView.setOnClickListener(new DialogButtonClickListener(this));
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(
                new DialogButtonClickListener(this));
        contentView.findViewById(R.id.dialog_ok).setOnClickListener(
                new DialogButtonClickListener(this));
        // Taps that land on the container go to an empty handler, so they do not dismiss the
        // popup.
        contentView.findViewById(R.id.dialog_container).setOnClickListener(
                new DialogContainerClickListener(this));
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    }

    public PopupDialog setDialogListener(DialogActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A null or empty title hides the title view instead of showing blank text.
     */
    public PopupDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * A null or empty argument keeps the button's current text, so either label can be changed on
     * its own.
     */
    public PopupDialog setButtonTexts(String textConfirm, String textCancel) {
        TextView confirmBtn = (TextView) contentView.findViewById(R.id.dialog_ok);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.dialog_cancel);
        if (!TextUtils.isEmpty(textConfirm)) {
            confirmBtn.setText(textConfirm);
        }
        if (!TextUtils.isEmpty(textCancel)) {
            cancelBtn.setText(textCancel);
        }
        return this;
    }

    /**
     * Each call reapplies the content, focus, outside-touch, background and animation settings
     * before showing the popup.
     */
    public void show(View parent) {
        popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // ARGB color: black at alpha 0x33, about 20% opaque, drawn behind the dialog content.
        ColorDrawable drawable = new ColorDrawable(0x33000000);
        popupWindow.setBackgroundDrawable(drawable);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        // With Gravity.CENTER and zero offsets, the parent view only supplies the window to attach
        // to.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * Same rule as setTitle: an empty message hides the message view.
     */
    public PopupDialog setMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        } else {
            messageView.setVisibility(View.GONE);
        }
        return this;
    }

}
