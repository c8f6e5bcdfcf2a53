/*
 * Covers the push service's life outside message handling: the restart alarm and crash-loop guard,
 * account bind and unbind, stop and package removal, the ServiceWatcher run for another app,
 * hand-over to a newer app with network access, and the network-access check after channel errors.
 * Each test begins with startPush from PushTestBase. It then drives the service through
 * PushManager's remote binder, broadcasts or direct calls, and waits with waitFor on server or
 * storage state. Services in other packages are played by service objects built in this process
 * and bound to those components through Robolectric shadows. ServiceWatcher's static
 * pushAppKeyMatched flag outlives each test, so it is reset afterwards.
 */
package com.yy.pushsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import com.sun.net.httpserver.HttpServer;
import com.yy.pushsvc.network.NetworkAccess;
import com.yy.pushsvc.network.NetworkAccess2;
import com.yy.pushsvc.network.NetworkStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keep-alive, the watcher, hand-over, package removal, network access, account bind, unregistering.
 */
public class PushServiceLifeTest extends PushTestBase {
	@After
	public void forgetWatcherProcess() {
		// the watcher runs in a process of its own on a device, and its flags end with it
		ServiceWatcher.pushAppKeyMatched = false;
	}

	@Test
	public void restartAlarmStartsTheStickyServiceAndACrashLoopStopsIt() throws Exception {
		startPush();
		Intent restart = null;
		// Picks the alarm whose intent names the alarm-manager starter; it must repeat every five
		// minutes and target HJPushService.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent saved = shadowOf(alarm.operation).getSavedIntent();
			if (ServiceNames.getAlarmManagerName().equals(saved.getStringExtra("StarterIdenfication"))) {
				assertEquals(5 * 60 * 1000L, alarm.interval);
				restart = saved;
			}
		}
		assertEquals(HJPushService.class.getName(), restart.getComponent().getClassName());
		// Started by that alarm intent, the service asks to be restarted if it is killed.
		assertEquals(Service.START_STICKY, service.onStartCommand(restart, 0, 2));

