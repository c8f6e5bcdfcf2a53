/*
 * Hosts a UserMessageFragment under a back button. On a fresh start it adds a new fragment to the
 * container; after recreation it looks up the fragment the manager restored.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UserMessageActivity extends BaseActivity {

  private UserMessageFragment messageFragment;

  public static void start(Context context) {
    Intent intent = new Intent(context, UserMessageActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_message);

    findViewById(R.id.iv_back).setOnClickListener(new UserMessageBackClickListener(this));

    // A restored instance already has its fragment attached, so adding another here would put two
    // in the container.
    if (savedInstanceState != null) {
      messageFragment =
          (UserMessageFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    } else {
      messageFragment = UserMessageFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, messageFragment)
          .commit();
    }
  }
}
