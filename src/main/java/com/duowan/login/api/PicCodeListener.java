package com.duowan.login.api;

import android.text.TextUtils;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;

class PicCodeListener implements OnResultListener {

	final IdentifyCodeRefreshTask task;

	PicCodeListener(IdentifyCodeRefreshTask task) {
		this.task = task;
	}

	@Override
	public void onFail(String error) {

	}

	@Override
	public void onResult(IUdbResult result) {
		GetPicCodeAck data = (GetPicCodeAck) result;
		// Reports only when both an internal id and image bytes are present. Otherwise, and on
		// onFail, the callback is never called.
		if (!TextUtils.isEmpty(data.strInternalId) && data.imgByte != null && data.imgByte.length > 0) {
			// Uses state 2, as handleLoginAck does for a picture, with the id and image in the same
			// slots.
			task.callback.onLoginComplete(2, null, data.strInternalId, data.imgByte);
		}
	}

}
