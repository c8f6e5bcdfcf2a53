// Stand-in for the native part of the push library (libhjpushsvc.so, reached through JNI): a Java
// TCP client that logs in to the push server with the device info packet (23), frames each
// packet as an int32 little-endian length plus the Marshallable bytes (whose first int is the
// packet type), posts the server's packets and the channel state (99: 1 up, 2 error) back
// through PushNativeEventHandler, and reconnects after a lost connection until stopService.
// The server is 127.0.0.1 (setAPIP overrides it), port pushsvc.server.port (default 18400);
// the test flag picks the test server on pushsvc.server.test.port (default 18401). There is no
// native library to load and no JNI watcher process: those calls do nothing.
package com.yy.pushsvc.jni;

import com.yy.pushsvc.Marshallable;
import com.yy.pushsvc.message.ConnectPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class nativeHelper {
	private static final long RECONNECT_DELAY_MS = 3000;
	private static PushNativeEventHandler handler;
	private static String serverIp = "127.0.0.1";
	private static boolean testServer = false;
	private static byte[] loginData = new byte[4];
	private static Channel channel;

	public nativeHelper(PushNativeEventHandler eventHandler) {
		handler = eventHandler;
	}

	public static void loadLibrary(String name) {
	}

	public static void nativeStart() {
	}

	public static void setAPIP(byte[] ip) {
		serverIp = new String(ip);
	}

	public static void setTestFlag() {
		testServer = true;
	}

	public static void setJNILogInfo(byte[] tag, byte[] dir) {
	}

	public static void setCrashInfo(int size, int count, byte[] path) {
	}

	public static int startJNIWatcher(byte[] pkg, byte[] cls, byte[] process, byte[] name, int delay) {
		return -1;
	}

	public static void stopJNIWatcher(int pid) {
	}

	public static int isJNIWatcherExist(int pid, byte[] name) {
		return 0;
	}

	public static synchronized void startService() {
		if (channel == null) {
			channel = new Channel();
			new Thread(channel, "push-channel").start();
		}
	}

	public static synchronized void stopService() {
		if (channel != null) {
			channel.close();
			channel = null;
		}
	}

	/**
	 * The device info packet (23) is kept as the login of every connection; any other packet goes
	 * to the server at once, or is dropped while no connection is up.
	 */
	public static void sendRequest(int type, byte[] data) {
		byte[] packet = data.clone();
		ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).putInt(0, type);
		if (type == 23) {
			loginData = packet;
			return;
		}
		Channel current;
		synchronized (nativeHelper.class) {
			current = channel;
		}
		if (current != null) {
			current.send(packet);
		}
	}

	private static void post(int type, byte[] data) {
		if (handler != null) {
			handler.onEvent(type, data);
		}
	}

	private static void postState(int code) {
		Marshallable state = new Marshallable();
		state.setLength(99);
		state.pushInt(code);
		post(99, state.toBytes());
	}

	private static class Channel implements Runnable {
		private volatile boolean closed = false;
		private Socket socket;
		private OutputStream out;

		public void run() {
			while (!closed) {
				try {
					connectAndRead();
				} catch (IOException e) {
					if (!closed) {
						postState(2);
					}
				}
				synchronized (this) {
					out = null;
					try {
						if (!closed) {
							wait(RECONNECT_DELAY_MS);
						}
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}

		private void connectAndRead() throws IOException {
			Socket s = new Socket();
			synchronized (this) {
				if (closed) {
					return;
				}
				socket = s;
			}
			int port = testServer ? Integer.getInteger("pushsvc.server.test.port", 18401)
					: Integer.getInteger("pushsvc.server.port", 18400);
			s.connect(new InetSocketAddress(serverIp, port), 10000);
			synchronized (this) {
				out = s.getOutputStream();
			}
			send(loginData);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[4];
			while (true) {
				in.readFully(head);
				byte[] packet = new byte[ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt()];
				in.readFully(packet);
				int type = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).getInt();
				post(type, packet);
				if (type == 1) {
					ConnectPacket login = new ConnectPacket();
					login.loadBytes(packet);
					if (login.seq == 200) {
						postState(1);
					}
				}
			}
		}

		synchronized void send(byte[] packet) {
			if (out == null) {
				return;
			}
			try {
				byte[] head = new byte[4];
				ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).putInt(packet.length);
				out.write(head);
				out.write(packet);
				out.flush();
			} catch (IOException e) {
				closeSocket();
			}
		}

		private void closeSocket() {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
			}
		}

		synchronized void close() {
			closed = true;
			closeSocket();
			notifyAll();
		}
	}
}
