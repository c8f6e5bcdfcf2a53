package duowan.com.sharesdk.wechat;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import duowan.com.sharesdk.AppKeys;
import duowan.com.sharesdk.ShareHelper;

/**
 * WeChat starts <package>.wxapi.WXEntryActivity with its reply. The reply to a sign-in goes to
 * ShareHelper.notifyAuth*, the reply to a share to ShareHelper.onShare*. No UI: it finishes at once.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, AppKeys.wechatAppId, false).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			if (resp.errCode == 0) {
				ShareHelper.notifyAuthToken(((SendAuth.Resp) resp).code);
			} else if (resp.errCode == -2) {
				ShareHelper.notifyAuthCancel();
			} else {
				ShareHelper.notifyAuthError(resp.errStr);
			}
		} else if (resp.errCode == 0) {
			ShareHelper.onShareSuccess();
		} else if (resp.errCode == -2) {
			ShareHelper.onShareCancel();
		} else {
			ShareHelper.onShareFailed(resp.errStr);
		}
	}
}
