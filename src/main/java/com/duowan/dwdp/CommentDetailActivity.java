/*
 * Opens one comment thread. start packs five strings into the intent, and onCreate sets the back
 * button. On first creation only, onCreate adds CommentDetailFragment with the intent's whole
 * extras bundle.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * One comment with all its replies. The five extras are the arguments CommentDetailFragment reads.
 */
public class CommentDetailActivity extends BaseActivity {

  public static void start(Context context, String vid, String parentId, String flagId,
                           String contentKey, String sessionId) {
    Intent intent = new Intent(context, CommentDetailActivity.class);
    intent.putExtra("vid", vid);
    intent.putExtra("parentId", parentId);
    intent.putExtra("flagId", flagId);
    intent.putExtra("contentKey", contentKey);
    intent.putExtra("sessionId", sessionId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment_detail);

    findViewById(R.id.iv_back).setOnClickListener(new CommentDetailBackListener(this));

    // After recreation, the fragment manager has already restored the fragment. Adding it again
    // would stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, CommentDetailFragment.newInstance(getIntent().getExtras()))
          .commit();
    }
  }
}
