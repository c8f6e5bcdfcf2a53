/*
 * Horizontal scroller for TabStripView's tabs. After each scroll, it shows the right-edge shadow
 * only while content still lies past the right edge.
 */
package com.duowan.dwdp.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

class TabScrollView extends HorizontalScrollView {
	final TabStripView tabStrip;

	public TabScrollView(TabStripView tabStrip, Context context) {
		super(context);
		this.tabStrip = tabStrip;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Distance from the visible right edge to the last child's right edge. Example: child
		// right 800, width 360 and scrollX 440 gives 0, so the view is fully scrolled and the
		// shadow hides.
		int scrollOffset = this.tabStrip.tabScrollView.getChildAt(this.tabStrip.tabScrollView.getChildCount() - 1).getRight() - (this.tabStrip.tabScrollView.getWidth() + this.tabStrip.tabScrollView.getScrollX());
		if (scrollOffset == 0) {
			this.tabStrip.shadow.setVisibility(View.GONE);
		} else {
			this.tabStrip.shadow.setVisibility(View.VISIBLE);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
