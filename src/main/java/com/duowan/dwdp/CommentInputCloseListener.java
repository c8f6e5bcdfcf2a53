/*
 * Closes the comment input when the dimmed overlay behind it is tapped, hiding the keyboard and
 * the overlay together.
 */
package com.duowan.dwdp;

import android.view.View;

class CommentInputCloseListener implements View.OnClickListener {

    final VideoDetailFragment outer;

    CommentInputCloseListener(VideoDetailFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        this.outer.commentInput.dismissKeyboard();
        this.outer.overlayContainer.setVisibility(View.GONE);
    }
}
