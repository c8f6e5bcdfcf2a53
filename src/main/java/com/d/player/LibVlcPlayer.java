/*
 * Drives a native LibVLC player instance from an Android Activity, resolving a source URL,
 * creating and configuring the player, attaching an output surface and reporting playback
 * statistics. A play request flows from playUrl through resolveMediaUrl to updatePlayUrl, which
 * tags the URL with a trace id, resets the per-play trackers and starts native playback. Native
 * size callbacks (setSurfaceLayout) store video geometry and post messages to eventHandler, and
 * changeSurfaceLayout or setScaleFullScreen turn that geometry into a view size passed to the
 * VideoSizeListener. Creating, stopping and releasing the native player is serialized through
 * playerLock, and a play request made before a surface exists is parked in pendingPlay until
 * attachSurface replays it.
 */
package com.d.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.media.playercore.EventHandler;
import org.media.playercore.HWDecoderUtil;
import org.media.playercore.IVideoPlayer;
import org.media.playercore.LibVLC;
import org.media.playercore.LibVlcUtil;

import com.httpdns.client.HttpDnsClient;
import com.webplayer.player.log.LogConfig;
import com.webplayer.player.log.PlayerLog;

/**
 * Holds one native player reference at a time in libVlc; that field is null before createPlayer
 * and after releasePlayer, and most public methods quietly do nothing while it is null.
 */
public class LibVlcPlayer implements IVideoPlayer {


	/**
	 * Indexed by event type code, so a code maps to its name, for example 7 gives
	 * "MSG_PLAY_ERROR"; index 0 is left empty.
	 */
	public static final String[] MSG_NAMES = { "", "MSG_PLAYING", "MSG_PLAY_STOPPED", "MSG_PLAY_TIME_CHANGED", "MSG_PLAY_PAUSED", "MSG_PLAY_BUFFERING", "MSG_PLAY_END", "MSG_PLAY_ERROR",
			"MSG_PLAY_HARDDECODERERROR" };

	/**
	 * Static, so a value set through initPlayerLog applies to every instance, and it takes effect
	 * at the next createPlayer call.
	 */
	static boolean debugBuffer = false;
	private static int debugBufferSize = 0;
	private static boolean appendTraceId = true;
	DebugLogger logger = new DebugLogger(this);
	PlayerEventListener listener = null;
	PlayerEvent errorEvent = new PlayerEvent(this);

	private boolean useHttpDns = true;
	private String mediaUrl = null;
	private boolean startFlag = false;
	private HandlerThread handlerThread = null;
	Handler handler = null;
	int lastStatus = 0;
	// stats
	private String deviceId = "";
	private long sessionTime = 0;
	/**
	 * Shared by all instances and built only once, by the first initStatistics call that finds it
	 * null while statsEnabled is true.
	 */
	static com.yy.hiidostatis.defs.c_2 statistics = null;
	boolean statsInitialized = false;
	PlayStatsReporter statsSession = null;
	boolean statsEnabled = true;
	private String pendingAppId= "";
	boolean dnsResolving = false;

	LibVLC libVlc = null;
	Activity activity;
	SharedPreferences prefs;

	private int videoHeight;
	private int videoWidth;
	private int displayHeight;
	private int displayWidth;
	private int sarNumerator;
	private int sarDenominator;
	/**
	 * Records the first non-zero size reported to onSurfaceChanged; later changes do not overwrite
	 * it.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private Surface surface = null;
	/**
	 * Picks the chroma string in createPlayer: 1 selects RV32, and every other value selects RV16.
	 */
	private int chromaCode = 0;
	private String traceId;
	private VideoSizeListener videoLayout;
	private String appId;
	String currentUrl = "";
	
	public int scaleMode = 0;
	PlayStartStats playStats = new PlayStartStats(this);
	PlaybackStatistics bufferStats = new PlaybackStatistics(this, true);
	PlaybackStatistics seekStats = new PlaybackStatistics(this);
	NetworkSpeedStats prepareTracker = new NetworkSpeedStats(this);
	PlaybackTimeStats stallTracker = new PlaybackTimeStats(this);
	private int cachedWidth = 0;
	private int cachedHeight = 0;

