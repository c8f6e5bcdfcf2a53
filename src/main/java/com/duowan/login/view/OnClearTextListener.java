/*
 * Callback fired when ClearableEditText's right-hand icon is pressed; its return value becomes
 * that touch's result.
 */
package com.duowan.login.view;

import android.view.View;

public interface OnClearTextListener {
    boolean onClear(View view);
}
