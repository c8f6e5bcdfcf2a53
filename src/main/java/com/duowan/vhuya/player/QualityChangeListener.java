/*
 * On each quality choice, the chosen radio button's label is shown in the rate text and, if a
 * controller exists, the controller switches rate.
 */
package com.duowan.vhuya.player;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.duowan.vhuya.model.VideoDetail;

class QualityChangeListener implements RadioGroup.OnCheckedChangeListener {
  final PlayerControllerView controllerView;

  QualityChangeListener(PlayerControllerView view) {
    controllerView = view;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    controllerView.rateText.setText(((RadioButton) group.findViewById(checkedId)).getText().toString());
    if (controllerView.controller != null) {
      controllerView.setLoadingViewVisibility(true);
      // The checked button's tag must be a VideoDetail. The loading view is shown before
      // selectRate. Without a controller only the label changes.
      controllerView.controller.selectRate((VideoDetail) group.findViewById(checkedId).getTag());
    }
  }
}
