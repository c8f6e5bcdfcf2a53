package com.yy.pushsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Issue 10: keep-alive, account bind, unregistering.
 */
public class PushServiceLifeTest extends PushTestBase {
	@Test
	public void restartAlarmStartsTheStickyServiceAndACrashLoopStopsIt() throws Exception {
		startPush();
		Intent restart = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent saved = shadowOf(alarm.operation).getSavedIntent();
			if (ServiceNames.getAlarmManagerName().equals(saved.getStringExtra("StarterIdenfication"))) {
				assertEquals(5 * 60 * 1000L, alarm.interval);
				restart = saved;
			}
		}
		assertEquals(HJPushService.class.getName(), restart.getComponent().getClassName());
		assertEquals(Service.START_STICKY, service.onStartCommand(restart, 0, 2));

		// four starts in the last minute are on record: the fifth stops the service
		service.getPushStorage().setStartTimeInfo(System.currentTimeMillis() / 1000, 4);
		HJPushService again = Robolectric.buildService(HJPushService.class).create().get();
		assertTrue(shadowOf(again).isStoppedBySelf());
		assertEquals(Service.START_NOT_STICKY, again.onStartCommand(restart, 0, 1));
	}

	@Test
	public void accountBindAndUnbindResultsReachTheApp() throws Exception {
		startPush();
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
		shadowOf(app).declareComponentUnbindable(new ComponentName("com.other.app", ServiceWatcher.class.getName()));
		registerApp(2002, "com.other.app", 1, null);
		PushManager.getInstance().getRemoteService().appBind(2002, "bob", null);
		waitFor(() -> "bob".equals(server.getAccounts(token).get(2002)));

		shadowOf(app.getPackageManager()).removePackage("com.other.app");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.other.app")));
		waitFor(() -> !server.getAccounts(token).containsKey(2002));

		assertNull(service.getAppManager().getApp(2002));
		assertNull(service.getPushStorage().getAppInfoFromDB(2002));
		assertFalse(service.getTokenMap().containsKey(2002));
		assertTrue(service.getAppManager().getApp(1001).isRegistered());
	}
}
