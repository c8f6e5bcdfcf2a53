/* Stand-in for the Weibo SDK's share reply handler (IWeiboHandler.Response). */
package com.sina.weibo.sdk.a.a;

import com.sina.weibo.sdk.api.share.BaseResponse;

public interface f {
	void onResponse(BaseResponse response);
}