	/**
	 * Holds the playback position saved on seekTo before playback, on surface loss and on the
	 * reset path of resumePlayback.
	 */
	long seekTargetTime = 0;
	int hardwareAcceleration = -1;
	private boolean fullScreenMode = false;
	boolean surfaceLost = false;
	/**
	 * Every acquire in this class is paired with a release on each exit path, including the error
	 * return in playUrl.
	 */
	private PlayerGate playerLock = new PlayerGate(this);
	/**
	 * Set when playUrl runs with no surface and noVideo false; attachSurface then replays
	 * currentUrl and clears it.
	 */
	private boolean pendingPlay = false;
	boolean hasSeeked = false;
	boolean playbackStarted = false;
	private boolean resetSurfaceView = false;
	private boolean rotateWhenPortrait = true;
	public boolean horizontalVideo = false;
	Map<String, Object> options = new HashMap<String, Object>();
	
	boolean defaultFlag = true;
	int cacheMode = 0;
	private boolean filterNeeded = false;
	int statsType = 0;
	long prepareDuration = 0;
	private boolean rotateFlag = false;
	
	private long lastSeekTime = 0;

	/**
	 * Receives the native events and the internal layout messages -1, -2 and -3; it is registered
	 * with the native EventHandler in createPlayer and removed again in releasePlayer.
	 */
	Handler eventHandler = new PlayerMessageHandler(this);

	/**
	 * The cast requires the context to be an Activity; any other Context throws ClassCastException
	 * here.
	 */
	public LibVlcPlayer(Context context, Bundle options) {
		activity = ((Activity) context);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String chroma = prefs.getString("chroma_format", "");
		hardwareAcceleration = prefs.getInt("hardwareAcceleration", -1);
		// Initialize the surface format defaults
		int mPixelFormat = activity.getWindowManager().getDefaultDisplay().getPixelFormat();
		PixelFormat pf = new PixelFormat();
		PixelFormat.getPixelFormatInfo(mPixelFormat, pf);
		int bpp = pf.bytesPerPixel;
		// The stored YV12 preference is honored only on Gingerbread or later; otherwise the choice
		// falls through to the RV16 preference, then to the display depth. For example, with no
		// preference and a 4-byte-per-pixel display, chromaCode becomes 1; with a 2-byte display
		// it becomes 4.
		if (LibVlcUtil.isGingerbreadOrLater() && chroma.equals("YV12")) {
			chromaCode = 842094169;
		} else if (chroma.equals("RV16")) {
			chromaCode = 4;
		} else if (bpp == 4) {
			chromaCode = 1;
		} else {
			chromaCode = 4;
		}
	}

