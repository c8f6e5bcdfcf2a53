/*
 * Checks the push service's connection to the server run by PushTestBase. The tests cover the
 * first login and token, the heartbeat alarm and the receipts it reports, and reconnection after a
 * refused login, a lost network and a forced logout. The last test covers the debug config file
 * and the file log it turns on.
 */
package com.yy.pushsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.yy.pushsvc.message.PacketEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/**
 * The connection: login and token, heartbeat and receipts, reconnects, debug config and file log.
 */
public class PushServiceTest extends PushTestBase {
	@Test
	public void initLogsInRegistersAndHandsTheTokenToTheApp() throws Exception {
		// startPush returns the token the server issued; the same token must be online, stored in
		// device info, and app 1001 must be registered.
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
		// Message 4242 is recorded and given state 2; after one heartbeat the server holds 3 for
		// it, and the ack empties the unreported map.
		service.getPushStorage().addMsgState(4242L, 2L);

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm heartbeat = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (ServiceNames.getPushAlarmAction().equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				heartbeat = alarm;
			}
		}
		assertNotNull(heartbeat);
		// The heartbeat alarm repeats every 270 seconds; sending its PendingIntent runs one beat
		// at once.
		assertEquals(270 * 1000L, heartbeat.interval);
		heartbeat.operation.send();

		waitFor(() -> Long.valueOf(3L).equals(server.getReceipts(token).get(4242L)));
		waitFor(() -> service.getPushStorage().getUnreportedMsgs().isEmpty());
	}

	@Test
	public void reconnectsAfterLoginFailureConnectivityChangeAndForcedOut() throws Exception {
		// The server refuses the first login; firing the 60-second reconnect timer lets the second
		// attempt succeed.
		server.refuseLogins(1);
		launch();
		fireStateTimer("SM_500_RECONNECT_TIMER", 60 * 1000L);
		String token = awaitToken();

		NetworkInfo network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// With no network the service goes offline, and restoring the earlier network brings the
		// same token back online.
		setNetwork(null);
		waitFor(() -> !server.isOnline(token));
		setNetwork(network);
		waitFor(() -> server.isOnline(token));

		assertTrue(server.forceOut(token));
		waitFor(() -> !server.isOnline(token));
		// After forceOut, firing the 30-second forced-out timer starts the reconnect.
		fireStateTimer("SM_FORCED_OUT_TIMER", 30 * 1000L);
		waitFor(() -> server.isOnline(token));
	}

	@Test
	public void debugConfigSetsServerAndLogAndTheFileLogIsWritten() throws Exception {
		// The config file on external storage sets the server ip and turns logging on, and it must
		// be written before startPush.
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
		// The file log lies in PushFileHelper's log directory and records that onStartCommand
		// found the config ip.
		String log = new String(Files.readAllBytes(new File(PushFileHelper.getInstance().getLogDir(), "pushsvc_log.txt").toPath()));
		assertTrue(log.contains("HJPushService.onStartCommand has config ip"));
	}
}
