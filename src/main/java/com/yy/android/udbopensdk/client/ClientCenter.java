/*
 * Collects accounts from other installed apps over Messenger IPC. On construction, and when
 * getAccount runs five or more minutes after the last scan, it binds a service in each other
 * user-installed package, using the package name plus ".udb.service" as the action.
 * ClientServiceConnection fills messengerMap as those services connect. getAccount sends message 3
 * to each connected Messenger, with clientMessenger as the reply address. ClientMessageHandler
 * gathers the replies in backList and backCount until there is one per map entry.
 */
package com.yy.android.udbopensdk.client;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.callback.ITransferAccountBack;
import com.yy.android.udbopensdk.entity.TransferAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClientCenter {

	private static final String TAG = "ClientCenter";

	private final static String SERVICE_ACTION_TAIL = ".udb.service"; // 匹配action
																		// tail

	private ServiceConnection connection = new ClientServiceConnection(this);

	/**
	 * packagename, 远程Service Messenger
	 */
	Map<String, Messenger> messengerMap = new HashMap<String, Messenger>();

	// 更新时间
	private long preUpdateTime = 0;
	/**
	 * Replies counted in the current round; ClientMessageHandler resets it to zero once it equals
	 * messengerMap's size.
	 */
	int backCount = 0;
	List<TransferAccount> backList = new ArrayList<TransferAccount>();

	private Handler clientHandler = new ClientMessageHandler(this);

	/**
	 * Passed as replyTo so remote services answer into clientHandler.
	 */
	private Messenger clientMessenger = new Messenger(clientHandler);
	
	ITransferAccountBack backListener;

	public ClientCenter(Context context) {
		init(context);
	}

	/**
	 * 绑定服务
	 * 
	 * @param context
	 * @param action
	 */
	private void bindService(Context context, String action, String packageName) {
		// 判断messengerMap中是否已经存在，已经有了，就不处理了
		Messenger messenger = messengerMap.get(packageName);
		com.yy.android.udbopensdk.log.LogUtil.i(TAG, " messenger = %s",
				messenger);
		// Packages that already have a Messenger are not bound again, so a rescan binds only new
		// or disconnected ones.
		if (messenger == null) {
			com.yy.android.udbopensdk.log.LogUtil.i(TAG,
					" action = %s,| packageName = %s", action, packageName);
			Intent intent = new Intent(action);
			intent.setPackage(packageName);
			// Binding is asynchronous: the map gains the entry later, in onServiceConnected.
			context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {

		com.yy.android.udbopensdk.log.LogUtil.i(TAG, " init ");
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

		List<PackageInfo> selfInstallPackageList = new ArrayList<PackageInfo>();

		for (PackageInfo packageInfo : packageInfos) {

			/**
			 * 获取第三方用户安装的应用，不包含系统默认应用
			 */
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
					&& (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
				// Skips the hosting app itself.
				if (!packageInfo.packageName.equals(context.getPackageName())) {
					selfInstallPackageList.add(packageInfo);
				}
			}
		}

		com.yy.android.udbopensdk.log.LogUtil.i(TAG, " selfInstallPackageList size = "
				+ (selfInstallPackageList.size()));

		for (PackageInfo packageInfo : selfInstallPackageList) {
			String packageName = packageInfo.packageName;
			// A package named a.b is bound with the action a.b.udb.service.
			bindService(context,
					new StringBuilder(  packageName ).append(SERVICE_ACTION_TAIL).toString(),
					packageName);
		}
		
		// Restarts the five-minute window checked in getAccount.
		preUpdateTime = System.currentTimeMillis();

	}

	private void sendMessage(String pkn) {

		System.out.println("发送一个消息：获取其他APP的用户");
		Messenger messenger = messengerMap.get(pkn);

		/**
		 * send msg
		 */
		if (messenger != null) {
			Message msg = Message.obtain(null, 3);
			msg.replyTo = clientMessenger;

			try {
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取app绑定账户
	 * 
	 * @param listerner
	 */
	public void getAccount(ITransferAccountBack listerner) {
		// 定时更新
		if (System.currentTimeMillis() - preUpdateTime >= 5 * 60 * 1000) {
			// 5 * 60 * 1000 = 300000 ms since the last scan triggers a rescan; the new bindings
			// connect asynchronously, so they can be missing from this call's send loop.
			init(OpenUdbSdk.INSTANCE.getContext());
		}
		// Replaced on every call; replies still pending from an earlier round go to the newest
		// listener.
		backListener = listerner;

		System.out.println("...app的已经登录后的账户..." + messengerMap.size());
		Set<String> key = messengerMap.keySet();
		for (String packageName : key) {
			System.out.println("...app的已经登录后的账户..." + packageName);
			sendMessage(packageName);
		}
	}

}
