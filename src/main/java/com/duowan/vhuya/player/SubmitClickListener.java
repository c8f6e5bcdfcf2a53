/*
 * Click handler for barrage submission; it hides the soft keyboard before reading the barrage
 * input's text.
 */
package com.duowan.vhuya.player;

import android.text.TextUtils;
import android.view.View;

class SubmitClickListener implements View.OnClickListener {
  final PlayerControllerView controllerView;

  SubmitClickListener(PlayerControllerView view) {
    controllerView = view;
  }

  @Override
  public void onClick(View view) {
    controllerView.hideKeyboard();
    if (!TextUtils.isEmpty(controllerView.barrageInput.getText().toString())) {
    }
  }
}
