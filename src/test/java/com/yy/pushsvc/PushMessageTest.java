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

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/**
 * Issue 9: messages from the server become notifications, clicks and app messages.
 */
public class PushMessageTest extends PushTestBase {
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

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
		deliver(token, 1001, 5, 100, body("Hidden", "app runs", "", null, "ticker", "t5", "notification_ctrl", "0"));

		assertEquals(4, notifications().size());
		Notification url = notificationTitled("Url");
		assertEquals("t101", url.tickerText.toString());
		assertEquals("a page", url.extras.getString(Notification.EXTRA_TEXT));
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
		assertEquals(5L, (long) service.getPushStorage().getUnreportedMsgs().get(21L));
		assertEquals(1L, (long) service.getPushStorage().getUnreportedMsgs().get(22L));

		click(notificationTitled("App"));
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.duowan.dwdp.MainActivity", opened.getComponent().getClassName());
		assertEquals("p", new String(opened.getByteArrayExtra("NotificationPayload")));
	}

	@Test
	public void broadcastMessageShowsTheSimpleNotification() throws Exception {
		String token = startPush();
		deliver(token, 0, 31, 1, body("News", "for everyone", "", null));

		Notification n = notifications().get(0);
		assertEquals("News", n.tickerText.toString());
		assertEquals(Resources.yy_bear_logo, n.icon);
	}

	@Test
	public void customMessageReachesTheAppReceiverOnceAndItsClickActs() throws Exception {
		String token = startPush();
		String json = "{\"pushid\":\"p1\",\"type\":1,\"notificationMsg\":{\"title\":\"Hello\",\"content\":\"from HdPush\","
				+ "\"actionType\":2,\"url\":\"http://www.qq.com/news\"}}";
		deliver(token, 1001, 41, 0, body("", "", "", json.getBytes("UTF-8")));
		deliver(token, 1001, 42, 0, body("", "", "", json.getBytes("UTF-8")));

		assertEquals(1, notifications().size());
		notificationTitled("Hello").contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.qq.com/news", opened.getDataString());
	}

	@Test
	public void deliveredMessageIsReportedAsReceived() throws Exception {
		String token = startPush();
		deliver(token, 1001, 51, 0, body("", "", "", "{\"type\":2}".getBytes("UTF-8")));
		waitFor(() -> Long.valueOf(3L).equals(service.getPushStorage().getUnreportedMsgs().get(51L)));

		service.sendEventToService(2, null);
		waitFor(() -> Long.valueOf(3L).equals(server.getReceipts(token).get(51L)));
	}
}
