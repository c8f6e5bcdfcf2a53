package duowan.com.sharesdk;

import com.sina.weibo.sdk.api.share.BaseResponse;

/**
 * Maps the Weibo share reply (0 ok, 1 cancel, 2 fail) to ShareHelper's outcome methods.
 */
class WeiboShareResponse implements com.sina.weibo.sdk.a.a.f {

	@Override
	public void onResponse(BaseResponse response) {
		if (response.errCode == 0) {
			ShareHelper.onShareSuccess();
		} else if (response.errCode == 1) {
			ShareHelper.onShareCancel();
		} else {
			ShareHelper.onShareFailed(response.errMsg);
		}
	}
}
