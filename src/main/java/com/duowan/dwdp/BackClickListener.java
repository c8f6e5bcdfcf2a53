/*
 * Forwards every click to the held activity's onBackPressed, so the clicked view acts like the
 * system Back key.
 */
package com.duowan.dwdp;

import android.view.View;

class BackClickListener
  implements View.OnClickListener {
  final LiveUpcomingActivity activity;

  BackClickListener(LiveUpcomingActivity liveUpcomingActivity) {
    activity = liveUpcomingActivity;
  }

  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
