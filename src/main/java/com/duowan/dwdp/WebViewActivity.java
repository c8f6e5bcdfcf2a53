package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows one web page under a title bar; the url extra is handed to WebViewFragment.
 */
public class WebViewActivity extends BaseActivity {

  public static void start(Context context, String url, String title) {
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview);

    findViewById(R.id.iv_back).setOnClickListener(new WebViewBackClickListener(this));
    ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));

    // After recreation the fragment manager has already restored the fragment.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, WebViewFragment.newInstance(getIntent().getExtras()))
          .commit();
    }
  }
}