	/**
	 * Chooses a resolution path from the vids, defn and user query parameters: two paths fetch on
	 * a worker thread with a bounded wait, and one hands the work to the UI thread. It returns
	 * null for the UI-thread path and an empty string when no path applies or a fetch times out.
	 * Callers treat results of five characters or fewer as unresolved.
	 */
	private String resolveMediaUrl(String url) {
		String playUrl = "";
		Uri uri = Uri.parse(url);
		final String vidString = uri.getQueryParameter("vids");
		final String defnString = uri.getQueryParameter("defn");
		final String platform = uri.getQueryParameter("type");
		String userString = uri.getQueryParameter("user");
		if (vidString != null && defnString != null && userString != null && userString.contains("youku")) {
			UrlFetchThread urlThread = new UrlFetchThread(this, platform, vidString, defnString);
			urlThread.start();
			try {
				// The wait is capped at 5000 ms. If the fetch is still running, the result counts
				// as unresolved. An interrupt is only printed.
				urlThread.join(5000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// After the bounded join, a fetch that is still running yields "", and otherwise
			// currentUrl as it stands is returned.
			playUrl = urlThread.isAlive() ? "" : currentUrl;
			if (statsInitialized && statsSession != null) {
				if (currentUrl != null) {
					statsSession.setAppId("40003");
				}
			}
		} else if (vidString != null && defnString != null && userString != null && userString.contains("iqiyi")) {
			// Resolution happens asynchronously on the UI thread, so returning null tells playUrl
			// to stop without starting playback.
			activity.runOnUiThread(new PlayUrlTask(this, platform, defnString, vidString));
			playUrl = null;
			if (statsInitialized && statsSession != null) {
				if (currentUrl != null) {
					statsSession.setAppId("40002");
				}
			}
		} else if (vidString != null && defnString != null && userString == null) {
			// This branch is taken only when no user parameter is present at all.
			String tencentUrl = "http://h5vv.video.qq.com/getinfo?otype=json&defn=" + defnString + "&platform=11&vids="
					+ vidString;
			VideoUrlFetchThread requestThread = new VideoUrlFetchThread(this, tencentUrl);
			requestThread.start();
			try {
				requestThread.join(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playUrl = requestThread.isAlive() ? "" : currentUrl;
			if (statsInitialized && statsSession != null) {
				if (currentUrl != null) {
					statsSession.setAppId("40001");
				} 

			}
		}
		return playUrl;
	}

	/**
	 * Skips all work for scaleMode 6, and logs and returns without a callback when either the
	 * target area or the video size has a zero side.
	 */
	final void changeSurfaceLayout() {
		int sw = 0;
		int sh = 0;
		View view = this.activity.getWindow().findViewById(android.R.id.content);
		sh = view.getHeight();
		sw = view.getWidth();
		// Outside full-screen mode, the recorded surface size replaces the content view size,
		// swapped when scaleMode is 7 and the surface is wider than it is tall.
		if (!fullScreenMode) {
			// 7: full screen
			if (scaleMode == 7 && surfaceWidth > surfaceHeight) {
				if (surfaceWidth != 0) {
					sw = surfaceHeight;
				}
				if (surfaceHeight != 0) {
					sh = surfaceWidth;
				}
			} else {
				if (surfaceWidth != 0) {
					sw = surfaceWidth;
				}
				if (surfaceHeight != 0) {
					sh = surfaceHeight;
				}
			}

		}
		double dw = sw, dh = sh;
		boolean isPortrait = false;
		if (activity != null) {
			isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		} else {
			isPortrait = false;
		}
		// In full-screen mode, the content view size is swapped when its shape disagrees with the
		// configured orientation, for example 1920x1080 reported while in portrait.
		if (fullScreenMode)
			if (sw > sh && isPortrait || sw < sh && !isPortrait) {
				dw = sh;
				dh = sw;
			}
		logger.logInfo(this, "changeSurfaceLayout sw=" + sw + " sh=" + sh + " dw=" + dw + " dh=" + dh + " mVideoWidth="
				+ videoWidth + " mVideoHeight" + videoHeight + " mCurrentSize=" + scaleMode + " mSurfaceWidth="
				+ surfaceWidth + " mSurfaceHeight" + surfaceHeight + " isPortrait=" + isPortrait + " m_horizontal="
				+ horizontalVideo + " viewscale=" + fullScreenMode);
		// 6: original size
		if (scaleMode != 6) {
			if (dw * dh == 0 || videoWidth * videoHeight == 0) {
				logger.logError(this, "Invalid surface size");
				return;
			}

			// compute the aspect ratio
			double ar, vw;
			// With sample aspect 32:27 and a 720x480 display area, vw = 720*32/27 ≈ 853.3 and ar =
			// 853.3/480 ≈ 1.778, which is 16:9. Equal numerator and denominator, including 0:0,
			// are treated as square pixels.
			if (sarDenominator == sarNumerator) {
				/* No indication about the density, assuming 1:1 */
				vw = displayWidth;
				ar = (double) displayWidth / displayHeight;
			} else {
				/* Use the specified aspect ratio */
				vw = (double) displayWidth * sarNumerator / sarDenominator;
				ar = vw / displayHeight;
			}

			// compute the display aspect ratio
			double dar = dw / dh;

			// Mode 7 maps to fit-horizontal for horizontal video, and otherwise to fit-vertical
			// when the area is taller than wide (dar < 1), or fit-horizontal when it is not.
			switch (scaleMode == 7 ? (this.horizontalVideo ? 1 : (dar < 1 ? 2 : 1)) : scaleMode) {
			case 0: // best fit
				if (dar < ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			case 1: // fit horizontal
				dh = dw / ar;
				break;
			case 2: // fit vertical
				if (dar > ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			case 3: // fill
				break;
			case 4: // 16:9
				ar = 16.0 / 9.0;
				if (dar < ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			case 5: // 4:3
				ar = 4.0 / 3.0;
				if (dar < ar)
					dh = dw / ar;
				else
					dw = dh * ar;
				break;
			case 6: // original
				dh = displayHeight;
				dw = vw;
				break;
			}

			// set display size
			int width = (int) Math.ceil(dw * videoWidth / displayWidth);
			int height = (int) Math.ceil(dh * videoHeight / displayHeight);

			videoLayout.onVideoSizeChanged(width, height, displayWidth, displayHeight);

		}
	}

	public View getVideoView() {
		return null;
	}

	/**
	 * If the package lookup fails, the method returns before statsInitialized is set, so later
	 * play calls skip all statistics work.
	 */
	public void initStatistics(int type, long traceid, String appid, int sdkVersion, String clientId) {

		String version = "";
		PackageInfo pi;
		try {
			pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if (pi != null) {
			version = pi.versionName;
		}
		String appkey = "";
		statsType = type;
		// appkey gets its value only on the call that builds the shared statistics object; later
		// calls pass the initial value to initSession.
		if (statsEnabled && statistics == null) {
			appkey = "YOUR_HIIDO_APP_KEY";
			com.yy.hiidostatis.a.r config = new com.yy.hiidostatis.a.r();
			config.a(appkey);
			config.c("webplayersdk");
			statistics = com.yy.hiidostatis.a.a_2.a().d();
			statistics.a(activity.getApplicationContext(), config);

		}

		// A null clientId falls back to the device id. The id is also stored in deviceId, and
		// traceid in sessionTime, because updatePlayUrl builds trace ids from both.
		String cid = clientId;
		if (cid == null) {
			cid = DeviceInfo.getDeviceId(activity.getApplicationContext());
		}
		statsSession = new PlayStatsReporter(activity.getApplicationContext());
		statsSession.initSession(type, traceid, Build.VERSION.RELEASE, Build.MODEL, cid, appid, version,
				"1.5.15", appkey);
		this.deviceId = cid;
		this.sessionTime = traceid;
		this.appId = appid;
		statsInitialized = true;
		PlayerLog.log(this, "initPlayerStatistics OK, appid:" + appid);
	}

	/**
	 * Applies the seek only while playing or in player state 4, after resetting the smart DNS
	 * info. In any other state, the target is only stored in seekTargetTime.
	 */
	public void seekTo(long l) {
		if (libVlc != null) {
			if (isPlayingNow() || libVlc.getPlayerState() == 4) {
				libVlc.getSmartDnsInfo().reset();
				libVlc.setTime(l);
			} else{
				seekTargetTime = l;
			}
		}
	}

	public void attachSurface(Surface newSurface) {
		this.surface = newSurface;
		// createPlayer returns at once if a player is already initialized, so this only builds one
		// when none exists.
		playerLock.acquire();
		createPlayer();
		playerLock.release();

		if (libVlc != null) {
			libVlc.detachSurface();
			libVlc.attachSurface(this.surface, this);
		}
		// Replays a play request that playUrl deferred because no surface existed yet.
		if (pendingPlay && currentUrl != null) {
			logger.logInfo(this, "surface created, play ulr: " + currentUrl);
			playUrl(currentUrl, startFlag);
			pendingPlay = false;
		} else {
			logger.logInfo(this, "surface created");
		}

	}

	public void onSurfaceChanged(Surface changedSurface, int format, int width, int height) {

		// Only a zero value is replaced, so the first non-zero size reported sticks.
		if (surfaceWidth == 0)
			surfaceWidth = width;
		if (surfaceHeight == 0)
			surfaceHeight = height;

		sendRefreshMessage();
		Log.d("surfacechanged", "surfaceChanged mSurfaceHeight=" + surfaceHeight + " mSurfaceWidth=" + surfaceWidth
				+ " width=" + width + " height=" + height + " resetSufaceView=" + resetSurfaceView);
		// A pending surface-view reset is forwarded once, as message -2 carrying the new width and
		// height, and the flag is then cleared.
		if (resetSurfaceView) {
			Message msg = eventHandler.obtainMessage(-2);
			msg.arg1 = width;
			msg.arg2 = height;
			eventHandler.sendMessage(msg);
			resetSurfaceView = false;
		}

	}

	public void setListener(PlayerEventListener l) {
		this.listener = l;
	}

	public void setVideoLayout(VideoSizeListener videoViewLayout) {
		this.videoLayout = videoViewLayout;
	}

	public void play(String url) {
		playUrl(url, false);
	}

	/**
	 * The request is deferred when there is no surface and noVideo is false. An empty URL, or a
	 * URL whose resolution is left to the UI thread, returns without playing. Otherwise the URL is
	 * resolved, the player is created or stopped, and updatePlayUrl starts it.
	 */
	public void playUrl(String url, boolean noVideo) {
		if (url == null || url.equals("")) {
			logger.logError(this, "media null");
			return;
		}
		if (surface != null || noVideo) {
			if (prepareDuration > 0 && url.contains("iqiyi")) {
				// keep the prepare duration already measured for iqiyi
				prepareDuration = prepareDuration;
			} else {
				prepareDuration = 0;
			}
			long currentTimeMillis = System.currentTimeMillis();

			// prepareDuration becomes the time spent resolving; for example, a fetch that returns
			// after 1200 ms records 1200.
			String resolveUrl = resolveMediaUrl(url);
			// An unresolved result means the original URL is played, and the stats app id goes
			// back to the one given to initStatistics.
			if (resolveUrl == null || resolveUrl.length() <= 5) {
				// iqiyi urls are resolved on the UI thread
				String user = Uri.parse(url).getQueryParameter("user");
				if (user != null && user.contains("iqiyi")) {
					return;
				}
				if (statsInitialized) {
					if (statsSession != null)
						statsSession.setAppId(appId);
				}
			} else {
				prepareDuration = System.currentTimeMillis() - currentTimeMillis;
				url = resolveUrl;
			}
			
			// Under the lock, a missing or uninitialized player is built and the current surface
			// attached; a player that is playing or in state 4 is stopped first.
			playerLock.acquire();
			try {
				if (libVlc == null || !libVlc.isInitialize()) {
					createPlayer();
					if (surface != null) {
						libVlc.attachSurface(surface, this);
					}
				} else if (isPlayingNow() || libVlc.getPlayerState() == 4) {
					stopPlayback();
				}
			} catch (Exception ex) {
				// Any exception while creating, attaching or stopping releases the lock and
				// abandons the request, leaving currentUrl unchanged.
				logger.logError(this, "create player error");
				playerLock.release();
				return;
			}
			currentUrl = url;
			startFlag = noVideo;
			mediaUrl = url;
			this.updatePlayUrl();
			playerLock.release();
		} else {
			logger.logInfo(this, "playUrl will call after surface create");
			currentUrl = url;
			startFlag = noVideo;
			pendingPlay = true;
		}
	}

	public void setFullScreen(boolean isfullscreen) {
		if (isfullscreen) {
			scaleMode = 7;
		} else {
			scaleMode = 0;
		}

	}

	/**
	 * The log file is capped at 2 * 1024 * 1024 = 2097152 bytes at level 2. The debug buffer
	 * settings are stored only when PlayerLog.init succeeds.
	 */
	public boolean initPlayerLog(String logSdCardRoot, String logFile, boolean openPopcoreBuffer,
			int playcoreBufferSize) {
		LogConfig config = new LogConfig();
		boolean result = false;
		config.maxFileSize = 2 * 1024 * 1024;
		config.logFile = logFile;
		config.logLevel = 2;
		if (PlayerLog.init(logSdCardRoot, config)) {
			PlayerLog.log(this, "initPlayerLog OK, log_file:" + logFile + " playcore_log:" + openPopcoreBuffer);
			debugBuffer = openPopcoreBuffer;
			debugBufferSize = playcoreBufferSize;
			result = true;
		}
		return result;
	}

	public void sendRefreshMessage() {
		// Nothing is posted until setSurfaceLayout has stored a non-zero video size.
		if ((videoWidth * videoHeight) != 0) {
			Message msg = this.eventHandler.obtainMessage(-1);
			this.eventHandler.sendMessage(msg);
		}
	}

	public void setSeekTarget(long currentTime) {
		lastSeekTime = currentTime;
	}

	/**
	 * The position is saved so playback can be resumed later. If a surface-view reset is in
	 * progress, the surface is kept, and on versions before ICS the hardware reset is queued;
	 * otherwise the surface is dropped, so the next playUrl is deferred until attachSurface.
	 */
	public void onSurfaceDestroyed(Surface lostSurface) {
		seekTargetTime = getTime();
		this.surfaceLost = true;
		if (resetSurfaceView) {
			if (!isIcsOrLater()) {
				eventHardwareAccelerationError();
			}
		} else {
			surface = null;
		}
		logger.logInfo(this, "surfaceDestroyed");
	}

	/**
	 * Works like changeSurfaceLayout but also stores the full-screen flag, always applies the
	 * orientation swap, and in mode 2 always fits by height.
	 */
	public void setScaleFullScreen(boolean viewscale) {
		View view = this.activity.getWindow().findViewById(android.R.id.content);
		int sw = 0;
		int sh = 0;
		sh = view.getHeight();
		sw = view.getWidth();

		fullScreenMode = viewscale;
		if (!fullScreenMode) {
			// 7: full screen
			if (scaleMode == 7 && surfaceWidth > surfaceHeight) {
				if (surfaceWidth != 0) {
					sw = surfaceHeight;
				}
				if (surfaceHeight != 0) {
					sh = surfaceWidth;
				}
			} else {
				if (surfaceWidth != 0) {
					sw = surfaceWidth;
				}
				if (surfaceHeight != 0) {
					sh = surfaceHeight;
				}
			}

		}
		double dw = sw, dh = sh;
		boolean isPortrait = false;
		if (activity != null) {
			isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		} else {
			isPortrait = false;
		}
		// Unlike changeSurfaceLayout, this swap is applied whether or not full-screen mode is on.
		if (sw > sh && isPortrait || sw < sh && !isPortrait) {
			dw = sh;
			dh = sw;
		}

		if (dw * dh == 0 || videoWidth * videoHeight == 0) {
			logger.logError(this, "Invalid surface size");
			return;
		}

		logger.logInfo(this, "setFullScreenSize sw=" + sw + " sh=" + sh + " dw=" + dw + " dh=" + dh + " mVideoWidth="
				+ videoWidth + " mVideoHeight" + videoHeight + " mCurrentSize=" + scaleMode + " mSurfaceWidth="
				+ surfaceWidth + " mSurfaceHeight" + surfaceHeight + " isPortrait=" + isPortrait + " m_horizontal="
				+ horizontalVideo + " viewscale=" + fullScreenMode);

		// compute the aspect ratio
		double ar, vw;
		if (sarDenominator == sarNumerator) {
			/* No indication about the density, assuming 1:1 */
			vw = displayWidth;
			ar = (double) displayWidth / displayHeight;
		} else {
			/* Use the specified aspect ratio */
			vw = (double)displayWidth * sarNumerator / sarDenominator;
			ar = vw / displayHeight;
		}

		// compute the display aspect ratio
		double dar = dw / dh;

		switch (scaleMode == 7 ? (this.horizontalVideo ? 1 : (dar < 1 ? 2 : 1)) : scaleMode) {
		case 0: // best fit
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case 1: // fit horizontal
			dh = dw / ar;
			break;
		case 2: // fit vertical
			dw = dh * ar;
			break;
		case 3: // fill
			break;
		case 4: // 16:9
			ar = 16.0 / 9.0;
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case 5: // 4:3
			ar = 4.0 / 3.0;
			if (dar < ar)
				dh = dw / ar;
			else
				dw = dh * ar;
			break;
		case 6: // original
			dh = displayHeight;
			dw = vw;
			break;
		}

		// set display size
		int width = (int) Math.ceil(dw * videoWidth / displayWidth);
		int height = (int) Math.ceil(dh * videoHeight / displayHeight);

		videoLayout.onVideoSizeChanged(width, height, displayWidth, displayHeight);
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	/**
	 * Returns 1 only before ICS with a non-null surface of non-zero area. It returns 0 before ICS
	 * when a surface of zero area is given, and -1 on ICS or later or when the surface is null.
	 */
	@Override
	public int configureSurface(Surface mSurface, int width, int height, int hal) {
		int result = 0;
		if (!LibVlcUtil.isICSOrLater() && mSurface != null) {
			if (width * height != 0) {
				logger.logInfo(this, "configureSurface: " + width + "x" + height);
				result = 1;
			}
		} else {
			result = -1;
		}
		return result;
	}

	public boolean isPlayingNow() {
		if (libVlc != null) {
			return libVlc.isPlaying();
		}
		return false;
	}

	public boolean isSmoothPlaying() {
		if (libVlc != null) {
			return libVlc.isSmoothPlaying();
		}
		return false;
	}

	@Override
	public void eventHardwareAccelerationError() {
		// Posting with zero delay queues the reset on eventHandler instead of running it inside
		// the caller.
		eventHandler.postDelayed(new HardwareAccelerationReset(this), 0);
	}

	public boolean isSeekable() {
		if (libVlc != null)
			return libVlc.isSeekable();
		return false;
	}

	@Override
	protected void finalize() throws Throwable {

		// Releasing here also quits the handler thread and closes PlayerLog if the owner never
		// called release.
		release();
		surface = null;
		super.finalize();
	}

	public void resumePlayback() {
		if (libVlc != null) {
			logger.logInfo(this, "play cmd call, vlc status: " + libVlc.getStats());
			// After a surface loss, or when the player is neither playing nor in state 4, plain
			// play is not used: the position is saved and the hardware-reset path rebuilds
			// playback.
			if (surfaceLost || (!isPlayingNow() && libVlc.getPlayerState() != 4)) {
				seekTargetTime = getTime();
				eventHardwareAccelerationError();
			} else{
				libVlc.play();
			}
		}
	}

	public void pausePlayback() {
		if (libVlc != null) {
			logger.logInfo(this, "pause cmd call, vlc status: " + libVlc.getStats());
			libVlc.pause();
		}
	}

	public void stopPlayback() {
		if (libVlc != null){
			logger.logInfo(this, "stop cmd call, vlc status: " + libVlc.getStats());
			// Statistics are reported before the native stop; stopInternal stops without
			// reporting.
			playStats.forceReport();
			seekStats.finishBuffering();
			stallTracker.onStop();
			libVlc.stop();
		}
	}

	public long getTime() {
		if (libVlc != null)
			return libVlc.getTime();
		return 0;
	}

	public long getLength() {
		if (libVlc != null)
			return libVlc.getLength();
		return 0;
	}

	public boolean isIcsOrLater() {
		return LibVlcUtil.isICSOrLater();
	}

	@Override
	public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num,
			int sar_den) {
		Message msg;
		int playerState = 0;
		// Calls where either size has a zero side are ignored entirely.
		if ((width * height != 0) && (visible_width * visible_height != 0)) {
			logger.logInfo(this, "setSurfaceLayout: " + width + "x" + height + " .preview layout = " + videoWidth + "x"
					+ videoHeight);

			// Message -3 is sent only when the coded size actually changes and no surface-view
			// reset is pending.
			if (width != videoWidth || height != videoHeight) {
				playerState = 1;
			}
			videoHeight = height;
			videoWidth = width;
			displayHeight = visible_height;
			displayWidth = visible_width;
			sarNumerator = sar_num;
			sarDenominator = sar_den;
			msg = eventHandler.obtainMessage(-1);
			eventHandler.sendMessage(msg);
			if (playerState != 0 && !resetSurfaceView) {
				msg = eventHandler.obtainMessage(-3);
				// Width is scaled by the sample aspect; for example, 720 with 32:27 gives
				// (int)(720*32/27.0) = 853.
				msg.arg1 = (int) ((double) width * (double) sarNumerator / (double) sarDenominator);
				msg.arg2 = height;
				eventHandler.sendMessage(msg);
			}
		}
	}

	public void createPlayer() {
		// Does nothing if an initialized player already exists, which makes repeated calls from
		// attachSurface and playUrl harmless.
		if (libVlc != null && libVlc.isInitialize())
			return;
		try {// Create media player instance
			libVlc = LibVLC.getInstance();
			libVlc.setHardwareAcceleration(hardwareAcceleration);
			libVlc.setSubtitlesEncoding("");
			{
				if (HWDecoderUtil.checkIsLePhone()) {
					libVlc.setAout(0);
				} else {
					libVlc.setAout(-1);
				}
			}
			libVlc.setVout(0);
			libVlc.setTimeStretching(true);
			// On flagged devices, hardware acceleration is forced to 0 unless it already is. A
			// device already at 0 always gets RV16, while others choose by chromaCode.
			if (HWDecoderUtil.checkInValidDevice()) {
				if (libVlc.getHardwareAcceleration() == 0) {
					libVlc.setChroma("RV16");
				} else {
					hardwareAcceleration = 0;
					libVlc.setHardwareAcceleration(hardwareAcceleration);
					if (chromaCode == 1) {
						libVlc.setChroma("RV32");
					} else {
						libVlc.setChroma("RV16");
					}
				}
			} else {
				if (chromaCode == 1) {
					libVlc.setChroma("RV32");
				} else {
					libVlc.setChroma("RV16");
				}
			}
			libVlc.setHttpReconnect(true);
			libVlc.setNetworkCaching(1500);
			libVlc.setVerboseMode(false);
			libVlc.eventVideoPlayerActivityCreated(true);
			EventHandler.getInstance().addHandler(eventHandler);
			// The restart runs after all settings above, so it picks them up.
			LibVLC.restart(this.activity);
			if (debugBuffer) {
				libVlc.startDebugBuffer(debugBufferSize);
			}
			libVlc.useHttpDns(this.useHttpDns);
			if (this.useHttpDns) {
				HttpDnsClient.setEnabled(true);
				// 5 * 60 * 1000 = 300000 ms, so DNS results refresh every five minutes.
				HttpDnsClient.setRefreshInterval(5 * 60 * 1000L);
			}
			// The worker thread is created once and survives releasePlayer; only release quits it
			// and clears both fields.
			if (handlerThread == null && handler == null) {
				handlerThread = new HandlerThread("BasePlayer");
				handlerThread.start();
				handler = new Handler(handlerThread.getLooper());
			}

		} catch (Exception e) {
			logger.logError(this, "createPlayer fail: " + e.getMessage());
		}
	}

	/**
	 * The native player is torn down first, then pending messages and the worker thread are
	 * cleared, and logging is closed last.
	 */
	public void release() {
		releasePlayer();
		eventHandler.removeCallbacksAndMessages(null);
		if (handlerThread != null) {
			handler.removeCallbacksAndMessages(null);
			handlerThread.quit();
			handlerThread = null;
			handler = null;
		}

		PlayerLog.close();
	}

	final void stopInternal() {
		if (libVlc != null) {
			logger.logInfo(this, "internal stop cmd call, vlc status: " + libVlc.getStats());
			libVlc.stop();
		}
	}

	/**
	 * Order matters: stopPlayback reports stats first, the event handler is then unhooked, and
	 * only then are the surface, audio output and native player released. hardwareAcceleration
	 * returns to the stored preference.
	 */
	final void releasePlayer() {
		if (libVlc == null || !libVlc.isInitialize())
			return;
		playerLock.acquire();
		hardwareAcceleration = prefs.getInt("hardwareAcceleration", -1);
		stopPlayback();
		eventHandler.removeCallbacksAndMessages(null);
		EventHandler.getInstance().removeHandler(eventHandler);
		libVlc.eventVideoPlayerActivityCreated(false);
		libVlc.detachSurface();
		libVlc.closeAout();
		libVlc.destroy();
		if (debugBuffer) {
			libVlc.stopDebugBufferSafe();
		}

		libVlc = null;
		playerLock.release();
	}

	private void updatePlayUrl() {
		if (libVlc == null) {
			return;
		}
		if (mediaUrl == null) {
			logger.logError(this, "mUpdateMediaUrl null");
			return;
		}
		if (appendTraceId) {
			if (mediaUrl.contains("http://")) {
				traceId = deviceId + "_" + this.sessionTime + "_" + System.currentTimeMillis();
				if (mediaUrl.indexOf("?") >= 0) {
					mediaUrl += ("&traceid=" + traceId);
				} else {
					mediaUrl += ("?traceid=" + traceId);
				}
			}
		}
		logger.logInfo(this, "playUrl: " + currentUrl);
		logger.logInfo(this, "updateUrl: " + mediaUrl);
		// Fresh trackers for every play, so figures from one play never leak into the next.
		playStats = new PlayStartStats(this);
		bufferStats = new PlaybackStatistics(this, true);
		seekStats = new PlaybackStatistics(this);
		stallTracker = new PlaybackTimeStats(this);
		playStats.setStartTime(System.currentTimeMillis());
		playStats.setVideoUrl(currentUrl);
		playStats.setTraceId(traceId);
		prepareTracker.reset();
		dnsResolving = false;
		libVlc.getSmartDnsInfo().reset();
		if (statsInitialized) {
			statsSession.newPlayId();
			logger.logInfo(this, "playid: " + statsSession.getPlayId());
		}
		try {
			// lastStatus and playbackStarted are reset before the native call, so events from the
			// new play start from a clean state.
			lastStatus = -1;
			playbackStarted = false;
			libVlc.setCacheMode(this.cacheMode);
			// A player that is still playing is treated as a failure and goes to the error path
			// below.
			if (!libVlc.isPlaying()) {
				if (libVlc != null) {
					libVlc.playMRL(LibVLC.PathToURI(mediaUrl), this.startFlag);
				}
				// 2: fit vertical, 7: full screen
				if (scaleMode == 2 || scaleMode == 7) {
					// In modes 2 and 7 with rotateWhenPortrait, the filter is forced on with a
					// 90-degree rotation; otherwise the filter follows filterNeeded or rotateFlag.
					if (rotateWhenPortrait) {
						libVlc.setFilterFlag(true);
						libVlc.setRotate(90.0F);
					} else {
						if (filterNeeded || rotateFlag) {
							libVlc.setFilterFlag(true);
						} else
							libVlc.setFilterFlag(false);
					}
				} else {
					if (filterNeeded || rotateFlag) {
						libVlc.setFilterFlag(true);
					} else
						libVlc.setFilterFlag(false);
				}
				surfaceLost = false;
			} else {
				throw new Exception();
			}
		} catch (Exception ex) {
			logger.logError(this, "play url fail, media=" + mediaUrl);
			if (libVlc != null && debugBuffer) {
				logger.logError(this, libVlc.getBufferContent());
				libVlc.clearBuffer();
			}

			// The failure is reported to statistics only when both initialized and enabled, and a
			// null report is skipped.
			if (statsInitialized && statsEnabled) {
				com.yy.hiidostatis.a.q report = statsSession.buildErrorReport(currentUrl, System.currentTimeMillis(), null);
				if (report != null)
					statistics.a("webplayersdk", report, true, true);
			}
			// Listeners receive event type 7, the error code in MSG_NAMES.
			if (listener != null) {
				errorEvent.eventType = 7;
				listener.onEvent(errorEvent);
			}
		}
	}

}
