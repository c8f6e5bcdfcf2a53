/*
 * Receives replies from remote account services on the Looper of the thread that created it, and
 * merges them into the owning ClientCenter's round state.
 */
package com.yy.android.udbopensdk.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.yy.android.udbopensdk.entity.TransferAccount;

import java.util.List;

class ClientMessageHandler extends Handler {
	final ClientCenter center;

	ClientMessageHandler(ClientCenter clientCenter) {
		this.center = clientCenter;
	}

	@Override
	public void handleMessage(Message msg) {
		com.yy.android.udbopensdk.log.LogUtil.i("ClientCenter",
				"handleMessage");
		switch (msg.what) {

		// Codes 1 and 2 are only logged.
		case 1: {

			com.yy.android.udbopensdk.log.LogUtil.e("ClientCenter",
					" MSG_REGISTER_CLIENT ");

			break;

		}

		case 2: {

			com.yy.android.udbopensdk.log.LogUtil.e("ClientCenter",
					" MSG_UNREGISTER_CLIENT ");

			break;

		}

		case 3: {
			// Each reply carries a package name, an activity name and a serialized TransferAccount
			// list under fixed Bundle keys.
			Bundle data = msg.getData();
			String packageName = data.getString("packageName");
			String activityName = data.getString("activityName");
			@SuppressWarnings("unchecked")
			List<TransferAccount> accountList = (List<TransferAccount>) data
					.getSerializable("accountList");
			com.yy.android.udbopensdk.log.LogUtil.i("ClientCenter",
					" packageName = " + packageName + " activityName = "
							+ activityName);
			center.backCount++;
			center.backList.addAll(accountList);
			// Once replies equal the map size, e.g. 3 replies for 3 entries, backListener gets the
			// merged list; that same list object is then cleared, so a listener that needs it
			// later must copy it.
			if (center.backCount == center.messengerMap.size()) {
				center.backListener.onSuc(center.backList);

				center.backList.clear();
				center.backCount = 0;
			}
			break;
		}

		default:
			super.handleMessage(msg);
			break;

		}
	}

}
