/*
 * A loading dialog with no frame and an optional message line. setMessage can be called before or
 * after the view exists, and onCreateView applies any stored message. show(FragmentActivity)
 * replaces any fragment tagged "dialog" and puts the transaction on the back stack. The dialog
 * dismisses itself whenever it pauses, and a cancel sends RESULT_CANCELED to its target fragment,
 * if there is one.
 */
package com.duowan.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadingDialogFragment extends DialogFragment {

	private TextView loadingText;

	private String message;

	public static LoadingDialogFragment newInstance() {
		LoadingDialogFragment fragment = new LoadingDialogFragment();
		fragment.setStyle(STYLE_NO_FRAME, 0);
		return fragment;
	}

	private void updateMessage() {
		// A null or empty message hides the text line instead of showing an empty row.
		if (TextUtils.isEmpty(message)) {
			loadingText.setVisibility(View.GONE);
		} else {
			loadingText.setText(message);
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	public void dismissIfShowing() {
		// Does nothing when the fragment has no activity.
		if (getActivity() != null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment_progress_dialog, container, false);
		loadingText = (TextView) view.findViewById(R.id.tv_loading);
		updateMessage();
		return view;
	}

	public void show(FragmentActivity activity) {
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		show(ft, "dialog");
	}

	public void setMessage(String message) {
		this.message = message;
		// Before onCreateView the text view is null, so the message is only stored here and
		// applied later.
		if (loadingText != null) {
			updateMessage();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Fragment target = getTargetFragment();
		if (target != null) {
			target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Because of this, the dialog never outlives the host going into the background.
		dismiss();
	}
}
