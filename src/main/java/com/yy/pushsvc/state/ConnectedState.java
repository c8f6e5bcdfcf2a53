/*
 * Handles every event the push service receives while its link to the push server is up, and picks
 * the case by event type in one if-else chain. A heartbeat response reports storage's unreported
 * message states, and the server's ack clears those entries again. A notification asks for
 * messages, and the fetched batch is handed to the service, acked, and its max broadcast id saved.
 * notifyStatus and lastNotifyTime carry data from the notification event to the later
 * fetched-messages event. Channel, forced-out and system-network events move the service to
 * ConnectingState, ConnectionBrokenState or ForcedOutState through setPushSender.
 */
package com.yy.pushsvc.state;

import android.util.Log;

import com.yy.pushsvc.HJPushService;
import com.yy.pushsvc.PushPrefs;
import com.yy.pushsvc.message.AppRegisterRequest;
import com.yy.pushsvc.message.AuthRequest;
import com.yy.pushsvc.message.AuthResponse;
import com.yy.pushsvc.message.BatchIdsPacket;
import com.yy.pushsvc.message.BatchListPacket;
import com.yy.pushsvc.message.ClockSync;
import com.yy.pushsvc.message.HeartbeatAck;
import com.yy.pushsvc.message.KeyValueBundle;
import com.yy.pushsvc.message.LongMapPacket;
import com.yy.pushsvc.message.MappingPacket;
import com.yy.pushsvc.message.PacketEntry;
import com.yy.pushsvc.message.PacketListResponse;
import com.yy.pushsvc.message.PushAppManagerMessage;
import com.yy.pushsvc.message.ResultCodePacket;
import com.yy.pushsvc.message.StatusPacket;
import com.yy.pushsvc.message.TagSetPacket;
import com.yy.pushsvc.message.TopicAckPacket;
import com.yy.pushsvc.message.TopicPacket;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ConnectedState extends PushState {
	/**
	 * Code from the last server notification (event 7), echoed back as countA in the ack for the
	 * fetched batch (event 9).
	 */
	private int notifyStatus;
	/**
	 * Wall-clock milliseconds of the last notification; it stays -1 until the first one arrives.
	 */
	private long lastNotifyTime;

	/**
	 * A fresh instance is created on each move into this state, so notification data does not
	 * carry over from an earlier connection.
	 */
	public ConnectedState() {
		lastNotifyTime = -1;
		Logger.getInstance().log(LogLevel.INFO, "StateConnected.StateConnected push service is connected to the server.");
	}

	@Override
	public void handleEvent(HJPushService service, int eventType, Object data) {
		Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent state connected received event, id = " + eventType);
		if (eventType == 2) {
			// heart beat request
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent push service sends a heart beat request to push server");
			HeartbeatAck heartbeat = new HeartbeatAck();
			service.getWatcherStub().send(2, heartbeat.toBytes());
		} else if (eventType == 3) {
			// heart beat response: report pending message statistics
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent push service receives a heart beat response from push server");

			// The report goes out only when storage holds unreported entries and the service has a
			// token; otherwise nothing is sent, and the entries wait for a later heartbeat
			// response.
			Map<Long, Long> map = service.getPushStorage().getUnreportedMsgs();
			if (map != null && map.size() > 0) {
				String ticket = service.getTokenID();
				if (ticket != null) {
					Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent sending msg stat with size = " + map.size());
					MappingPacket mappingPacket = new MappingPacket();
					mappingPacket.mapping.putAll(map);
					// The token string's bytes identify the sender in the report; getBytes uses
					// the platform default charset.
					mappingPacket.id = ticket.getBytes();
					// Command 17 carries the report; the ack handled under event 18 below clears
					// what it confirms.
					service.getWatcherStub().send(17, mappingPacket.toBytes());
				}
			}
		} else if (eventType == 18) {
			// message statistics ack
			Logger.getInstance().log(LogLevel.INFO, "received msg stat ack");
			LongMapPacket msg = (LongMapPacket) data;
			// A missing pairs map clears nothing; each acknowledged key/value pair is passed to
			// clearMsgState, so only confirmed entries leave storage.
			if (msg.pairs != null) {
				Set<Entry<Long, Long>> entrys = msg.pairs.entrySet();
				Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent msg stat size = " + entrys.size());
				for (Entry<Long, Long> elem : entrys) {
					Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent key = " + elem.getKey() + ", value = " + elem.getValue());
					service.getPushStorage().clearMsgState(elem.getKey(), elem.getValue());
				}
			}
		} else if (eventType == 200) {
			// register a cared app
			AppRegisterRequest req = (AppRegisterRequest) data;
			// An appKey of 0 is never registered, as in the other states' token-map loops.
			if (req.appKey == 0) {
				return;
			}
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent RegCaredApp req.mTicket=" + req.payload);
			BatchIdsPacket msg = new BatchIdsPacket();
			// A request with a payload goes into blobs keyed by appKey, and one without goes into
			// the ids list; either way the packet holds this single app and is sent as command 11.
			if (req.payload != null) {
				Log.i("StateConnected", "InternalRegCaredAppKey has ticket");
				msg.blobs.put(req.appKey, req.payload);
			} else {
				Log.i("StateConnected", "InternalRegCaredAppKey has no ticket");
				msg.ids.add(req.appKey);
			}
			service.getWatcherStub().send(11, msg.toBytes());
		} else if (eventType == 7) {
			// server notification: fetch the messages
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent received notification from push server, we have messages.");
			StatusPacket notification = (StatusPacket) data;
			// Both values are kept for the ack built when the fetched batch arrives under event 9.
			notifyStatus = notification.code;
			lastNotifyTime = System.currentTimeMillis();

			ClockSync clockSync = new ClockSync();
			// The fetch request's seq is the notification's status plus ClockSync.DEFAULT_LIMIT,
			// and its timestamp is the max broadcast id last saved by the event 9 or 14 handlers.
			clockSync.seq = notification.status + ClockSync.DEFAULT_LIMIT;
			clockSync.timestamp = PushPrefs.getInstance().getMaxBroadcast();
			clockSync.flags = notification.level;
			clockSync.payload = notification.data;
			service.getWatcherStub().send(8, clockSync.toBytes());
			Logger.getInstance().log(
					LogLevel.INFO,
					"StateConnected.handleEvent received notification from push server, we have messages, max-local-broad:"
							+ clockSync.timestamp + ", notify status=" + notifyStatus);

		} else if (eventType == 9) {
			// fetched messages
			TagSetPacket ack = new TagSetPacket();
			BatchListPacket res = (BatchListPacket) data;
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent fetched " + res.getEntries().size() + " messages from server. max-broad-id=" + res.time);
			ack.countA = notifyStatus;
			ack.countC = res.count;
			// Elapsed milliseconds from the notification to this batch; for example, a
			// notification at 1000 ms and a batch at 1350 ms give countB = 350.
			ack.countB = (int) (System.currentTimeMillis() - lastNotifyTime);
			// Each entry is passed to the service with its own size field as the event type, and
			// its endTime is added as a tag to the ack.
			for (PacketEntry msg : res.getEntries()) {
				service.handlePushMessage(msg.size, msg);
				ack.addTag(msg.endTime);
			}
			// The max broadcast id is saved only after every entry is handed over, and the next
			// fetch request reads it back as its timestamp; the ack then goes out as command 10.
			PushPrefs.getInstance().saveMaxBroadcast(res.time);
			service.getWatcherStub().send(10, ack.toBytes());
		} else if (eventType == 99) {
			// transport channel state changed
			ResultCodePacket msg = (ResultCodePacket) data;
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent channel changed state to " + msg.code);
			// The raw channel code is stored on the service before any transition.
			service.setServiceState(msg.code);
			// Codes 3 and 0 move back to ConnectingState and code 2 moves to
			// ConnectionBrokenState; any other code, including 1, keeps this state.
			if (msg.code == 3 || msg.code == 0) {
				service.setPushSender(new ConnectingState());
			} else if (msg.code == 2) {
				Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent Received connection error from underlying network, in connected state.");
				service.setPushSender(new ConnectionBrokenState());
			}
		} else if (eventType == 12) {
			// register cared app response
			PushAppManagerMessage resp = (PushAppManagerMessage) data;
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent got reg cared app res, rescode = " + resp.version);
			// Results come in two shapes: a list of app keys that all share resp.version as their
			// result, and a map from app key to its own result. Both are reported through
			// doAppAuthenticationRes, the list first.
			if (resp != null && resp.unmarshallIds != null) {
				for (int appKey : resp.unmarshallIds) {
					Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent RegCaredAppRes appKey=" + appKey + ", rescode=" + resp.version);
					service.doAppAuthenticationRes(appKey, resp.version);
				}
			}
			if (resp != null && resp.flagsMap != null) {
				for (Entry<Integer, Integer> entry : resp.flagsMap.entrySet()) {
					Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent RegCaredAppRes auth appKey=" + entry.getKey() + ", res=" + entry.getValue());
					service.doAppAuthenticationRes(entry.getKey(), entry.getValue());
				}
			}
		} else if (eventType == 14) {
			// broadcast messages
			PacketListResponse ack = (PacketListResponse) data;
			int len = ack.entries.size();
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent received " + len + " broadcast messages from server. max-broad-id=" + ack.time);
			// Unlike fetched messages, broadcast entries are passed with event type 14 itself and
			// no ack is sent; only the max broadcast id is saved.
			for (PacketEntry msg : ack.entries) {
				service.handlePushMessage(eventType, msg);
			}
			PushPrefs.getInstance().saveMaxBroadcast(ack.time);
		} else if (eventType == 5) {
			// forced out by server
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent service is forced out by server.");
			// Connectivity is reported down before the 30 000 ms forced-out timer is set; when it
			// fires, ForcedOutState reports it up and moves to ConnectingState.
			service.onConnectivityChanged(false);
			KeyValueBundle event = new KeyValueBundle();
			event.key = forcedOutTimerKey;
			// Scheduling under forcedOutTimerKey replaces any forced-out timer still pending.
			scheduleTimer(service, event, 30 * 1000);
			service.setPushSender(new ForcedOutState());
		} else if (eventType == 203) {
			// system network state changed
			service.onConnectivityChanged((Boolean) data);
			// Only a network-down event leaves this state; network-up is passed to the service and
			// the state stays.
			if (!(Boolean) data) {
				Logger.getInstance().log(LogLevel.INFO,  "StateConnected.handleEvent We received a system event indicating the network is disabled.");
				service.setPushSender(new ConnectionBrokenState());
			}
		} else if (eventType == 19) {
			AuthRequest packet = (AuthRequest) data;
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent RegPushAppV2Req appid=" + packet.appId + ", account=" + packet.account);
			// Events 19 and 21 forward the request packet itself to the watcher stub, with no
			// command id.
			service.getWatcherStub().send(packet);
		} else if (eventType == 21) {
			AuthResponse packet = (AuthResponse) data;
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent UnRegPushAppV2Req appid=" + packet.appId + ", account=" + packet.account);
			service.getWatcherStub().send(packet);
		} else if (eventType == 20) {
			TopicPacket packet = (TopicPacket) data;
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent PushEvtRegPushAppResV2 appid=" + packet.topicId + ", account=" + packet.topicName + ", rescode=" + packet.topicFlags);
			// Events 20 and 22 hand the result packet's topicId, topicName and topicFlags to
			// sendAppStatus and sendAppNotice respectively.
			service.sendAppStatus(packet.topicId, packet.topicName, packet.topicFlags);
		} else if (eventType == 22) {
			TopicAckPacket packet = (TopicAckPacket) data;
			Logger.getInstance().log(LogLevel.INFO, "StateConnected.handleEvent PushEvtUnRegPushAppResV2 appid=" + packet.topicId + ", account=" + packet.topicName + ", rescode=" + packet.topicFlags);
			service.sendAppNotice(packet.topicId, packet.topicName, packet.topicFlags);
		}
	}
}
