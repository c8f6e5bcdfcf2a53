/*
 * Callback pair a dialog calls after its ok or cancel button dismisses it.
 */
package com.duowan.dwdp.view;

public interface DialogActionListener {
	void onConfirm();

	void onCancel();
}
