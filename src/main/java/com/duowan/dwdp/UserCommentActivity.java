/*
 * Hosts a UserCommentFragment under a back button. On a fresh start it adds a new fragment to the
 * container; after recreation it looks up the fragment the manager restored.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UserCommentActivity extends BaseActivity {

  private UserCommentFragment commentFragment;

  public static void start(Context context) {
    Intent intent = new Intent(context, UserCommentActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_comment);

    findViewById(R.id.iv_back).setOnClickListener(new UserCommentBackClickListener(this));

    // A restored instance already has its fragment attached, so adding another here would put two
    // in the container.
    if (savedInstanceState != null) {
      commentFragment =
          (UserCommentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    } else {
      commentFragment = UserCommentFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, commentFragment)
          .commit();
    }
  }
}
