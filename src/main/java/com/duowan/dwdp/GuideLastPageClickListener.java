/*
 * Click listener set on the last guide image; it reaches the fragment through the adapter and ends
 * the guide with finishGuide.
 */
package com.duowan.dwdp;

import android.view.View;

class GuideLastPageClickListener implements View.OnClickListener {
    final GuidePagerAdapter adapter;

    GuideLastPageClickListener(GuidePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        this.adapter.fragment.finishGuide();
    }
}
