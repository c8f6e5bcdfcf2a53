package com.yy.pushsvc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.yy.hdpush.api.PushClient;
import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.state.PushState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import pushserver.PushServer;

/**
 * Runs the push service against the stand-in push server. The test does the host's part: it
 * creates HJPushService, hands its binder to bindService, starts it with the intent PushManager
 * sent, lists it as running in its own process and runs the HJRemoteService starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class PushTestBase {
	protected PushServer server;
	protected Application app;
	protected HJPushService service;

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
	protected String startPush() throws Exception {
		launch();
		return awaitToken();
	}

	protected void launch() {
		service = Robolectric.buildService(HJPushService.class).create().get();
		ComponentName name = new ComponentName(app, HJPushService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name,
				service.onBind(new Intent()));
		PushClient.getInstance().init(app, "1001", "test", "1.0.0");
		service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = name;
		running.pid = android.os.Process.myPid() + 1;
		running.process = app.getPackageName() + ":push";
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
	}

	protected String awaitToken() throws Exception {
		waitFor(() -> PushClient.getInstance().getToken() != null && server.getApps(PushClient.getInstance().getToken()).contains(1001));
		return PushClient.getInstance().getToken();
	}

	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	/** Checks the state timer of this key is due after the delay, then fires it now. */
	protected void fireStateTimer(String key, long delayMs) throws Exception {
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

	protected void setNetwork(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Starts, as the host does, each HJRemoteService that was asked for. */
	protected void runRemoteServices() {
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (HJRemoteService.class.getName().equals(intent.getComponent().getClassName())) {
				// A device copies a broadcast's intent when it is sent; Robolectric hands the same
				// object to the receivers later, so the host copies it here.
				HJRemoteService remote = new HJRemoteService() {
					@Override
					public void sendBroadcast(Intent broadcast) {
						super.sendBroadcast(new Intent(broadcast));
					}
				};
				ServiceController.of(remote, intent).create().startCommand(0, 1);
			}
		}
	}

	/** A message body: title, text, URL, payload, then the extras as key/value pairs. */
	protected static byte[] body(String title, String text, String url, byte[] payload, String... extras) {
		Marshallable body = new Marshallable();
		body.pushString16(title);
		body.pushString16(text);
		body.pushString16(url);
		body.pushBytes16(payload);
		Map<String, String> map = new TreeMap<String, String>();
		for (int i = 0; i < extras.length; i += 2) {
			map.put(extras[i], extras[i + 1]);
		}
		body.pushMap(map, String.class);
		return body.toBytes();
	}

	/** Has the server push a message and waits until the service has stored it. */
	protected void deliver(String token, int kind, long msgId, int type, byte[] body) throws Exception {
		server.queueMessage(token, kind, 7L, msgId, type, body);
		waitFor(() -> !service.getPushStorage().isNewMsg(msgId));
		runRemoteServices();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The broadcasts sent to the app's receiver action that carry this extra. */
	protected List<Intent> sentToApp(String extra) {
		return sent("com.yy.pushsrv.1001", extra);
	}

	/** Installs another app of the maker, with the push services declared. */
	protected void installApp(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(pkg, HJPushService.class.getName()));
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(pkg, ServiceWatcher.class.getName()));
	}

	/** Registers another app with the push service, as its PushManager does, and waits for the result. */
	protected void registerApp(int appKey, String pkg, int version, byte[] policy) throws Exception {
		PushManager.getInstance().getRemoteService().doAppAuthentication(appKey, null, pkg, version, true, policy, null, null, null);
		waitFor(() -> service.getAppManager().getApp(appKey) != null && service.getAppManager().getApp(appKey).isRegistered());
	}

	/** The broadcasts sent to this action that carry this extra. */
	protected List<Intent> sent(String action, String extra) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction()) && intent.hasExtra(extra)) {
				found.add(intent);
			}
		}
		return found;
	}

	/**
	 * A stand-in web server on 127.0.0.1:80 (the probe and upload hosts resolve here) that answers
	 * 200 and keeps each request's Host header and body. Port 80 is shared with the other HTTP
	 * stand-ins, so this waits while another run holds it.
	 */
	protected HttpServer startWebServer(List<String> requests) throws Exception {
		HttpServer http = null;
		for (int i = 0; http == null; i++) {
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (java.net.BindException e) {
				if (i == 120) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		http.createContext("/", exchange -> {
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
				body.write(buffer, 0, n);
			}
			byte[] reply = "http://stored.example/log.zip".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
			requests.add(exchange.getRequestHeaders().getFirst("Host") + " " + new String(body.toByteArray(), "ISO-8859-1"));
		});
		http.start();
		return http;
	}
}
