/*
 * Empty click handler. Attaching it makes a view clickable, so taps on that view are absorbed
 * there instead of going to the parent.
 */
package com.duowan.dwdp.view;

import android.view.View;

class DialogContainerClickListener implements View.OnClickListener {

	final PopupDialog dialog;

	DialogContainerClickListener(PopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
	}

}
