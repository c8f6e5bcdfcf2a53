/*
 * Handles clicks inside a PopupDialog by the clicked view's id. Every branch first dismisses the
 * popup window. The ok and cancel branches then call the dialog's listener, but only if one is
 * set.
 */
package com.duowan.dwdp.view;

import android.view.View;

import com.duowan.dwdp.R;

public class DialogButtonClickListener implements View.OnClickListener {

    final PopupDialog dialog;

    public DialogButtonClickListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissal always comes before the callback, so the listener runs with the popup already
        // closed. The container id and any other id only dismiss.
        switch (v.getId()) {
            case R.id.dialog_container:
                dialog.popupWindow.dismiss();
                break;
            case R.id.dialog_cancel:
                dialog.popupWindow.dismiss();
                if (dialog.listener != null) {
                    dialog.listener.onCancel();
                }
                break;
            case R.id.dialog_ok:
                dialog.popupWindow.dismiss();
                if (dialog.listener != null) {
                    dialog.listener.onConfirm();
                }
                break;
            default:
                dialog.popupWindow.dismiss();
                break;
        }
    }

}
