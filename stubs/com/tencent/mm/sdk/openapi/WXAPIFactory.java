/*
 * Stand-in for the WeChat Open SDK (com.tencent.mm.sdk) and the WeChat app behind it. sendReq hands
 * the request to the app as an intent to package com.tencent.mm (its fields as extras), and the app
 * replies as WeChat does: it starts <caller package>.wxapi.WXEntryActivity with a reply the user
 * confirmed (errCode 0; a sign-in gets a fresh code). handleIntent reads that reply back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		public boolean isWXAppInstalled() {
			return true;
		}

		public boolean isWXAppSupportAPI() {
			return true;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			Intent request = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("transaction", req.transaction);
			String pkg = context.getPackageName();
			Intent reply = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.putExtra("wx_errCode", 0);
			if (req instanceof SendAuth.Req) {
				SendAuth.Req auth = (SendAuth.Req) req;
				request.putExtra("scope", auth.scope).putExtra("state", auth.state);
				reply.putExtra("wx_type", "auth").putExtra("wx_code", UUID.randomUUID().toString());
			} else {
				SendMessageToWX.Req send = (SendMessageToWX.Req) req;
				request.putExtra("scene", send.scene).putExtra("title", send.message.title)
						.putExtra("description", send.message.description)
						.putExtra("thumbData", send.message.thumbData)
						.putExtra("webpageUrl", ((WXWebpageObject) send.message.mediaObject).webpageUrl);
				reply.putExtra("wx_type", "message");
			}
			context.startActivity(request);
			context.startActivity(reply);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String type = intent.getStringExtra("wx_type");
			if (type == null) {
				return false;
			}
			BaseResp resp;
			if (type.equals("auth")) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra("wx_code");
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = intent.getIntExtra("wx_errCode", 0);
			resp.errStr = intent.getStringExtra("wx_errStr");
			handler.onResp(resp);
			return true;
		}
	}
}
