/*
 * Exercises how the push service handles delivered messages, using PushTestBase's helpers and
 * reading results back from the Robolectric shadows of NotificationManager and the application.
 * The fourth deliver argument picks the outcome: a typed notification, a broadcast notification, a
 * custom JSON message, a receipt-only message or a log upload. A notification_ctrl of 0 hides a
 * message, and a custom JSON message shows only once for repeated deliveries. Receipt states are
 * tracked per message id, reported to the server and cleared by acks. The last test works on
 * storage directly: receipt keys past their age are dropped, and only the newest 500 messages are
 * kept.
 */
package com.yy.pushsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.yy.hdpush.api.PushMessageParser;
import com.yy.hdpush.api.PushReceiptCache;
import com.yy.hdpush.core.common.TaskExecutor;
import com.yy.hdpush.core.common.crypto.DataCipher;
import com.yy.pushsvc.message.PacketEntry;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * Messages from the server become notifications, clicks and app messages; old data is cleared.
 */
public class PushMessageTest extends PushTestBase {
	/**
	 * Lists all notifications posted so far, as the shadow NotificationManager recorded them.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Returns the first notification whose EXTRA_TITLE equals the title, or null when none does.
	 */
	private Notification notificationTitled(String title) {
		for (Notification n : notifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return n;
			}
		}
		return null;
	}

	/** Taps the notification as the system does: its PendingIntent, then the service it starts. */
	private void click(Notification n) throws Exception {
		n.contentIntent.send();
		// Runs the service start that the PendingIntent queued, then idles the main looper so that
		// any activity the service starts is recorded.
		runRemoteServices();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void specialTypesPostNotificationsUnlessTheControlForbids() throws Exception {
		String token = startPush();
		deliver(token, 1001, 1, 100, body("Only", "just text", "", null, "ticker", "t100"));
		deliver(token, 1001, 2, 101, body("Url", "a page", "http://www.qq.com/a", null, "ticker", "t101"));
		deliver(token, 1001, 3, 102, body("App", "the app", "", null, "ticker", "t102"));
		deliver(token, 1001, 4, 103, body("Activity", "a screen", "", null, "ticker", "t103",
				"activity", "com.duowan.dwdp.MainActivity"));
		// Same type as message 100, but notification_ctrl 0 keeps it from posting, so four
		// notifications are expected, not five.
		deliver(token, 1001, 5, 100, body("Hidden", "app runs", "", null, "ticker", "t5", "notification_ctrl", "0"));

		assertEquals(4, notifications().size());
		Notification url = notificationTitled("Url");
		assertEquals("t101", url.tickerText.toString());
		assertEquals("a page", url.extras.getString(Notification.EXTRA_TEXT));
		// Typed messages use the launcher icon, while the broadcast test below expects
		// Resources.yy_bear_logo.
		assertEquals(Resources.ic_launcher, url.getSmallIcon().getResId());
		assertNull(notificationTitled("Hidden"));
	}

	@Test
	public void clickReportsTheTappedMessageAndOpensItsTarget() throws Exception {
		String token = startPush();
		deliver(token, 1001, 21, 101, body("First", "page a", "http://www.qq.com/a", null, "ticker", "a"));
		deliver(token, 1001, 22, 101, body("Second", "page b", "http://www.qq.com/b", null, "ticker", "b"));
		deliver(token, 1001, 23, 102, body("App", "the app", "", "p".getBytes(), "ticker", "c"));

		click(notificationTitled("First"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.qq.com/a", opened.getDataString());
		// After the click, message 21 has state 5 and the unclicked message 22 still has state 1
		// in the storage's per-message state map.
		assertEquals(5L, (long) service.getPushStorage().getUnreportedMsgs().get(21L));
		assertEquals(1L, (long) service.getPushStorage().getUnreportedMsgs().get(22L));

		click(notificationTitled("App"));
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.duowan.dwdp.MainActivity", opened.getComponent().getClassName());
		// Message 23's payload bytes reach the started activity as the NotificationPayload extra.
		assertEquals("p", new String(opened.getByteArrayExtra("NotificationPayload")));
	}

	@Test
	public void broadcastMessageShowsTheSimpleNotification() throws Exception {
		String token = startPush();
		// App key 0 and type 1 make a broadcast; the checks below show its ticker is the title and
		// its icon is Resources.yy_bear_logo.
		deliver(token, 0, 31, 1, body("News", "for everyone", "", null));

		Notification n = notifications().get(0);
		assertEquals("News", n.tickerText.toString());
		assertEquals(Resources.yy_bear_logo, n.icon);
		// A second broadcast with non-ASCII text must keep its ticker text unchanged.
		deliver(token, 0, 32, 1, body("新闻", "大家好", "", null));
		assertTrue(notifications().stream().anyMatch(shown -> "新闻".equals(shown.tickerText.toString())));
	}

	@Test
	public void customMessageReachesTheAppReceiverOnceAndItsClickActs() throws Exception {
		String token = startPush();
		String json = "{\"pushid\":\"p1\",\"type\":1,\"notificationMsg\":{\"title\":\"Hello\",\"content\":\"from HdPush\","
				+ "\"actionType\":2,\"url\":\"http://www.qq.com/news\"}}";
		// Type 0 carries the JSON as payload; message ids 41 and 42 share one pushid and must post
		// a single notification.
		deliver(token, 1001, 41, 0, body("", "", "", json.getBytes("UTF-8")));
		deliver(token, 1001, 42, 0, body("", "", "", json.getBytes("UTF-8")));

		assertEquals(1, notifications().size());
		// This click sends the PendingIntent with no remote service run, and its url action still
		// opens the page.
		notificationTitled("Hello").contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.qq.com/news", opened.getDataString());
	}

	@Test
	public void deliveredMessageIsReportedAsReceived() throws Exception {
		String token = startPush();
		deliver(token, 1001, 51, 0, body("", "", "", "{\"type\":2}".getBytes("UTF-8")));
		// Delivery records state 3 for message 51; event 2 then sends the report, after which the
		// server holds 3 for it.
		waitFor(() -> Long.valueOf(3L).equals(service.getPushStorage().getUnreportedMsgs().get(51L)));

		service.sendEventToService(2, null);
		waitFor(() -> Long.valueOf(3L).equals(server.getReceipts(token).get(51L)));

		// two reports in flight, the later one sent after the message was opened: their acks clear 3, then 7
		deliver(token, 1001, 52, 0, body("", "", "", "{\"type\":2}".getBytes("UTF-8")));
		waitFor(() -> Long.valueOf(3L).equals(service.getPushStorage().getUnreportedMsgs().get(52L)));
		// Adding state 4, then clearing 3 and then 7, must leave no entry for message 52.
		service.getPushStorage().addMsgState(52L, 4L);
		service.getPushStorage().clearMsgState(52L, 3L);
		service.getPushStorage().clearMsgState(52L, 7L);
		assertNull(service.getPushStorage().getUnreportedMsgs().get(52L));
	}

	@Test
	public void logUploadCommandWaitsForWifiThenPostsTheZippedLog() throws Exception {
		List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<String>();
		HttpServer http = startWebServer(uploads);
		try {
			String token = startPush();
			// Type 10000 asks for a log upload; with no Wi-Fi, nothing has been posted yet.
			deliver(token, 1001, 61, 10000, body("", "", "", null));
			assertTrue(uploads.isEmpty());

			ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			// Wi-Fi becomes the only network: it is set as connected, mobile is removed, and
			// idling the looper lets the service see the change.
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
			shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
			setNetwork(wifi);
			shadowOf(android.os.Looper.getMainLooper()).idle();

			waitFor(() -> !uploads.isEmpty());
			// The multipart file name carries app key 1001, uid 7 and message id 61, and the
			// zipped log holds pushsvc_log.txt.
			assertTrue(uploads.get(0).contains("filename=\"HJPushLog_AppKey1001_UID7_MsgID61_UploadTime"));
			assertTrue(uploads.get(0).contains("pushsvc_log.txt"));
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void oldReceiptKeysAndMessagesBeyondTheNewest500AreCleared() throws Exception {
		// The receipt cache is a JSON object of keys and times, encrypted with DataCipher and
		// stored on external storage under the package name.
		File cache = new File(Environment.getExternalStorageDirectory(), "statssdk/hdpush/" + app.getPackageName() + ".db");
		cache.getParentFile().mkdirs();
		JSONObject keys = new JSONObject();
		// One key 11 days old and one 9 days old; checkAndRecord adds pushid n and drops what is
		// past the age limit, so 2 keys remain, one of them recent.
		keys.put("old", System.currentTimeMillis() - 11 * 24 * 3600 * 1000L);
		keys.put("recent", System.currentTimeMillis() - 9 * 24 * 3600 * 1000L);
		Files.write(cache.toPath(), DataCipher.encrypt(keys.toString().getBytes("UTF-8")).getBytes());
		PushReceiptCache.checkAndRecord(app, PushMessageParser.parseMessage("{\"pushid\":\"n\"}"));
		java.util.concurrent.CountDownLatch cleared = new java.util.concurrent.CountDownLatch(1);
		// A task queued behind the clean-up on the shared executor; its latch shows the clean-up
		// has run before the file is read.
		TaskExecutor.getInstance().execute(cleared::countDown);
		assertTrue(cleared.await(10, java.util.concurrent.TimeUnit.SECONDS));
		JSONObject left = new JSONObject(new String(DataCipher.decrypt(new String(Files.readAllBytes(cache.toPath()))), "UTF-8"));
		assertEquals(2, left.length());
		assertTrue(left.has("recent"));

		PushDBHelper storage = new PushDBHelper(app);
		// Records 502 messages with endTime 1 to 502, the key of the unreported map; only the
		// newest 500 stay, so 1 and 2 go and 3 to 502 remain.
		for (long id = 1; id <= 502; id++) {
			PacketEntry msg = new PacketEntry();
			msg.endTime = id;
			storage.recordMsg(msg);
		}
		Map<Long, Long> kept = storage.getUnreportedMsgs();
		assertEquals(500, kept.size());
		assertFalse(kept.containsKey(2L));
		assertTrue(kept.containsKey(3L) && kept.containsKey(502L));
	}
}
