/*
 * Flips the tapped count view's selected state and shows the comment list only while it is
 * selected. It then reports the new state to the panel's callback as a keyboard-visibility change.
 */
package com.duowan.dwdp;

import android.view.View;

class CommentToggleClickListener implements View.OnClickListener {

    final CommentPanelView panel;

    CommentToggleClickListener(CommentPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        panel.recyclerView.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
        if (panel.callback != null) {
            panel.callback.onKeyboardVisibilityChanged(v.isSelected());
        }
    }
}
