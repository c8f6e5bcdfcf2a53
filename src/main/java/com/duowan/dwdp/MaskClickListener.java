/*
 * Tapping the dimming mask closes the comment keyboard and has the fragment recompute its layout
 * bounds.
 */
package com.duowan.dwdp;

import android.view.View;

class MaskClickListener implements View.OnClickListener {
  final PublishListener owner;

  MaskClickListener(PublishListener publishListener) {
    owner = publishListener;
  }

  @Override
  public void onClick(View v) {
    owner.owner.commentPanel.dismissKeyboard();
    owner.owner.computeLayoutBounds();
  }
}
