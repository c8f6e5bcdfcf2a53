/*
 * Hosts UpcomingLiveFragment under a back button. The fragment is added only on first creation,
 * since after recreation the fragment manager already holds it.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The list of matches that have not started yet.
 */
public class LiveUpcomingActivity extends BaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, LiveUpcomingActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_live_upcoming);

    // The back button goes through BackClickListener with this activity.
    findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));

    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, UpcomingLiveFragment.newInstance())
          .commit();
    }
  }
}