		// four starts in the last minute are on record: the fifth stops the service
		service.getPushStorage().setStartTimeInfo(System.currentTimeMillis() / 1000, 4);
		// Four recorded starts plus this one make five within the minute, so the new instance
		// stops itself on creation and returns START_NOT_STICKY.
		HJPushService again = Robolectric.buildService(HJPushService.class).create().get();
		assertTrue(shadowOf(again).isStoppedBySelf());
		assertEquals(Service.START_NOT_STICKY, again.onStartCommand(restart, 0, 1));
	}

	@Test
	public void accountBindAndUnbindResultsReachTheApp() throws Exception {
		startPush();
		// appBind leads to a RegPushAppRes intent for the app carrying 200 and the account, and it
		// marks app 1001 as bound.
		PushManager.getInstance().getRemoteService().appBind(1001, "alice", "sig".getBytes());
		waitFor(() -> sentToApp("RegPushAppRes").size() == 1);
		Intent bound = sentToApp("RegPushAppRes").get(0);
		assertEquals(200, bound.getIntExtra("RegPushAppRes", -1));
		assertEquals("alice", bound.getStringExtra("account"));
		assertTrue(service.getAppManager().getApp(1001).isBound());

		PushManager.getInstance().getRemoteService().appUnbind(1001, "alice", null);
		waitFor(() -> sentToApp("UnregPushAppRes").size() == 1);
		assertEquals("alice", sentToApp("UnregPushAppRes").get(0).getStringExtra("account"));
	}

	@Test
	public void stopServiceThroughTheBinderDeregistersTheApp() throws Exception {
		startPush();
		// Stopping the only app removes it from memory, the database and the token map, and the
		// service stops itself.
		PushManager.getInstance().getRemoteService().stopService(1001);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(service.getAppManager().getApp(1001));
		assertNull(service.getPushStorage().getAppInfoFromDB(1001));
		assertFalse(service.getTokenMap().containsKey(1001));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void removingARegisteredAppUnbindsDeregistersAndDropsIt() throws Exception {
		String token = startPush();
		installApp("com.other.app");
		// The other app's watcher component is declared unbindable, so registering app 2002 binds
		// no watcher there.
		shadowOf(app).declareComponentUnbindable(new ComponentName("com.other.app", ServiceWatcher.class.getName()));
		registerApp(2002, "com.other.app", 1, null);
		PushManager.getInstance().getRemoteService().appBind(2002, "bob", null);
		// The server lists bob for app 2002 once the bind has reached it.
		waitFor(() -> "bob".equals(server.getAccounts(token).get(2002)));

		shadowOf(app.getPackageManager()).removePackage("com.other.app");
		// The package is removed and the removal broadcast is sent as the system would; the server
		// then drops 2002's account while app 1001 stays registered.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.app")));
		waitFor(() -> !server.getAccounts(token).containsKey(2002));

		assertNull(service.getAppManager().getApp(2002));
		assertNull(service.getPushStorage().getAppInfoFromDB(2002));
		assertFalse(service.getTokenMap().containsKey(2002));
		assertTrue(service.getAppManager().getApp(1001).isRegistered());
	}

	/** The next start of this service by this starter; binds are listed among the starts too. */
	private Intent nextStarted(Class<?> service, String starter) {
		// Drains the shadow's queue of started services, so any intent passed over here is gone
		// for later calls.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (service.getName().equals(intent.getComponent().getClassName())
					&& starter.equals(intent.getStringExtra("StarterIdenfication"))) {
				return intent;
			}
		}
		return null;
	}

	/** A second app registers; its watcher is started and bound, as watcherInit asks. */
	private ServiceWatcher registerAppWithWatcher(int appKey, String pkg) throws Exception {
		installApp(pkg);
		ComponentName watcherName = new ComponentName(pkg, ServiceWatcher.class.getName());
		// The watcher runs in this process, and its binder is returned for the other package's
		// watcher component.
		ServiceWatcher watcher = Robolectric.buildService(ServiceWatcher.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(watcherName), watcherName,
				watcher.onBind(new Intent()));
		registerApp(appKey, pkg, 1, null);
		// The push service starts the watcher under its own starter name; calling onStartCommand
		// by hand lets the watcher connect back, which watcherConnected shows.
		Intent start = nextStarted(ServiceWatcher.class, ServiceNames.getServiceName());
		assertEquals(watcherName, start.getComponent());
		watcher.onStartCommand(start, 0, 1);
		waitFor(() -> service.watcherConnected);
		return watcher;
	}

	@Test
	public void watcherOfASecondAppRestartsThePushServiceWhenItsBindingDrops() throws Exception {
		startPush();
		ServiceWatcher watcher = registerAppWithWatcher(2002, "com.other.app");
		// The watcher has taken the push service's app key, 1001.
		assertEquals(1001, watcher.pushAppKey);

		// the push service's binding drops: the watcher restarts it
		ServiceConnection toService = null;
		// The last WatcherConnection among the bound connections is the watcher's link to the push
		// service.
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			if (connection instanceof WatcherConnection) {
				toService = connection;
			}
		}
		toService.onServiceDisconnected(new ComponentName(app, HJPushService.class));
		// When that link drops, the watcher starts HJPushService in this app's package under the
		// watcher starter name.
		Intent restart = nextStarted(HJPushService.class, ServiceNames.getWatcherName());
		assertEquals(app.getPackageName(), restart.getComponent().getPackageName());

		// the timed health check restarts a push service that no longer runs
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<ActivityManager.RunningServiceInfo>());
		// With no running services listed, message 501 on the watcher's handler runs the check
		// that starts the push service again.
		watcher.handler.sendEmptyMessage(501);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(nextStarted(HJPushService.class, ServiceNames.getWatcherName()));

		// the package of the push service is removed: the watcher starts the other app's service
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.other.app", nextStarted(HJPushService.class, ServiceNames.getWatcherName()).getComponent().getPackageName());
	}

	@Test
	public void newerAppWithNetworkAccessTakesOverAndTheAppRebinds() throws Exception {
		String token = startPush();
		registerAppWithWatcher(2002, "com.other.app");
		installApp("com.new.app");
		NetworkAccess access = new NetworkAccess(NetworkStatus.ACCESS_NETWORK);
		// A version code one above this service's, with ACCESS_NETWORK, makes this service stop
		// itself and start the new package's service.
		PushManager.getInstance().getRemoteService().doAppAuthentication(2003, null, "com.new.app",
				ServiceNames.getVersionCode() + 1, true, access.toBytes(), null, null, null);

		waitFor(() -> shadowOf(service).isStoppedBySelf());
		Intent takeOver = nextStarted(HJPushService.class, ServiceNames.getServiceName());
		assertEquals("com.new.app", takeOver.getComponent().getPackageName());
		// The hand-over intent carries the token and the serialized app list, under the
		// com.yy.pushsvc.PushAppManager extra, in which 1001 is still registered.
		assertEquals(token, takeOver.getStringExtra("token"));
		AppManager apps = new AppManager();
		apps.loadBytes(takeOver.getByteArrayExtra("com.yy.pushsvc.PushAppManager"));
		assertTrue(apps.getApp(1001).isRegistered());
		assertTrue(ServiceWatcher.pushAppKeyMatched);

		// the old service is gone and the new one announces itself: the app binds to it
		for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
			// The app loses its connection to the old service; the NewPushServiceStarted broadcast
			// then makes PushManager bind to the new binder.
			if (connection instanceof PushServiceConnection) {
				connection.onServiceDisconnected(new ComponentName(app, HJPushService.class));
			}
		}
		ComponentName newName = new ComponentName("com.new.app", HJPushService.class.getName());
		IBinder newBinder = Robolectric.buildService(HJPushService.class).create().get().onBind(new Intent());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(newName), newName, newBinder);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = newName;
		// The new service is listed as running under a pid other than this process's.
		running.pid = android.os.Process.myPid() + 2;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		app.sendBroadcast(new Intent("PushLocalBroadcast").putExtra("IntentType", "NewPushServiceStarted")
				.putExtra("AppID", 2003).putExtra("AppPackageName", "com.new.app"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(newBinder, PushManager.getInstance().getRemoteService().asBinder());
	}

	@Test
	public void channelErrorRunsTheAccessCheckAndTheWatcherAnswersWithThePolicy() throws Exception {
		List<String> requests = new CopyOnWriteArrayList<String>();
		HttpServer web = startWebServer(requests);
		try {
			startPush();
			// the push server goes away: the channel reports errors, and with a network up the
			// service probes the web
			server.close();
			// The first web request made after the channel errors is the probe to the fixed host
			// checked next.
			waitFor(() -> requests.size() > 0);
			assertTrue(requests.get(0).startsWith("www.baidu.com"));

			// the app's watcher is asked for the network access and answers the service, which
			// stores it in place of the app's old policy
			AppInfo self = service.getAppInfo(1001);
			// REJECT is stored first, so a mobile ACCESS found later can only have come from the
			// watcher's answer.
			self.setPrimaryPolicy(NetworkAccess2.REJECT);
			service.setAppInfo(self);
			ServiceWatcher watcher = Robolectric.buildService(ServiceWatcher.class).create().get();
			// A plain start first, then one asking for network access for app 1001 in this
			// package.
			watcher.onStartCommand(new Intent(), 0, 1);
			watcher.onStartCommand(new Intent().putExtra("WhyToStartWatcher", "StartWatcherToGetNetAccess")
					.putExtra("AppID", 1001).putExtra("AppPackageName", app.getPackageName())
					.putExtra("WatcherPackageName", app.getPackageName()), 0, 2);
			waitFor(() -> service.getPushStorage().getAppInfoFromDB(1001).getPolicyPair().mobile == NetworkAccess2.ACCESS);
		} finally {
			web.stop(0);
		}
	}
}
