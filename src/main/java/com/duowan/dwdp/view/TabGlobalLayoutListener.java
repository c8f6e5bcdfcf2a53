/*
 * Waits until TabStripView's tab container holds one measured child per title. It then removes
 * itself and rebuilds the indicator and the right-edge shadow from real tab sizes. After that it
 * widens the tabs and shows the shadow only if the tabs overflow.
 */
package com.duowan.dwdp.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class TabGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TabStripView tabStrip;

	TabGlobalLayoutListener(TabStripView tabStrip) {
		this.tabStrip = tabStrip;
	}

	@Override
	public void onGlobalLayout() {
		// Child widths are needed, so the listener stays registered through layout passes until
		// every tab is present.
		if (this.tabStrip.tabContainer.getChildCount() > 0 && this.tabStrip.tabContainer.getChildCount() == this.tabStrip.tabTitles.length) {
			this.tabStrip.removeLayoutListener();
			// Old views are detached first, so repeated refreshes do not stack indicators or
			// shadows.
			if (this.tabStrip.indicator != null && this.tabStrip.indicator.getParent() != null) {
				((ViewGroup) this.tabStrip.indicator.getParent()).removeView(this.tabStrip.indicator);
			}
			this.tabStrip.createIndicator();
			if (this.tabStrip.shadow != null && this.tabStrip.shadow.getParent() != null) {
				((ViewGroup) this.tabStrip.shadow.getParent()).removeView(this.tabStrip.shadow);
			}
			this.tabStrip.createShadow();
			this.tabStrip.adjustTabWidths();
			// Compares the container width with the scroll view's width, the container's
			// grandparent. If the tabs fit, there is nothing to scroll and the shadow is hidden.
			if (this.tabStrip.tabContainer.getWidth() <= ((View) this.tabStrip.tabContainer.getParent().getParent()).getWidth()) {
				this.tabStrip.shadow.setVisibility(View.GONE);
			} else {
				this.tabStrip.shadow.setVisibility(View.VISIBLE);
			}
		}
	}

}
