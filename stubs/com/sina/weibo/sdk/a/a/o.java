/*
 * Stand-in for the Weibo SDK's share entry (WeiboShareSDK) and the Weibo app behind it. A request is
 * handed to the app as an intent to package com.sina.weibo (the message as extras), and the app
 * replies as Weibo does: it starts the sending activity again (single top, so it arrives through
 * onNewIntent) with a posted reply (errCode 0). a(Intent, f) reads that reply back.
 */
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;

public class o {

	public static g a(Context context, String appKey) {
		return new Api();
	}

	static class Api implements g {
		public boolean a() {
			return true;
		}

		public boolean b() {
			return true;
		}

		public boolean c() {
			return true;
		}

		public boolean a(Activity activity, i request) {
			activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
					.putExtra("transaction", request.a).putExtra("text", request.b.a.g)
					.putExtra("actionUrl", request.b.a.a).putExtra("title", request.b.c.d)
					.putExtra("description", request.b.c.e).putExtra("thumbData", request.b.c.f));
			activity.startActivity(new Intent(activity, activity.getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
					.putExtra("wb_errCode", 0));
			return true;
		}

		public boolean a(Intent intent, f response) {
			if (!intent.hasExtra("wb_errCode")) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra("wb_errCode", 0);
			resp.errMsg = intent.getStringExtra("wb_errMsg");
			response.onResponse(resp);
			return true;
		}
	}
}
