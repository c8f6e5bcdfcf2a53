// Stand-in push server: the server behind the push library's native part (see
// com.yy.pushsvc.jni.nativeHelper), on a loopback port. It speaks the same frames (int32
// little-endian length, then a Marshallable packet whose first int is its type) and keeps its
// state in memory: login (23) -> token (1, result 200; tokens begin with '8' on a test server),
// register apps (11) -> result 200 for each (12), heartbeat (2) -> empty response (3), receipts
// (17) -> stored and acknowledged (18), bind (19) -> 20 and unbind (21) -> 22 with result 200
// (the bound accounts are kept).
// Messages queued for a token are announced (7) and handed out on the fetch (8 -> 9); the ack
// (10) is accepted. Start: java -cp <classes> pushserver.PushServer [port] [test]
package pushserver;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.message.PacketEntry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
	private final ServerSocket serverSocket;
	private final boolean testServer;
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Map<String, TreeSet<Integer>> apps = new ConcurrentHashMap<String, TreeSet<Integer>>();
	private final Map<String, Map<Long, Long>> receipts = new ConcurrentHashMap<String, Map<Long, Long>>();
	private final Map<String, Map<Integer, String>> accounts = new ConcurrentHashMap<String, Map<Integer, String>>();
	private final Map<String, List<PacketEntry>> queued = new ConcurrentHashMap<String, List<PacketEntry>>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private int refusedLogins = 0;

	public PushServer(int port, boolean testServer) throws IOException {
		this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.testServer = testServer;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18400;
		PushServer server = new PushServer(port, args.length > 1 && args[1].equals("test"));
		System.out.println("push server on 127.0.0.1:" + server.getPort());
		server.serve();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public PushServer start() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "push-server");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public void close() throws IOException {
		serverSocket.close();
		for (Session session : sessions.values()) {
			session.close();
		}
	}

	/** The next n logins are answered with result 503 (server busy). */
	public synchronized void refuseLogins(int n) {
		refusedLogins = n;
	}

	public boolean isOnline(String token) {
		return sessions.containsKey(token);
	}

	/** Apps registered for the device with this token. */
	public TreeSet<Integer> getApps(String token) {
		TreeSet<Integer> keys = apps.get(token);
		return keys == null ? new TreeSet<Integer>() : keys;
	}

	/** Message states (msgId -> state bits) the device with this token reported. */
	public Map<Long, Long> getReceipts(String token) {
		Map<Long, Long> states = receipts.get(token);
		return states == null ? new TreeMap<Long, Long>() : states;
	}

	/** Accounts bound on the device with this token, by app key. */
	public Map<Integer, String> getAccounts(String token) {
		Map<Integer, String> bound = accounts.get(token);
		return bound == null ? new TreeMap<Integer, String>() : bound;
	}

	/** Tells the device with this token that it is forced out (5). */
	public boolean forceOut(String token) {
		Session session = sessions.get(token);
		if (session == null) {
			return false;
		}
		Marshallable packet = packet(5);
		packet.pushBytes16("logged in elsewhere".getBytes());
		packet.pushInt(1);
		session.send(packet.toBytes());
		return true;
	}

	/**
	 * Queues a message for the device with this token: kind is the target app key (0 a
	 * broadcast), type the message type, body a NotificationConfigPacket. An online device is told
	 * at once (7); the message goes out on its fetch.
	 */
	public void queueMessage(String token, int kind, long uid, long msgId, int type, byte[] body) {
		PacketEntry entry = new PacketEntry();
		entry.kind = kind;
		entry.startTime = uid;
		entry.endTime = msgId;
		entry.size = type;
		entry.body = body;
		List<PacketEntry> list = queued.get(token);
		if (list == null) {
			list = new ArrayList<PacketEntry>();
			queued.put(token, list);
		}
		list.add(entry);
		Session session = sessions.get(token);
		if (session != null) {
			Marshallable status = packet(7);
			status.pushInt(1);
			status.pushInt(list.size());
			status.pushInt(0);
			status.pushBytes16(null);
			session.send(status.toBytes());
		}
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				Session session = new Session(serverSocket.accept());
				Thread thread = new Thread(session, "push-session");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static Marshallable packet(int type) {
		Marshallable packet = new Marshallable();
		packet.setLength(type);
		return packet;
	}

	private String newToken() {
		String hex = UUID.randomUUID().toString().replace("-", "");
		return (testServer ? "8" : "1") + hex.substring(1);
	}

	private class Session implements Runnable {
		private final Socket socket;
		private String token = null;

		Session(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[4];
				while (true) {
					in.readFully(head);
					byte[] bytes = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
					in.readFully(bytes);
					Marshallable packet = new Marshallable();
					packet.loadBytes(bytes);
					handle(packet.getLength(), packet, bytes.length > 4);
				}
			} catch (IOException e) {
				close();
			}
		}

		private void handle(int type, Marshallable in, boolean hasBody) {
			if (type == 23 || type == 0) {
				login(type == 23 && hasBody ? in : null);
			} else if (token == null) {
				close();
			} else if (type == 2) {
				send(packet(3).toBytes());
			} else if (type == 11) {
				TreeSet<Integer> keys = getApps(token);
				List<Integer> asked = new ArrayList<Integer>();
				for (int n = in.popInt(); n > 0; n--) {
					asked.add(in.popInt());
				}
				asked.addAll(in.popMap(Integer.class, byte[].class).keySet());
				keys.addAll(asked);
				apps.put(token, keys);
				Marshallable res = packet(12);
				res.pushInt(asked.size());
				for (int key : asked) {
					res.pushInt(key);
				}
				res.pushInt(200);
				send(res.toBytes());
			} else if (type == 17) {
				in.popBytes16();
				Map<Long, Long> states = receipts.get(token);
				if (states == null) {
					states = new ConcurrentHashMap<Long, Long>();
					receipts.put(token, states);
				}
				Marshallable ack = packet(18);
				int n = in.popInt();
				ack.pushInt(n);
				for (; n > 0; n--) {
					long msgId = in.popLong();
					long bits = in.popLong();
					Long old = states.get(msgId);
					states.put(msgId, old == null ? bits : old | bits);
					ack.pushLong(msgId);
					ack.pushLong(bits);
				}
				send(ack.toBytes());
			} else if (type == 8) {
				in.popInt();
				long maxBroadcast = in.popLong();
				List<PacketEntry> list = queued.remove(token);
				if (list == null) {
					list = new ArrayList<PacketEntry>();
				}
				Marshallable res = packet(9);
				res.pushInt(list.size());
				for (PacketEntry entry : list) {
					res.pushInt(entry.kind);
					res.pushLong(entry.startTime);
					res.pushLong(entry.endTime);
					res.pushInt(entry.size);
					res.pushBytes16(entry.body);
					if (entry.kind == 0) {
						maxBroadcast = Math.max(maxBroadcast, entry.endTime);
					}
				}
				res.pushBoolean(false);
				res.pushLong(maxBroadcast);
				res.pushInt(list.size());
				send(res.toBytes());
			} else if (type == 19 || type == 21) {
				in.popBytes16();
				int appId = in.popInt();
				String account = in.popString16("utf-8");
				Map<Integer, String> bound = getAccounts(token);
				if (type == 19) {
					bound.put(appId, account);
				} else {
					bound.remove(appId);
				}
				accounts.put(token, bound);
				Marshallable res = packet(type + 1);
				res.pushInt(appId);
				res.pushString16(account);
				res.pushInt(200);
				send(res.toBytes());
			}
		}

		private void login(Marshallable info) {
			String storedToken = "";
			String deviceId = "";
			if (info != null) {
				info.popByte();
				byte[] imei = info.popBytes16();
				byte[] mac = info.popBytes16();
				storedToken = imei == null ? "" : new String(imei);
				deviceId = mac == null ? "" : new String(mac);
			}
			Marshallable res = packet(1);
			int result = 200;
			synchronized (PushServer.this) {
				if (refusedLogins > 0) {
					refusedLogins--;
					result = 503;
				}
			}
			String given = null;
			if (result == 200) {
				given = tokens.get(deviceId);
				if (given == null || (storedToken.length() > 0 && !storedToken.equals(given))) {
					given = storedToken.length() > 0 ? storedToken : newToken();
					tokens.put(deviceId, given);
				}
				token = given;
				sessions.put(token, this);
			}
			res.pushBytes16(null);
			res.pushBytes16(given == null ? null : given.getBytes());
			res.pushBytes16(null);
			res.pushBytes16(null);
			res.pushInt(result);
			res.pushInt(0);
			res.pushBytes16(null);
			send(res.toBytes());
		}

		synchronized void send(byte[] packet) {
			try {
				OutputStream out = socket.getOutputStream();
				byte[] head = new byte[4];
				ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).putInt(packet.length);
				out.write(head);
				out.write(packet);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			if (token != null) {
				sessions.remove(token, this);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
