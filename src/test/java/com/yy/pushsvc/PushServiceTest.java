package com.yy.pushsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.yy.hdpush.api.PushClient;
import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.message.PacketEntry;
import com.yy.pushsvc.state.PushState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import pushserver.PushServer;

/**
 * The push service against the stand-in push server. The test does the host's part: it creates
 * HJPushService, hands its binder to bindService, starts it with the intent PushManager sent and
 * lists it as running in its own process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushServiceTest {
	private PushServer server;
	private Application app;
	private HJPushService service;

	@Before
	public void setUp() throws Exception {
		server = new PushServer(0, false).start();
		System.setProperty("pushsvc.server.port", String.valueOf(server.getPort()));
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() throws Exception {
		nativeHelper.stopService();
		server.close();
		PushManager.getInstance().reset();
	}

	/** Starts the app's push client as MyApplication does and returns the token it gets. */
	private String startPush() throws Exception {
		launch();
		return awaitToken();
	}

	private void launch() {
		service = Robolectric.buildService(HJPushService.class).create().get();
		ComponentName name = new ComponentName(app, HJPushService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
		PushClient.getInstance().init(app, "1001", "test", "1.0.0");
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = name;
		running.pid = android.os.Process.myPid() + 1;
		running.process = app.getPackageName() + ":push";
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
	}

	private String awaitToken() throws Exception {
		waitFor(() -> PushClient.getInstance().getToken() != null && server.getApps(PushClient.getInstance().getToken()).contains(1001));
		return PushClient.getInstance().getToken();
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	/** Checks the state timer of this key is due after the delay, then fires it now. */
	private void fireStateTimer(String key, long delayMs) throws Exception {
		Field field = PushState.class.getDeclaredField("pendingTimers");
		field.setAccessible(true);
		Map<?, ?> timers = (Map<?, ?>) field.get(null);
		waitFor(() -> timers.containsKey(key));
		TimerTask task = (TimerTask) timers.get(key);
		long left = task.scheduledExecutionTime() - System.currentTimeMillis();
		assertTrue(left > delayMs - 5000 && left <= delayMs);
		task.cancel();
		task.run();
	}

	private void setNetwork(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void initLogsInRegistersAndHandsTheTokenToTheApp() throws Exception {
		String token = startPush();

		assertTrue(server.isOnline(token));
		assertEquals(token, service.getPushStorage().getPushDeviceInfo().token);
		assertTrue(service.getAppManager().getApp(1001).isRegistered());
	}

	@Test
	public void heartbeatAnswerReportsMessageStatesAndTheAckClearsThem() throws Exception {
		String token = startPush();
		PacketEntry msg = new PacketEntry();
		msg.endTime = 4242L;
		msg.body = new byte[] { 1 };
		service.getPushStorage().recordMsg(msg);
		service.getPushStorage().addMsgState(4242L, 2L);

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm heartbeat = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (ServiceNames.getPushAlarmAction().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				heartbeat = alarm;
			}
		}
		assertNotNull(heartbeat);
		assertEquals(270 * 1000L, heartbeat.interval);
		heartbeat.operation.send();

		waitFor(() -> Long.valueOf(3L).equals(server.getReceipts(token).get(4242L)));
		waitFor(() -> service.getPushStorage().getUnreportedMsgs().isEmpty());
	}

	@Test
	public void reconnectsAfterLoginFailureConnectivityChangeAndForcedOut() throws Exception {
		server.refuseLogins(1);
		launch();
		fireStateTimer("SM_500_RECONNECT_TIMER", 60 * 1000L);
		String token = awaitToken();

		NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		setNetwork(null);
		waitFor(() -> !server.isOnline(token));
		setNetwork(network);
		waitFor(() -> server.isOnline(token));

		assertTrue(server.forceOut(token));
		waitFor(() -> !server.isOnline(token));
		fireStateTimer("SM_FORCED_OUT_TIMER", 30 * 1000L);
		waitFor(() -> server.isOnline(token));
	}

	@Test
	public void debugConfigSetsServerAndLogAndTheFileLogIsWritten() throws Exception {
		File config = new File(Environment.getExternalStorageDirectory(), "HJPushService/config/config.txt");
		config.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(config);
		writer.write("ip:127.0.0.1\nlog:true\n");
		writer.close();

		String token = startPush();

		assertEquals("127.0.0.1", ConfigLoader.getIpAddress());
		assertTrue(ConfigLoader.isLogEnabled());
		assertTrue(ServiceNames.isDebugEnabled());
		assertTrue(server.isOnline(token));
		String log = new String(Files.readAllBytes(new File(PushFileHelper.getInstance().getLogDir(), "pushsvc_log.txt").toPath()));
		assertTrue(log.contains("HJPushService.onStartCommand has config ip"));
	}
}
