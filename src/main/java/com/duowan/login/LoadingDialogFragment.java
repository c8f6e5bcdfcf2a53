package com.duowan.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.b.ar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LoadingDialogFragment extends android.support.v4.b.p {

	private TextView loadingText;

	private String message;

	public static LoadingDialogFragment newInstance() {
		LoadingDialogFragment fragment = new LoadingDialogFragment();
		fragment.a(2, 0);
		return fragment;
	}

	private void updateMessage() {
		// A null or empty message hides the text view instead of showing an empty line.
		if (TextUtils.isEmpty(message)) {
			loadingText.setVisibility(View.GONE);
		} else {
			loadingText.setText(message);
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	public void dismissIfShowing() {
		if (l() != null) {
			a();
		}
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment_progress_dialog, container, false);
		loadingText = (TextView) view.findViewById(R.id.tv_loading);
		updateMessage();
		return view;
	}

	public void show(android.support.v4.b.v activity) {
		android.support.v4.b.ac fm = activity.f();
		ar ft = fm.a();
		// Any fragment already registered under the "dialog" tag is passed to the transaction
		// before this one is shown under that tag.
		android.support.v4.b.q prev = fm.a("dialog");
		if (prev != null) {
			ft.a(prev);
		}
		ft.a((String) null);
		a(fm, "dialog");
	}

	public void setMessage(String message) {
		this.message = message;
		// Before the view is inflated the message is only stored. The inflating method applies it
		// once the view exists.
		if (loadingText != null) {
			updateMessage();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		android.support.v4.b.q target = i();
		// Reports RESULT_CANCELED with no data, and only when a target is set.
		if (target != null) {
			target.a(j(), Activity.RESULT_CANCELED, null);
		}
	}

	@Override
	public void x() {
		super.x();
		a();
	}
}
