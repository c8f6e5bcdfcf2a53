/*
 * Runs the QQ share call chosen by the target: 0 calls qqApi.b and any other value calls qqApi.a.
 * Each call gets the stored Activity, the prepared Bundle and the qqListener current at run time.
 */
package duowan.com.sharesdk;

import android.os.Bundle;

final class ShareRunnable implements Runnable {
	final int shareType;
	final Bundle shareParams;

	ShareRunnable(int shareType, Bundle shareParams) {
		this.shareType = shareType;
		this.shareParams = shareParams;
	}

	@Override
	public void run() {
		if (shareType == 0) {
			ShareHelper.qqApi.b(ShareHelper.activity, shareParams, ShareHelper.qqListener);
		} else {
			ShareHelper.qqApi.a(ShareHelper.activity, shareParams, ShareHelper.qqListener);
		}
	}
}
