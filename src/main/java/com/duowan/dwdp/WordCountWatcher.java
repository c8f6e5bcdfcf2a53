/*
 * Text watcher that, after each edit, shows how many characters remain out of 150 in the
 * activity's count view; 30 typed characters shows 120.
 */
package com.duowan.dwdp;

import android.text.Editable;
import android.text.TextWatcher;

class WordCountWatcher implements TextWatcher {

    final EditInfoItemActivity activity;

    WordCountWatcher(EditInfoItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The count is not clamped, so 160 characters shows -10.
        activity.remainCountView.setText(150 - activity.contentEdit.getText().length() + "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
