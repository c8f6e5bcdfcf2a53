/*
 * Predicate that clears the activity's contentEdit field when asked to accept a view, then always
 * reports the view as not accepted.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.view.ViewPredicate;

class ClearInputListener implements ViewPredicate {

    final EditInfoItemActivity activity;

    ClearInputListener(EditInfoItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(View v) {
        activity.contentEdit.setText(null);
        return false;
    }
}
