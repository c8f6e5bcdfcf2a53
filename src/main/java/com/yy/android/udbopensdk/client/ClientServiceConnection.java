/*
 * Keeps ClientCenter.messengerMap in step with bound services. A connection adds a Messenger
 * wrapping the service binder under the service's package name, and a disconnection removes it.
 */
package com.yy.android.udbopensdk.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

class ClientServiceConnection implements ServiceConnection {
	final ClientCenter center;

	ClientServiceConnection(ClientCenter clientCenter) {
		this.center = clientCenter;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// 保存远程服务的Messenger
		com.yy.android.udbopensdk.log.LogUtil.i("ClientCenter",
				"onServiceConnected , name = %s ", name.getPackageName());
		String packageName = name.getPackageName();
		// A later connection for the same package replaces its Messenger. The map's size is what
		// ClientMessageHandler compares its reply count against.
		if (!TextUtils.isEmpty(packageName)) {
			Messenger messenger = new Messenger(binder);
			// 添加进messengerMap
			center.messengerMap.put(packageName, messenger);

		}

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		String packageName = name.getPackageName();

		if (!TextUtils.isEmpty(packageName)) {
			center.messengerMap.remove(packageName);

		}

	}

}
