package com.yy.pushsvc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.yy.pushsvc.message.AppRegisterRequest;
import com.yy.pushsvc.message.AuthRequest;
import com.yy.pushsvc.message.AuthResponse;
import com.yy.pushsvc.message.DeviceInfoPacket;
import com.yy.pushsvc.message.NotificationConfigPacket;
import com.yy.pushsvc.message.PacketEntry;
import com.yy.pushsvc.message.RawDataPacket;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.NetworkAccess;
import com.yy.pushsvc.network.NetworkAccess2;
import com.yy.pushsvc.network.NetworkAccessUtil;
import com.yy.pushsvc.network.NetworkType;
import com.yy.pushsvc.receiver.NetworkChangeReceiver;
import com.yy.pushsvc.receiver.PushServiceBroadcastReceiver;
import com.yy.pushsvc.state.ConnectingState;
import com.yy.pushsvc.state.InitState;
import com.yy.pushsvc.state.PushState;
import com.yy.pushsvc.task.CheckNetworkAccessTask;
import com.yy.pushsvc.jni.PushNativeEventHandler;
import com.yy.pushsvc.jni.nativeHelper;
import com.yy.sdk.crashreport.CrashReporter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class HJPushService extends Service {
    /**
     * Created and started in onCreate; onDestroy stops it only when the native library loaded,
     * because it is never created otherwise.
     */
    private HeartbeatScheduler keepAliveManager = null;
    /**
     * Sends messages to client apps. setPush2AppSender and both setAppManager variants keep its
     * app manager the same object as appManager.
     */
    private Push2AppMsgSender push2AppSender = null;
    /**
     * Handler that sendEventToService posts commands to, so they are processed on its thread
     * rather than in the caller.
     */
    private ServiceHandler eventHandler = new ServiceHandler(this);

    /**
     * Wraps a nativeHelper bound to a PushNativeEventHandler for this service; created in onCreate
     * and handed out by getWatcherStub.
     */
    private NativeSender nativeProxy = null;
    /**
     * Registration payloads keyed by app key, kept in ascending key order. Command 200 inserts a
     * payload and command 201 removes it; registering the same key again replaces the earlier
     * payload.
     */
    private Map<Integer, byte[]> appRegisterTokens = new TreeMap<Integer, byte[]>();
    /**
     * Current protocol state, set in onStartCommand to InitState or ConnectingState. Until then it
     * is null, and handleEvent drops any event it would have forwarded.
     */
    private PushState pushSender;
    /**
     * This app's own key, read in onCreate; checkCurrentNetworkAccess looks it up in appManager.
     */
    private int appKey;

    /**
     * Set only at the very end of onCreate, so it stays null when onCreate returns early because
     * of a load failure or a restart loop.
     */
    static HJPushService instance = null;

    private LinkedHashMap<Integer, TreeSet<String>> appAliases = new LinkedHashMap<Integer, TreeSet<String>>();

    private int pendingAppKey = -1;

    /**
     * Written into DeviceInfoPacket.type when device info is sent in onStartCommand.
     */
    private static byte pushType = 0;

    private NetworkChangeReceiver networkMonitor;

    /**
     * Assigned at the end of onCreate. Methods that use it, such as the network notifications and
     * CheckNetworkAccessTask, therefore depend on onCreate having completed.
     */
    HJPushService context = null;   //当前PushService的引用
    AppManager appManager = new AppManager();   //存储apps相关信息
    /**
     * Guards the one-time initialization block in onStartCommand; later start commands only
     * re-check the watcher.
     */
    private Boolean initialized = false;
    /**
     * Null means no token is known. onStartCommand replaces null with an empty string when it
     * chooses InitState.
     */
    String token; 
    /**
     * Pid of the native watcher process, or -1 if it was never started. It is persisted so that
     * the next onCreate can stop the old process.
     */
    int jniWatcherPid = -1;
    /**
     * Last seen ConnectivityManager network type (0 mobile, 1 Wi-Fi), or -1 before any is known.
     * It is seeded in onCreate and updated by onNetworkChanged.
     */
    private int networkType = -1;

    /**
     * The value 1 means running, as read by isServiceRunning. It is only read and written while
     * holding serviceStateLock.
     */
    private Integer serviceState = -1;
    private final Object serviceStateLock = new Object();
    private TaskPool threadPool = new TaskPool();
    /**
     * Runs the NetworkAccessTimerTask instances that scheduleRetry schedules.
     */
    private Timer timer = new Timer();
    /**
     * Kept so that doStopService can cancel the repeating alarm set up by initRestartTimer.
     */
    private PendingIntent restartTimerIntent = null;
    
    /**
     * The four watcher fields here and watcherPkgName/watcherAppKey below are cleared together by
     * resetSession.
     */
    WatcherCallback watcherCallback = null;  // IPC stub of watchers.
    boolean watcherConnected = false;
    boolean watcherPending = false;
    private String lastWatcherPkg = null;
    
    /**
     * True while the new-service announcement is still pending; sendPackageNameOnce sends it and
     * clears the flag, so it goes out once.
     */
    private boolean packageNameSent = true;

    /**
     * Set when this service starts or binds a watcher, or from the start intent when a watcher
     * launched this service. It is used as the target for network-access notifications.
     */
    String watcherPkgName = null;  // package of the watcher we are going to connect
    int watcherAppKey = -1;  // app key of watcher we are going to connect
    /**
     * Sends broadcasts to the watcher. Normally created in onCreate; doStopService creates one
     * without an app manager if onCreate stopped before that point.
     */
    private Push2WatcherMsgSender watcherLauncher = null;
	private Boolean stopRequested = false;
    private static int SIMPLE_PUSH_FLAG = 0x0001;
    private static int URL_PUSH_FLAG = 0x0002;

    /**
     * Set in onStartCommand when neither the start intent nor the database supplied an app
     * manager; watcherInit clears it.
     */
    private boolean awaitingAppManager = false;  // some one should send an app manager to service
	private boolean appManagerRestored = false;  // the app manager backup in db is restored
    /**
     * Back-off delay for scheduleRetry, doubled up to five times and then reset to 30 seconds.
     */
    private long retryDelayMs = 30000L;
    private long retryCount = 1L;
    PushDBHelper pushStorage = null;

    /**
     * deviceId and macAddress are kept together with token. saveDeviceInfo sets all three or none,
     * and clearToken clears all three.
     */
    private byte[] deviceId = null;
    private byte[] macAddress = null;
    private boolean jniReady = false;
    /**
     * True only after the native library loaded. onDestroy and doStopService check it before
     * making native calls that would otherwise fail.
     */
    private boolean jniLoaded = false;

    /**
     * Set when checkShouldExist detects a restart loop; onStartCommand then returns
     * START_NOT_STICKY without initializing.
     */
    private boolean shouldExit = false;
    
    
    /**
     * Catches Throwable rather than Exception, so a missing native method (an
     * UnsatisfiedLinkError, which is an Error) is only logged.
     */
    private void startNativeService() {
        try {
            Logger.getInstance().log(LogLevel.INFO, "connectivity is enabled.");
            nativeHelper.startService();
        } catch (Throwable e) {
            Logger.getInstance().log(LogLevel.INFO, "nativeHelper lib error");
        }
    }
    
    private void stopNativeService() {
        Logger.getInstance().log(LogLevel.INFO, "connectivity is disabled.");
        try {
            nativeHelper.stopService();
        } catch (Throwable e) {
            Logger.getInstance().log(LogLevel.INFO, "nativeHelper lib error");
        }
    }
    
    public HeartbeatScheduler getKeepAliveManager() {
        return this.keepAliveManager;
    }
    
    public void setKeepAliveManager(HeartbeatScheduler keepAliveManager) {
        this.keepAliveManager = keepAliveManager;
    }

    public void setPushSender(PushState pushSender) {
        this.pushSender = pushSender;
    }

    /**
     * Passes the current app manager on at once, so the sender never keeps a stale one after being
     * replaced.
     */
    public void setPush2AppSender(Push2AppMsgSender push2AppSender) {
        this.push2AppSender = push2AppSender;
        if (this.push2AppSender != null) {
            this.push2AppSender.setAppManager(appManager);
        }
    }

    /**
     * Ignores null. Otherwise it persists the manager, points it at this service and rewires both
     * senders. It needs pushStorage, which onCreate creates, so it must not be called before
     * onCreate.
     */
    public void setAppManager(AppManager appManager) {
        if (appManager != null) {
            this.appManager = appManager;
            pushStorage.saveAppMgrToDB(appManager);
            this.appManager.setContext(this);
            if (this.push2AppSender != null) {
                this.push2AppSender.setAppManager(this.appManager);
            }
            if (this.watcherLauncher != null) {
                this.watcherLauncher.setAppManager(this.appManager);
            }
        }
    }
    
    /**
     * Same as setAppManager but skips the database write. Used when restoring from the database,
     * so the data just read is not written straight back.
     */
    public void setAppManagerWithoutDb(AppManager appManager) {
        if  (appManager != null) {
            this.appManager = appManager;
            this.appManager.setContext(this);
            if (this.push2AppSender != null) {
                this.push2AppSender.setAppManager(this.appManager);
            }
            if (this.watcherLauncher != null) {
                this.watcherLauncher.setAppManager(this.appManager);
            }
        }
    }

    /**
     * Replaces appManager and sets appManagerRestored only when a stored manager exists; otherwise
     * the current in-memory manager stays as it is.
     */
    private void loadAppManagerFromDb() {
        AppManager mgr = pushStorage.getAppMgrFromDB();
        if (mgr != null) {
            setAppManagerWithoutDb(mgr);
            this.appManagerRestored = true;
        }
    }

    /**
     * Null input is ignored with a warning. Otherwise the info is added to the manager, written to
     * the database and, when a watcher is bound, sent to it in serialized form. A remote failure
     * is only logged, and the database write has already happened by then.
     */
    public void setAppInfo(AppInfo info) {
        if (info == null) {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.setAppInfo appInfo == null");
            return;
        }
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.setAppInfo " + info.toLogString());
        if (this.appManager != null) {
            this.appManager.addApp(info);
        } else {
            Logger.getInstance().log(LogLevel.ERROR, "HJPushService.setAppInfo mAppManager = null");
        }
        pushStorage.updateAppInfoInDB(info);
        if (this.watcherCallback != null) {
            try {
                this.watcherCallback.setPushAppInfo(info.toBytes());
            } catch (RemoteException e) {
                Logger.getInstance().log(LogLevel.WARN, "HJPushService.setAppInfo failed: " + ExceptionFormatter.describeException(e));
            }
        }
    }

    /**
     * Returns null both when the key is unknown and when there is no manager.
     */
    public AppInfo getAppInfo(int appKey) {
        AppInfo info;
        if (this.appManager != null) {
            info = this.appManager.getApp(appKey);
        } else {
            Logger.getInstance().log(LogLevel.ERROR, "HJPushService.getAppInfo 1 mAppManager = null");
            info = null;
        }
        return info;
    }

    /**
     * Clearing watcherConnected lets a later watcherInit bind again, because it binds only while
     * that flag is false.
     */
    final void resetSession() {
        this.watcherCallback = null;
        this.watcherConnected = false;
        this.watcherPending = false;
        this.lastWatcherPkg = null;
        this.watcherPkgName = null;
        this.watcherAppKey = -1;
    }
    
    /**
     * The boxed key matches the map's key type; removing an absent key does nothing.
     */
    public void removeAppRegistration(Integer appKey) {
        this.appRegisterTokens.remove(appKey);
    }

    public void onAppRegister(int appKey, byte[] payload) {
        Logger.getInstance().log(LogLevel.INFO, "onAppRegister");
        this.appRegisterTokens.put(appKey, payload);
    }

    /**
     * This single connection object is used for every bindService call to a watcher.
     */
    private ServiceConnection watcherConnection = new WatcherConnection2(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind intent receives the same binder, whichever package is asking.
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onBind app name=" + intent.getPackage());
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The app key comes from the AppID extra and is queued as command 201, which removes that
        // app's registration payload.
        if (intent != null && intent.hasExtra("AppID")) {
            sendEventToService(201, Integer.valueOf(intent.getIntExtra("AppID", 0)));
        }
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onUnbind");
        return super.onUnbind(intent);
    }
    
    /**
     * The binder interface exposed to bound apps; PushServiceStub holds a reference to this
     * service.
     */
    private final PushServiceBinderInterface binder = new PushServiceStub(this);

    /**
     * Order matters here. The logger, storage and native library must be ready before the
     * restart-loop check, because doStopService uses them. Receivers are registered only once
     * everything they call into has been built.
     */
    @Override
    public void onCreate() {
		// Crash reporting is skipped when the manifest meta-data HJPushTest is true; a missing
		// package name yields false.
		if (false == getTestFlagFromManifest()) {
			Log.i("HJPushService", "HJPushService.onCreate use crash report");
	        CrashReporter.init(this, "HJPushService", "official");
	        CrashReporter.setAppVersion(String.valueOf(ServiceNames.getVersionCode()));
	        CrashReporter.setCallback(new CrashReportCallback(this));
		} else {
			Log.i("HJPushService", "HJPushService.onCreate do not use crash report");
		}
        ConfigLoader.loadConfig();
        PushFileHelper.getInstance().initialize(this);
        PushFileHelper.getInstance().recordStart();

        // Despite its name, this only initializes the Logger; it runs before the first Logger use
        // below.
        unbindWatcherCheck();
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onCreate packageName=" + AppUtil.getPackageName(this) + 
                ", className=" + AppUtil.getClassName(this) + ", version=" + this.getClass().toString());
        PushPrefs.getInstance().setContextValue(this.getApplicationContext());
        appKey = AppUtil.getAppKey(this.getApplicationContext());
        pushStorage = new PushDBHelper(this);
        // Tries to load the native library up to three times. After the third failure, onCreate
        // returns with jniLoaded false and no receivers or handlers set up.
        for (int i=0; i<3; i++) {
            try {
                nativeHelper.loadLibrary("hjpushsvc");
                jniLoaded = true;
                break;
            } catch (UnsatisfiedLinkError e) {
                Logger.getInstance().log(LogLevel.ERROR, "HJPushService.onCreate load lib error at create:" + e.getMessage());
                if (2 == i) {
                    return;
                }
            }
        }
        // When too many restarts happen in a short time, the service hands over to the watcher and
        // stops instead of initializing.
        if (checkShouldExist()) {
            this.shouldExit = true;
            this.doStopService();
            return;
        }
        
        // Arms the five-minute alarm that starts this service again if it dies.
        initRestartTimer();
        printAppListToLog();
        
        nativeHelper.setJNILogInfo(ServiceNames.getJniLogTag().getBytes(), PushFileHelper.getInstance().getLogDir().getBytes());
        nativeHelper.setCrashInfo(300, 2, PushFileHelper.getInstance().getInfoFilePath().getBytes());
        
        // kill jni watcher first
        int oldPid = pushStorage.getJNIWatcherPidFromDB();
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onCreate JNIWatcher get pid from db, old jniwatcher pid=" +
        oldPid);
        // Stops the native watcher left by a previous process, using the pid saved in the
        // database, so only the one started next keeps running.
        if (oldPid > 0) {
            nativeHelper.stopJNIWatcher(oldPid);
        }
        
        try {
            // The pid is persisted only when it is positive, so a failed start does not overwrite
            // the last good pid.
            jniWatcherPid = nativeHelper.startJNIWatcher(getPackageName().getBytes(), 
                    getClass().getName().getBytes(), AppUtil.getProcessName(this).getBytes(), ServiceNames.getJniWatcherName().getBytes(), 1);
            if (jniWatcherPid > 0) {
                pushStorage.saveJNIWatcherPidToDB(jniWatcherPid);
            }
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.onCreate start jni watcher failed: " +
            ExceptionFormatter.describeException(e));
            CrashReporter.report("HJPushService.onCreate start jni watcher failed: " +
            ExceptionFormatter.describeException(e));
        }
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onCreate isJNIWatcherExist=" + 
                nativeHelper.isJNIWatcherExist(jniWatcherPid, ServiceNames.getJniWatcherName().getBytes()));
        
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onCreate push service class name=" + 
                this.getClass().getName() + ", process name=" + AppUtil.getProcessName(this));
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onCreate jni watcher pid=" + jniWatcherPid);
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onCreate load lib success");
        
        // appManager gets its context before it is handed to the two senders, so they all share
        // one configured instance.
        nativeProxy = new NativeSender(new nativeHelper(new PushNativeEventHandler(this)));
        setKeepAliveManager(new HeartbeatScheduler(this));
        getKeepAliveManager().start();
        this.appManager.setContext(this);
        setPush2AppSender(new Push2AppMsgSender(this, this.appManager));
        this.watcherLauncher = new Push2WatcherMsgSender(this, this.appManager);
         
        networkMonitor = new NetworkChangeReceiver(this);
        // Seeding the current type means onNetworkChanged reacts only to an actual switch between
        // mobile and Wi-Fi.
        this.networkType = this.networkMonitor.getActiveNetworkType();
        IntentFilter intents = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkMonitor, intents);
        
        // ACTION_PACKAGE_REMOVED intents carry a package: data URI, so the filter must declare the
        // "package" scheme or it would match nothing.
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intent.addDataScheme("package");
		registerReceiver(packageRemovedReceiver, intent);

		IntentFilter filter = new IntentFilter();
		// The action is the service prefix plus this app's key, so each app's push service
		// receives only the broadcasts addressed to it.
		filter.addAction(ServiceNames.getPushServicePrefix() + AppUtil.getAppKey(this));
		this.pushServiceReceiver.setPushService(this);
		registerReceiver(this.pushServiceReceiver, filter);
		
        instance = this;
        context = this;
    }
    
    private PushServiceBroadcastReceiver pushServiceReceiver = new PushServiceBroadcastReceiver();
	private BroadcastReceiver packageRemovedReceiver = new PackageRemovedReceiver(this);

    /**
     * Processes a command queued by sendEventToService. Commands 200 and 201 update
     * appRegisterTokens and are then also forwarded to pushSender. Command 204 is handled here
     * only. Command 100 and all others go to pushSender after any local handling.
     */
    void handleEvent(int commandId, Object data) {
        // Command 100 carries raw text, which is logged; it then continues past the other branches
        // to pushSender.
        if (commandId == 100) {
            RawDataPacket packet = (RawDataPacket) data;
            if (packet.data != null) {
                Logger.getInstance().log(LogLevel.INFO, new String(packet.data));
            }
        }

        if (commandId == 201) {
            Logger.getInstance().log(LogLevel.INFO, "in sendEventToService, deregister");
            Integer key = (Integer) data;
            this.removeAppRegistration(key);
        } else if (commandId == 200) {
            Logger.getInstance().log(LogLevel.INFO, "in sendEventToService, register");
            AppRegisterRequest request = (AppRegisterRequest) data;
            this.onAppRegister(request.appKey, request.payload);
        } else if (commandId == 204) {
            Logger.getInstance().log(LogLevel.INFO, "in sendEventToService, check network access");
            // Apps are notified first, and then an asynchronous check is run on threadPool.
            this.tellAllAppsToCheckNetworkAccess();
            (new CheckNetworkAccessTask(this.threadPool, this.context, 
                    HJPushService.class.getSimpleName())).submit();
            // Returning here keeps command 204 away from pushSender.
            return;
        }

        if (this.pushSender != null) {
            this.pushSender.handleEvent(this, commandId, data);
        }
    }

    /**
     * Builds the intent that starts a watcher inside another app package. It carries the
     * serialized app list, the native watcher details and, only when all three are known, the
     * token, device id and MAC, mirroring the all-or-nothing rule of saveDeviceInfo.
     */
    private Intent buildWatcherIntent(String pkgName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkgName, ServiceWatcher.class.getName()));
        intent.putExtra("com.yy.pushsvc.PushAppManager", this.appManager.toBytes());
        if (this.token != null && this.deviceId != null && this.macAddress != null) {
            intent.putExtra("token", this.token);
            intent.putExtra("DeviceID", this.deviceId);
            intent.putExtra("Mac", this.macAddress);
        } else {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.watcherInit token=" + this.token + 
                    ", deviceid=" + this.deviceId + ", mac=" + this.macAddress);
        }
        intent.putExtra("WhyToStartWatcher", "StartWatcherNormally");
        intent.putExtra("StarterIdenfication", ServiceNames.getServiceName());
        intent.putExtra("JNIWatcherPid", this.jniWatcherPid);
        intent.putExtra("JNIWatcherName", ServiceNames.getJniWatcherName());
        intent.putExtra("JNIWatcherRestartDelay", 1);
        intent.putExtra("AppPackageName", this.context.getApplicationContext().getPackageName());
        intent.putExtra("JNIWatcherRestartTimelag", 1);
        return intent;
    }

    /**
     * Returns false when the key has no app, when startService finds no component, or when the
     * bind fails. The watcher fields are updated only after a successful start.
     */
    final boolean startAndBindWatcher(int appKey) {
        boolean ret = true;
        AppInfo app = this.appManager.getApp(appKey);
        if (app != null) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.startAndBindWatcher start new watcher appKey=" + appKey);
            Intent serviceIntent = buildWatcherIntent(app.getPkgName());
            ComponentName com = startService(serviceIntent);
            if (com != null) {
                this.watcherAppKey = app.getAppKey();
                this.watcherPkgName = app.getPkgName();
                this.watcherPending = false;
                // Flags 0 do not include BIND_AUTO_CREATE, so the bind relies on the service
                // already running; that is why startService is called first.
                if (!bindService(serviceIntent, this.watcherConnection, 0)) {
                    Logger.getInstance().log(LogLevel.WARN, "HJPushService.startAndBindWatcher bindService failed app key=" + 
                            appKey);
                    ret = false;
                }
            } else {
                Logger.getInstance().log(LogLevel.WARN, "HJPushService.startAndBindWatcher startService failed app key=" + 
                        appKey);
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    private void unbindWatcherCheck() {
        try {
            Logger.getInstance().init(this);
        } catch (Exception e) {
        }
    }

    /**
     * Returns false when the package info cannot be found or the flag is absent.
     */
    private boolean getTestFlagFromManifest() {
		boolean testFlag = false;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			testFlag = appInfo.metaData.getBoolean("HJPushTest", false);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getInstance().log(LogLevel.WARN, "HJPushService.getTestFlagFromMainfest failed: " + ExceptionFormatter.describeException(e));
		}

		return testFlag;
	}

    /**
     * Never returns null. It tries the telephony device id, then ANDROID_ID, and then a fixed
     * placeholder string; the placeholder is also used when any exception occurs.
     */
    private String getDeviceIdFromMobile() {
        String dev = null;
        try {
            final TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            final String telId = tm.getDeviceId();
            if (telId != null) {
            	dev = telId;
            } else {
            	Logger.getInstance().log(LogLevel.INFO, "HJPushService.getDeviceIDFromMobile dev id returns null.");
                final String androidId = 
                    Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
                if (androidId != null) {
                	dev = androidId;
                } else {
                	Logger.getInstance().log(LogLevel.INFO, "HJPushService.getDeviceIDFromMobile android id returns null.");
                    dev = "YY_FAKE_DEV_ID";
                }
            }
        } catch (Exception e) {
        	Logger.getInstance().log(LogLevel.WARN, "HJPushService.getDeviceIDFromMobile error: "
        			+ ExceptionFormatter.describeException(e));
        	CrashReporter.report("HJPushService.getDeviceIDFromMobile error: " + 
        	        ExceptionFormatter.describeException(e));
            dev = "YY_FAKE_DEV_ID";
        }
        return dev;
    }

    /**
     * Returns the URL-encoded Wi-Fi MAC as bytes, so "aa:bb" becomes "aa%3Abb". It falls back to a
     * fixed placeholder when Wi-Fi info or the address is missing, or when anything throws, so the
     * result is never null.
     */
    private byte[] getMacAddress() {
        byte[] mac = null;
        
        try {
            WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (wifiMan != null) {
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                if (wifiInf != null) {
                    String macAddr = wifiInf.getMacAddress();
                    if (macAddr != null) {
                        try {
                            String encoded = URLEncoder.encode(macAddr, "UTF-8");
                            if (encoded != null) {
                                mac = encoded.getBytes();
                            }
                        } catch (Exception e) {
                            Logger.getInstance().log(LogLevel.WARN, "HJPushService.getMac URLEncoder.encode error: " + 
                                    ExceptionFormatter.describeException(e));
                            CrashReporter.report("HJPushService.getMac URLEncoder.encode error: " + 
                                    ExceptionFormatter.describeException(e));    
                        }
                    }
                }
            }
            if (mac == null) {
                mac = "YY_FAKE_MAC".getBytes();
            }
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.getMac error: " + 
                    ExceptionFormatter.describeException(e));
            CrashReporter.report("HJPushService.getMac error: " + 
                    ExceptionFormatter.describeException(e));    
            mac = "YY_FAKE_MAC".getBytes();
        }
        
        return mac;
    }
    
    /**
     * State 1 is the only value counted as running; the initial -1 and any other value count as
     * not running.
     */
    public boolean isServiceRunning() {
        synchronized(this.serviceStateLock) {
            return (this.serviceState == 1);
        }
    }

    public void setServiceState(int state) {
        synchronized(this.serviceStateLock) {
            this.serviceState = state;
        }
    }

    final int getVersion() {
        Logger.getInstance().log(LogLevel.INFO, "getVersion");
        return ServiceNames.getVersionCode();
    }

    public TaskPool getThreadPool() {
        return this.threadPool;
    }

    /**
     * Runs watcherInit once. A -1 result starts a WatcherInitRetry worker on a new thread, while 0
     * and 1 need no follow-up. Exceptions are logged and reported, not rethrown.
     */
    final void doWatcherInitWithRetry() {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.doWatcherInitWithRetry enter");
        try {
            int ret = watcherInit();
            if (ret == -1) {
                // retry
                WatcherInitRetry worker = new WatcherInitRetry(this);
                (new Thread(worker)).start();
            }
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.doWatcherInitWithRetry watcherInit failed: " +
                    ExceptionFormatter.describeException(e));
            CrashReporter.report("HJPushService.doWatcherInitWithRetry watcherInit failed: " +
            ExceptionFormatter.describeException(e));
        }
    }

    /**
     * Returns 1 when a bind is in progress, -1 when a bind failed and should be retried, and 0
     * when there is nothing to do. Which path runs depends on whether a separate package hosts the
     * ServiceWatcher component.
     */
    final int watcherInit() {
        int retCode = 0;
        
        String watcherPkgName = AppUtil.getServicePackageName(this, ServiceWatcher.class.getName());
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit watcherPkgName=" + 
                watcherPkgName + ", myPkgName=" + this.getPackageName());
        // No other package hosts the watcher, so this service tries to launch one inside one of
        // its registered apps.
        if (watcherPkgName == null || this.getPackageName().equals(watcherPkgName)) {
            this.awaitingAppManager = false;
            
            this.watcherPending = true;
            // Any existing watcher is told to stop before a new one is started; watcherPending
            // marks the gap until a start succeeds.
            this.watcherLauncher.sendStopWatcher();
            
            this.appManager.logAppInfo();
            ArrayList<AppInfo> apps = appManager.getAppsByKey(AppUtil.getAppKey(this));
            this.appManager.logAppInfo();
            if (apps == null) {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit no need to start watcher");
            } else {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit get appInfo.size=" + apps.size());
                // Walks the list from last to first. For three apps it tries index 2, then 1, then
                // 0, and stops at the first app whose watcher starts.
                for (int i=0; i<apps.size(); i++) {
                    AppInfo app = apps.get(apps.size()-1-i);
                    if (app != null) {
                        Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit start new watcher, appid=" + app.getAppKey());
                        Intent serviceIntent = buildWatcherIntent(app.getPkgName());
                        ComponentName com = startService(serviceIntent);
                        if (com != null) {
                            this.watcherAppKey = app.getAppKey();
                            this.watcherPkgName = app.getPkgName();
                            Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcher start appKey=" + 
                                    this.watcherAppKey + ", pkg name=" + this.watcherPkgName);
                            this.watcherPending = false;
                            if (bindService(serviceIntent, this.watcherConnection, 0)) {
                                Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit bind watcher succeed");
                                // A successful start followed by a failed bind returns -1 at once,
                                // without trying the remaining apps; only a failed start moves on
                                // to the next app.
                                return 1;  // pending state
                            }
                            Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit bind watcher failed");
                            return -1;
                        } else {
                            Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit start new watcher failed, appid=" + app.getAppKey());
                        }
                    }
                }
                
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit no watcher to start");
            }
        } else {
            // The watcher lives in another package, so the service only binds to it, and only
            // while not already connected.
            if (!this.watcherConnected) {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit bind watcher");

                Intent intent = new Intent();
                intent.setComponent(new ComponentName(watcherPkgName, "com.yy.pushsvc.ServiceWatcher"));
                if (this.bindService(intent, this.watcherConnection, 0)) {
                    retCode = 1;
                } else {
                    retCode = -1;  // schedule another task
                }
            } else {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.watcherInit no need to bind service");
            }
        }
        return retCode;
    }
    
    /**
     * Schedules this service to be started every 5 minutes (5 × 60 × 1000 = 300000 ms), first 5
     * minutes from now; RTC_WAKEUP wakes the device. FLAG_UPDATE_CURRENT reuses the same
     * PendingIntent, so calling this again replaces the alarm rather than adding a second one.
     */
    void initRestartTimer() {
        Intent stubIntent = new Intent(this.getApplicationContext(), HJPushService.class);
        stubIntent.putExtra("StarterIdenfication", ServiceNames.getAlarmManagerName());
        try {
            restartTimerIntent = PendingIntent.getService(this, 
                    0, stubIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (5 * 60 * 1000), (long) (5 * 60 * 1000), restartTimerIntent);
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.initRestartTimer failed: " + ExceptionFormatter.describeException(e));
        }
    }

    @Override  // Service
    public void onTrimMemory (int level) {
        Logger.getInstance().log(LogLevel.INFO, "onTrimMemory level=" + level);
        super.onTrimMemory(level);
    }

    @Override  // Service
    public void onTaskRemoved (Intent rootIntent) {
        Logger.getInstance().log(LogLevel.INFO, "onTaskRemoved " + rootIntent.toString());
        super.onTaskRemoved(rootIntent);
    }
    
    @Override  // Service
    public void onRebind(Intent intent) {
        Logger.getInstance().log(LogLevel.INFO, "onRebind");
        super.onRebind(intent);
    }

    @Override  // Service
    public void onLowMemory() {
        Logger.getInstance().log(LogLevel.INFO, "onLowMemory");
        super.onLowMemory();
    }
    
    /**
     * Logs the names of all non-system packages joined by "; ", for diagnostics; failures are only
     * logged.
     */
    void printAppListToLog() {
        try {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.printAppListToLog enter");
            List<PackageInfo> packages = this.getApplicationContext().getPackageManager().getInstalledPackages(0);
            if (packages != null && packages.size() > 0) {
                String pkgs = "";
                for (PackageInfo pkg : packages) {
                    if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) 
                            == 0) {
                        pkgs += pkg.packageName + "; ";
                    }
                }
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.printAppListToLog app list = " + pkgs);
            }
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.printAppListToLog failed: " + ExceptionFormatter.describeException(e));
        }
    }
    
    /**
     * Counts restarts that happen close together. The two stored values are read into
     * lastStartTime (seconds) and restartTimes. A negative value, or more than 60 seconds since
     * lastStartTime, resets storage to now and 1. Otherwise the count rises and storage is set to
     * now, so every restart has to come within 60 seconds of the previous one. When the count
     * reaches 5 the method returns true and clears storage: a stored 4 becomes 5, which means
     * exit.
     */
    private boolean checkShouldExist() {
        boolean exist = false;
        if (this.pushStorage != null) {
            long lastStartTime = pushStorage.getStartTimes();
            int restartTimes = pushStorage.getLastStartTime();
            long currTime = System.currentTimeMillis()/1000;
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.checkShouldExist enter lastStartTime=" + 
                    lastStartTime + ", restartTimes=" + restartTimes + ", currentTime=" + currTime);
            if (lastStartTime < 0 || restartTimes < 0) {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.checkShouldExist first time");
                pushStorage.setStartTimeInfo(currTime, 1);
            } else if (currTime - lastStartTime > 60) {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.checkShouldExist time lag is long enough");
                pushStorage.setStartTimeInfo(currTime, 1);
            } else {
                restartTimes = restartTimes + 1;
                if (restartTimes >= 5) {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.checkShouldExist restartTimes=" + 
                            restartTimes + ", should exist");
                    exist = true;
                    pushStorage.clearStartTimeInfo();
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.checkShouldExist restartTimes=" + 
                            restartTimes + ", no need to exist");
                    pushStorage.setStartTimeInfo(currTime, restartTimes);
                }
            }
        }
        return exist;
    }
    
    /**
     * Loads the token from persistence only when none is held in memory; the result may still be
     * null.
     */
    public String getTokenID() {
    	//先看本地变量中是否有(有的说明软件重启过）,若无则从持久化存储器中获取（有则说明本机曾经注册过，无则为新用户）
        if (this.token == null) {
            this.token = this.pushStorage.getTokenIDFromPersistence();
        }
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.getTokenID retrieved token = " + this.token + 
                ". if it is null then we will try to acquire one from push server.");
        return this.token;
    }
    
    public void setToken(String token){
        this.token = token;
    }
    
    private void clearToken() {
        this.token = null;
        this.deviceId = null;
        this.macAddress = null;
    }
    
    /**
     * True only when token, device id and MAC are all present.
     */
    private boolean hasDeviceInfo() {
        return ((this.token != null) && (this.deviceId != null) && (this.macAddress != null));
    }
    
    /**
     * Stores nothing unless all three values are non-null, so the triple is never left partly set.
     */
    private boolean saveDeviceInfo(String token, byte[] deviceId, byte[] mac) {
        boolean save = false;
        if (token != null && deviceId != null && mac != null) {
            this.token = token;
            this.deviceId = deviceId;
            this.macAddress = mac;
            save = true;
        }
        return save;
    }
    
    /**
     * A token is treated as a test token when its first byte is '8', so "8abc" gives true. An
     * empty token gives false.
     */
    private boolean isTokenTestFlag(byte[] token) {
        return (token.length > 0 && token[0] == '8');
    }

    public void onConnectivityChanged(boolean on) {
        if (on) {
            startNativeService();
        } else {
            stopNativeService();
        }
    }

    /**
     * Types 0 and 1 are ConnectivityManager mobile and Wi-Fi. When a valid type differs from the
     * stored one, including when the stored value is -1, apps are told to check network access and
     * the new type is stored. Other types, and repeats of the same type, are only logged.
     */
    public void onNetworkChanged(int type) {
        if ((type != 1 && type != 0) || type == this.networkType) {
            if ((type != 1 && type != 0) || this.networkType != -1) {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onNetworkChanged not available network");
            } else {
                this.networkType = type;
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onNetworkChanged set first network type=" + this.networkType);
            }
        } else {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onNetworkChanged network change");
            TreeSet<Integer> changedApps = new TreeSet<Integer>();
            changedApps.add(AppUtil.getAppKey(context));
            this.push2AppSender.notifyNetworkAccess(this.watcherPkgName, changedApps);
            this.networkType = type;
        }
    }

    /**
     * Runs the full initialization on the first call only. Later calls only re-check the watcher.
     * The starter extras are logged every time.
     */
    @Override  // Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand package name " + 
        this.getApplicationContext().getPackageName());
        if (intent == null) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand my package name=" + 
                    this.getPackageName() + ", intent=null");
        } else {
            String packageName = intent.getStringExtra("AppPackageName");
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand my package name=" + 
                    this.getPackageName() + ", creator package name=" + packageName);
        }
        
        // After a restart loop was detected, START_NOT_STICKY keeps the system from restarting the
        // service again.
        if (this.shouldExit) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand should exit");
            return Service.START_NOT_STICKY;
        }
        synchronized(this.initialized) {
            if (!this.initialized) {
                this.initialized = true;
                String serverIp = ConfigLoader.getIpAddress();
                boolean hasIpFile = false;
                
                // A valid server IP from the config file takes precedence over the test flag.
                if (serverIp != null && ExceptionFormatter.isValidIp(serverIp)) {
                    hasIpFile = true;
                }
                
                boolean testFlag = false;
                if (intent != null) {
                    testFlag = intent.getBooleanExtra("TestFlag", false);
                }
                // The test flag comes from the intent and, when that is false, from the database.
                // The branch that is chosen writes back the flag that later starts will read.
                if (false == testFlag) {
                    testFlag = pushStorage.getTestFlagFromDB();
                }
                
                if (hasIpFile) {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand has config ip");
                    nativeHelper.setAPIP(serverIp.getBytes());
                    ServiceNames.enableDebug();
                    pushStorage.saveTestFlagToDB(false);
                } else if (testFlag) {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand has test flag");
                    nativeHelper.setTestFlag();
                    ServiceNames.enableDebug();
                    pushStorage.saveTestFlagToDB(true);
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand use normal ip");
                    pushStorage.saveTestFlagToDB(false);
                }

                // The native core is started before device info is sent to it below.
                nativeHelper.nativeStart();
        
                // A start by the watcher records that watcher's package and app key, so this
                // service knows which watcher to talk to.
                if (intent != null && intent.hasExtra("StarterIdenfication")) {
                    String starter = intent.getStringExtra("StarterIdenfication");
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand starter is " + starter);
                    if (starter.equals(ServiceNames.getWatcherName())) {
                        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand starter is service watcher");
                        if (intent.hasExtra("AppPackageName")) {
                            this.watcherPkgName = intent.getStringExtra("AppPackageName");
                            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand starter watcher pkg name=" + 
                                    this.watcherPkgName);
                        }
                        if (intent.hasExtra("AppID")) {
                            this.watcherAppKey = intent.getIntExtra("AppID", -1);
                            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand starter watcher app key=" + 
                                    this.watcherAppKey);
                        }
                    }
                }
        
                // Device info comes from the intent only when all three extras exist and are
                // non-null. Otherwise it is read from the database, and if that also fails the
                // triple is cleared.
                if ((intent != null) && (intent.hasExtra("token")) && (intent.hasExtra("DeviceID")) 
                        && (intent.hasExtra("Mac"))) {
                    if (saveDeviceInfo(intent.getStringExtra("token"), intent.getByteArrayExtra("DeviceID"), 
                            intent.getByteArrayExtra("Mac"))) {
                        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand get token/device id/mac from watcher");
                        pushStorage.savePushDeviceInfo(new DeviceInfo(token, deviceId, macAddress));
                    } else {
                        DeviceInfo deviceInfo = pushStorage.getPushDeviceInfo();
                        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand get token/device id/mac from db");
                        if (deviceInfo == null || !saveDeviceInfo(deviceInfo.token, deviceInfo.deviceId, deviceInfo.mac)) {
                            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand get token/device id/mac from db failed, reset");
                            clearToken();
                        }
                    }
                } else {
                    DeviceInfo deviceInfo = pushStorage.getPushDeviceInfo();
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand get token/device id/mac from db");
                    if (deviceInfo == null || !saveDeviceInfo(deviceInfo.token, deviceInfo.deviceId, deviceInfo.mac)) {
                        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand get token/device id/mac from db failed, reset");
                        clearToken();
                    }
                }
        
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand token test: test flag=" + 
                        ServiceNames.isDebugEnabled() + ", token=" + token);
                // A stored token whose test marker does not match the current debug mode is
                // discarded, so a token obtained against a test server is not used against the
                // normal server, and the reverse.
                if (this.token != null && isTokenTestFlag(token.getBytes()) != ServiceNames.isDebugEnabled()) {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand token reset");
                    clearToken();
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand token not reset");
                }
                
                // The app list comes from the intent bytes when present. Otherwise it is restored
                // from the database, and awaitingAppManager is set only if the database had none.
                if (intent != null && intent.hasExtra("com.yy.pushsvc.PushAppManager")) {
                    byte[] data = intent.getByteArrayExtra("com.yy.pushsvc.PushAppManager");
                    if (data != null) {
                        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand has appMgr");
                        AppManager mgr = new AppManager();
                        mgr.loadBytes(data);
                        mgr.logAppInfo();
                        this.setAppManager(mgr);
                        this.awaitingAppManager = false;
                    } else {
                        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand has appMgr == null, should get appMgr from db");
                        this.loadAppManagerFromDb();
                        // Passes the current manager to setAppManager, which persists it and
                        // rewires the senders even when the database held nothing.
                        this.setAppManager(this.appManager);
                        this.appManager.logAppInfo();
                        if (!this.appManagerRestored) {
                            this.awaitingAppManager = true;
                        }
                    }
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand has no appMgr, should get appMgr from db");
                    this.loadAppManagerFromDb();
                    this.setAppManager(this.appManager);
                    this.appManager.logAppInfo();
                    if (!this.appManagerRestored) {
                        this.awaitingAppManager = true;
                    }
                }
        
                // Runs after appManager and the device info are settled, because the watcher
                // intent carries both.
                this.doWatcherInitWithRetry();
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand my deviceid is " + 
                        (deviceId==null? "null" : new String(deviceId)));
                Logger.getInstance().log(LogLevel.INFO, "my maxbroad is " + PushPrefs.getInstance().getMaxBroadcast());
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand my token is " + token);
                // Some packet fields are filled with values other than their names suggest:
                // androidId holds the model, model holds Build.BRAND, brand holds Build.MODEL,
                // locale holds the SDK string and appVersion the release.
                DeviceInfoPacket msg = new DeviceInfoPacket();
                msg.type = pushType;
                msg.androidId = getDeviceModel().getBytes();
                msg.osVersion = getVersion();	//获取版本号
                msg.timestamp = PushPrefs.getInstance().getMaxBroadcast(); // Maximum broadcast message id.
                msg.tagIds.add(AppUtil.getAppKey(this));  
                msg.model = Build.BRAND;
                msg.brand = Build.MODEL;
                msg.locale = Build.VERSION.SDK;
                msg.appVersion = Build.VERSION.RELEASE;
                
                // With a known triple, the token is sent in the imei field. Without one, the
                // device id and MAC are read from the device and imei is empty, which the log
                // describes as getting the info from the server.
                if (hasDeviceInfo()) {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand get push device info from app");
                    msg.imei = this.token.getBytes();
                    msg.mac = this.deviceId;
                    msg.signature = this.macAddress;
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand get push device info from server");
                    msg.imei = "".getBytes();
                    this.deviceId = getDeviceIdFromMobile().getBytes();
                    this.macAddress = getMacAddress();
                    msg.mac = this.deviceId;
                    msg.signature = this.macAddress;
                }
                
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand mDeviceID=" + new String(this.deviceId) + 
                        ", mMac=" + new String(this.macAddress));
                
                //此处nativeHelper经jni将device info发送至push server.
                nativeHelper.sendRequest(msg.getLength(), msg.toBytes());
        
                // The connection is started at once only when a network is already up; otherwise
                // onConnectivityChanged starts it later.
                if (networkMonitor.isNetworkConnected()) {
                    nativeHelper.startService();
                }
        
                // A missing token selects InitState and becomes an empty string; a known token
                // selects ConnectingState.
                if (this.token == null) {
                    this.token = "";
                    this.pushSender = new InitState();
                } else {
                    this.pushSender = new ConnectingState();
                }
        
                PushPrefs.getInstance().setBlobB(this.deviceId);
            } else {
                // Repeated starts, such as those from the five-minute alarm, only re-run the
                // watcher check.
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand already init");
                doWatcherInitWithRetry();
            }
        }

		if (intent != null && intent.hasExtra("AppPackageName")) {
			String packageName = intent.getStringExtra("AppPackageName");
			Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand push service starter pkgName is " + packageName);
		}

		if (intent != null && intent.hasExtra("StarterIdenfication")) {
			String starter = intent.getStringExtra("StarterIdenfication");
			Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand push service starter is " + starter);
		} else {
			Logger.getInstance().log(LogLevel.INFO, "HJPushService.onStartCommand push service starter is system");
		}
        
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    /**
     * Stops the native side and the receivers, waits for the thread pool to finish, and then ends
     * the whole process with System.exit.
     */
    @Override
    public void onDestroy() {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy service on destroy");

        PushFileHelper.getInstance().recordEnd();
        threadPool.shutdown();

        // Guarded by jniLoaded because, after a failed library load, onCreate never created the
        // keep-alive manager.
        if (jniLoaded && this.getKeepAliveManager() != null) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy begin destroy keepalive manager");
            this.getKeepAliveManager().stop();
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy end destroy keepalive manager");
        }
        try {
            if (jniLoaded) {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy begin stop service");
                nativeHelper.stopService();
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy end stop service");
            }
        } catch (UnsatisfiedLinkError e) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy nativeHelper lib error at destory");
        }
        // networkMonitor is created just before all three receivers are registered, so its being
        // non-null shows they were registered and may be unregistered.
        if (this.networkMonitor != null) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy begin unregister receiver");
            unregisterReceiver(networkMonitor);
            unregisterReceiver(packageRemovedReceiver);
            unregisterReceiver(this.pushServiceReceiver);
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy end unregister receiver");
        }
        // Waits in one-second steps with no upper limit until every pooled task has finished.
        while(true) {
            if (threadPool.awaitTermination(1, TimeUnit.SECONDS)) {
                break;
            }
            Logger.getInstance().log(LogLevel.DEBUG, "HJPushService.onDestroy wait for thread pool to exit");
        }
        super.onDestroy();
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.onDestroy service destroy ok");
        System.exit(0);
    }

    /**
     * Posts an event to the service's handler.
     * @param commandId command identification
     * @param data event payload
     */
    public void sendEventToService(int commandId, Object data) {
        if (this.eventHandler == null) {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.sendEventToServiceOnMainThread this.mEventHandler=null");
        }
        // Queues the command with its data; the caller returns before the handler processes it.
        Message msg = this.eventHandler.obtainMessage();
        msg.what = commandId;
        msg.obj = data;
        if (this.eventHandler != null) {
            this.eventHandler.sendMessage(msg);
        }
    }

    public byte[] getDeviceIdBytes() {
        return this.deviceId;
    }

    public byte[] getMacBytes() {
        return this.macAddress;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Handles a push message received from the push server.
     * @param appId app identification
     * @param msg push message
     */
    public void handlePushMessage(int appId, PacketEntry msg) {
        // endTime acts as the message id (it is deduplicated, recorded and passed on as the id),
        // kind selects the app with 0 meaning broadcast, and size holds the message type or flag
        // bits.
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.handlePushMessage received msg, id = " + msg.endTime +
        		",appKey = " + msg.kind + ",msgType = " + msg.size + ",uid = " + msg.startTime);
        
        // Messages whose id the store does not report as new are dropped, so a repeated delivery
        // is not shown twice.
        if (!this.pushStorage.isNewMsg(msg.endTime)) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.handlePushMessage pushservice " + msg.endTime + " is not valid");  
            return;
        }
        if (msg.body == null) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.handlePushMessage pushservice msgbody is null");  
            return;
        }
        // The message is recorded before dispatch, so it counts as seen even if the handling below
        // ends early.
        pushStorage.recordMsg(msg);

        // Message types that handleSpecialPushMsg recognises stop here, even when it could not act
        // on them.
        if (handleSpecialPushMsg(msg)) {
            return;
        }
        
        NotificationConfigPacket pkt = new NotificationConfigPacket();
        pkt.loadBytes(msg.body);
        if (msg.kind == 0) { //广播
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.handlePushMessage this is a broadcast msg.");
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.handlePushMessage pushservice this is a broadcast msg");
            // Flag bits are tested in order, so size 3 (both bits set) takes the simple-push path.
            // The URL flag is only logged.
            if ((msg.size & SIMPLE_PUSH_FLAG) != 0) {
            	Logger.getInstance().log(LogLevel.INFO, "this is a simple push msg.");
            	Logger.getInstance().log(LogLevel.INFO, "pushservice this is a simple push msg");
            	this.push2AppSender.showNotification(pkt.appKey.getBytes(), 
                        pkt.pkgName.getBytes());
            } else if ((msg.size & URL_PUSH_FLAG) != 0) {
            	Logger.getInstance().log(LogLevel.INFO, "HJPushService.handlePushMessage this is a push msg with an url.");
            	Logger.getInstance().log(LogLevel.INFO, "HJPushService.handlePushMessage pushservice this is a push msg with an url");
            }
        } else {  // To a normal APP.
            // Messages for a specific app forward the app key, startTime, message id and payload
            // to that app.
            this.push2AppSender.sendCustomMsg(msg.kind, msg.startTime, msg.endTime, pkt.payload); 
        }
    }
    
    /**
     * Returns true, meaning the message was consumed, for types 10000, 100, 101, 102 and 103,
     * including when the app is unknown or the arguments are invalid. It returns false only for
     * other types.
     */
    private boolean handleSpecialPushMsg(PacketEntry msg) {
        Logger.getInstance().log(LogLevel.INFO, "PushService.handleSpecialPushMsg appid=" + msg.kind + 
                ", uid=" + msg.startTime + ", msgID=" + msg.endTime);
        this.appManager.logAppInfo();
        boolean ret = true;
        switch(msg.size) {
            // Queues a log-upload task. The queue is processed now only on Wi-Fi; otherwise the
            // task waits in the queue.
            case 10000: {
                ret = true;
                HttpTaskManager.getInstance().addTask(msg);
                if(!this.networkMonitor.isWifiConnected()){
                	Logger.getInstance().log(LogLevel.INFO, "PushService.handleSpecialPushMsg get log: not wifi now");
                } else {
                	Logger.getInstance().log(LogLevel.INFO, "PushService.handleSpecialPushMsg get log");
                	HttpTaskManager.getInstance().handleTasks();
            	}
                break;
            }
            // Asks the target app's HJRemoteService to show a notification that opens an activity.
            // This requires a ticker, a title, an activity name the app can launch, and
            // shouldShowNotification to agree.
            case 103: {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg Notification test push service to send notificaion to open activity");
                AppInfo app = this.appManager.getApp(msg.kind);
                if (app == null) {
                    break;
                }
                String pkgName = app.getPkgName();
                NotificationConfigPacket pkt = new NotificationConfigPacket();
                pkt.loadBytes(msg.body);
                String activity = null;
                if (pkt.extras != null) {
                    activity = pkt.extras.get("activity");
                }
                // The conditions are checked from left to right, so the activity check only runs
                // after the extras, ticker, package and notification policy have passed.
                if (pkt.extras != null && pkt.appKey != null && 
                        pkt.extras.containsKey("ticker") && 
                        !ExceptionFormatter.isEmpty(pkgName) && !ExceptionFormatter.isEmpty(activity) &&
                        this.shouldShowNotification(pkgName, pkt) &&
                        AppUtil.canLaunchActivity(this, pkgName, activity)) {
                    Intent args = new Intent();
                    args.setComponent(new ComponentName(pkgName, HJRemoteService.class.
                            getName()));
                    args.putExtra("PushNotificationCmdType", 
                            "PushNotificationCmdStartActivity");
                    args.putExtra("PushNotificationArgTicker", pkt.extras.get("ticker"));
                    args.putExtra("PushNotificationArgTitle", pkt.appKey);
                    args.putExtra("PushNotificationArgText", pkt.pkgName);
                    args.putExtra("PushNotificationArgPkgName", getPackageName());
                    args.putExtra("PushNotificationArgActivity", activity);
                    args.putExtra("PushNotificationArgPayload", pkt.payload);

                    // The nested intent carries the message id, this service's app key and its
                    // package, so the receiving app can link the notification back to this message
                    // and this push service.
                    Intent xtraIntent = new Intent();
                    xtraIntent.putExtra("PushNotificationArgMsgID", msg.endTime);
                    xtraIntent.putExtra("PushNotificationArgAppKey", AppUtil.getAppKey(this.getApplicationContext()));
                    xtraIntent.putExtra("PushNotificationArgPushSvcPkgName", this.getApplicationContext().getPackageName());
                    args.putExtra("PushNotificationEArgxtraIntent", xtraIntent);
                    startService(args);
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg " +
                            "Notification test invalid args to open activity");
                }
                break;
            }
            // Same as the activity case but opens the app itself; it requires that the app can be
            // launched instead of a named activity.
            case 102: {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg Notification test push service to send notificaion to open app");
                AppInfo app = this.appManager.getApp(msg.kind);
                if (app == null) {
                    break;
                }
                String pkgName = app.getPkgName();
                NotificationConfigPacket pkt = new NotificationConfigPacket();
                pkt.loadBytes(msg.body);
                if (pkt.extras != null && pkt.appKey != null && 
                        pkt.extras.containsKey("ticker") && 
                        !ExceptionFormatter.isEmpty(pkgName) && 
                        this.shouldShowNotification(pkgName, pkt) &&
                        AppUtil.canLaunchApp(this, pkgName)) {
                    Intent args = new Intent();
                    args.setComponent(new ComponentName(pkgName, HJRemoteService.class.
                            getName()));
                    args.putExtra("PushNotificationCmdType", 
                            "PushNotificationCmdStartApp");
                    args.putExtra("PushNotificationArgTicker", pkt.extras.get("ticker"));
                    args.putExtra("PushNotificationArgTitle", pkt.appKey);
                    args.putExtra("PushNotificationArgText", pkt.pkgName);
                    args.putExtra("PushNotificationArgPkgName", getPackageName());
                    args.putExtra("PushNotificationArgPayload", pkt.payload);
                    
                    Intent xtraIntent = new Intent();
                    xtraIntent.putExtra("PushNotificationArgMsgID", msg.endTime);
                    xtraIntent.putExtra("PushNotificationArgAppKey", AppUtil.getAppKey(this.getApplicationContext()));
                    xtraIntent.putExtra("PushNotificationArgPushSvcPkgName", this.getApplicationContext().getPackageName());
                    args.putExtra("PushNotificationEArgxtraIntent", xtraIntent);
                    startService(args);
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg " +
                            "Notification test invalid args to open app");
                }
                break;
            }
            // Notification only: no payload, package or activity is passed, and no launch check is
            // made.
            case 100: {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg Notification test push service to send notificaion only");
                AppInfo app = this.appManager.getApp(msg.kind);
                if (app == null) {
                    break;
                }
                String pkgName = app.getPkgName();
                NotificationConfigPacket pkt = new NotificationConfigPacket();
                pkt.loadBytes(msg.body);
                
                if(pkt.extras != null && pkt.appKey != null && 
                        pkt.extras.containsKey("ticker") && 
                        !ExceptionFormatter.isEmpty(pkgName) && 
                        this.shouldShowNotification(pkgName, pkt)) {
                    Intent args = new Intent();
                    args.setComponent(new ComponentName(pkgName, HJRemoteService.class.
                            getName()));
                    args.putExtra("PushNotificationCmdType", 
                            "PushNotificationCmdOnly");
                    args.putExtra("PushNotificationArgTicker", pkt.extras.get("ticker"));
                    args.putExtra("PushNotificationArgTitle", pkt.appKey);
                    args.putExtra("PushNotificationArgText", pkt.pkgName);
                    
                    Intent xtraIntent = new Intent();
                    xtraIntent.putExtra("PushNotificationArgMsgID", msg.endTime);
                    xtraIntent.putExtra("PushNotificationArgAppKey", AppUtil.getAppKey(this.getApplicationContext()));
                    xtraIntent.putExtra("PushNotificationArgPushSvcPkgName", this.getApplicationContext().getPackageName());
                    args.putExtra("PushNotificationEArgxtraIntent", xtraIntent);
                    startService(args);
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg " +
                            "Notification test invalid args to notify only");
                }
                break;
            }
            // Opens a URL that is carried in the packet's token field.
            case 101 : {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg Notification test push service to send notificaion to open url");
                AppInfo app = this.appManager.getApp(msg.kind);
                if (app == null) {
                    break;
                }
                String pkgName = app.getPkgName();
                NotificationConfigPacket pkt = new NotificationConfigPacket();
                pkt.loadBytes(msg.body);
                if (pkt.extras != null && pkt.appKey != null && 
                        pkt.extras.containsKey("ticker") && 
                        !ExceptionFormatter.isEmpty(pkgName) && 
                        this.shouldShowNotification(pkgName, pkt)) {
                    Intent args = new Intent();
                    args.setComponent(new ComponentName(pkgName, HJRemoteService.class.
                            getName()));
                    args.putExtra("PushNotificationCmdType", 
                            "PushNotificationCmdOpenURL");
                    args.putExtra("PushNotificationArgTicker", pkt.extras.get("ticker"));
                    args.putExtra("PushNotificationArgTitle", pkt.appKey);
                    args.putExtra("PushNotificationArgText", pkt.pkgName);
                    args.putExtra("PushNotificationArgURL", pkt.token);
                    
                    Intent xtraIntent = new Intent();
                    xtraIntent.putExtra("PushNotificationArgMsgID", msg.endTime);
                    xtraIntent.putExtra("PushNotificationArgAppKey", AppUtil.getAppKey(this.getApplicationContext()));
                    xtraIntent.putExtra("PushNotificationArgPushSvcPkgName", this.getApplicationContext().getPackageName());
                    args.putExtra("PushNotificationEArgxtraIntent", xtraIntent);
                    startService(args);
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.handleSpecialPushMsg " +
                            "Notification test invalid args to open url");
                }
                break;
            }
            default: {
                ret = false;
                break;
            }
        }
        return ret;
    }
    
	/**
	 * Checks run in order: invalid arguments, an unregistered package, a running app when the
	 * packet is flagged as disabled, and an app in the foreground when it is flagged as enabled.
	 * Any of them suppresses the notification, and passing all of them allows it.
	 */
	private boolean shouldShowNotification(String pkgName, NotificationConfigPacket pkt) {
		boolean show = true;
		if (pkt == null || pkt.extras == null || ExceptionFormatter.isEmpty(pkgName)) {
			show = false;
			Logger.getInstance().log(LogLevel.WARN, "HJPushService.shouldShowNotification invalid args");
		} else if (ExceptionFormatter.isEmpty(pkgName)) {
			show = false;
			Logger.getInstance().log(LogLevel.WARN, "HJPushService.shouldShowNotification pkgName=" + pkgName);
		} else if (!this.appManager.isRegistered(pkgName)) {
			show = false;
			Logger.getInstance().log(LogLevel.INFO, "HJPushService.shouldShowNotification " + pkgName + " is not registered");
		} else if (pkt.isNotificationDisabled() && AppUtil.isAppRunning(this, pkgName)) {
			show = false;
			Logger.getInstance().log(LogLevel.INFO, "HJPushService.shouldShowNotification notify when app not running, but it is running now");
		} else if (pkt.isNotificationEnabled() && AppUtil.isAppInForeground(this, pkgName)) {
			show = false;
			Logger.getInstance().log(LogLevel.INFO, "HJPushService.shouldShowNotification notify when app in background, but it is in frountground");
		}
		
		return show;
	}

    public NativeSender getWatcherStub() {
        return this.nativeProxy;
    }

    /** Registration payloads of apps, keyed by app key. */
    public Map<Integer, byte[]> getTokenMap() {
        return this.appRegisterTokens;
    }

    public void doAppDeregister(int keyOfApp) {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppDeregister.");
        // Queued as command 201, the same path that onUnbind uses.
        sendEventToService(201, new Integer(keyOfApp)); 
    }

    /**
     * Records state 4 for the clicked message; onAppReceivedMsg records state 2 for a delivered
     * one.
     */
    public void onClickNotification(long msgId) {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService onClickNotification msgid=" + msgId);
        pushStorage.addMsgState(msgId, 4L);
    }

    public void onAppReceivedMsg(long msgId) {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService onAppReceivedMsg msgid=" + msgId);
        pushStorage.addMsgState(msgId, 2L);
    }

    /**
     * Hands the push role back to the watcher and shuts down: stops the pool, tells the watcher
     * over AIDL (or by broadcast if that fails), stops the native watcher, cancels the restart
     * alarm and calls stopSelf, which leads to onDestroy.
     */
    public void doStopService() {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.doStopService");
        if (this.threadPool != null) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.doStopService shutdown thread pool");
            this.threadPool.shutdown();
        }
        boolean stopped = false;
        
        // The watcher is asked to stop and to start a new push service; stopped stays true only if
        // both remote calls succeed.
        if (this.watcherCallback != null) {
            try {
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.doStopService notify watcher by aidl");
                this.watcherCallback.stopWatcher();
                this.watcherCallback.startNewPushService();
                stopped = true;
            } catch (RemoteException e) {
                Logger.getInstance().log(LogLevel.WARN, "HJPushService.doStopService call watcher aidl failed:" + 
                        ExceptionFormatter.describeException(e));
                stopped = false;
            }
        }
        
        // Falls back to a broadcast when there is no bound watcher or the remote call failed.
        if (!stopped) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.doStopService notify watcher by broadcast");
            if (this.watcherLauncher == null) {
                this.watcherLauncher = new Push2WatcherMsgSender(this, null);
            }
            this.watcherLauncher.sendStartNewPushService();
        }
        
        if (jniLoaded) {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.doStopService stop jni watcher");
            nativeHelper.stopJNIWatcher(jniWatcherPid);
        }
        // Without this cancel, the repeating alarm would start the service again within five
        // minutes.
        try {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.doStopService stop restart timer");
            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            if (am != null && this.restartTimerIntent != null) {
                am.cancel(this.restartTimerIntent);
            }
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.WARN, "HJPushService.doStopService cancel restart timer failed:" + 
                    ExceptionFormatter.describeException(e));
        }
        stopSelf();
    }
    
    /**
     * Only this service's own app key is put in the set; the notification goes to the current
     * watcher package.
     */
    public void tellAllAppsToCheckNetworkAccess() {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.tellAllAppsToCheckNetworkAccess");
        TreeSet<Integer> changedApps = new TreeSet<Integer>();
        changedApps.add(AppUtil.getAppKey(context));  // myself
        this.push2AppSender.notifyNetworkAccess(this.watcherPkgName, changedApps);
    }
    
    public void sendPackageNameOnce() {
        if (this.packageNameSent) {
            this.push2AppSender.sendNewServiceStarted(AppUtil.getAppKey(this), getPackageName());
            this.packageNameSent = false;
        }
    }
    
    /**
     * Ensures this app has an entry, building one with its own key, package and version if
     * missing. It grants secondary access on Wi-Fi and primary access on mobile, then saves the
     * entry through setAppInfo, which also updates the database and the watcher.
     */
    public void checkCurrentNetworkAccess() {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.pushServiceCanAccessCurrentNetwork");
        if (this.appManager != null) {
            AppInfo info = this.appManager.getApp(appKey);
            if (info == null) {
               info = new AppInfo();
               info.setAppKey(appKey);
               info.setPkgName(getPackageName());
               info.setUid(ServiceNames.getVersionCode());
            }
            NetworkType type = NetworkAccessUtil.getNetworkStatus(this);
            if (type == NetworkType.WIFI) {
                info.setSecondaryPolicy(NetworkAccess2.ACCESS);
            } else if (type == NetworkType.MOBILE) {
                info.setPrimaryPolicy(NetworkAccess2.ACCESS);
            }
            setAppInfo(info);
            this.appManager.logAppInfo();
        }
    }
    
    public void sendAppStatus(int appKey, String srcPkg, int pid) {
        this.push2AppSender.sendRegPushAppRes(appKey, srcPkg, pid);
    }
    
    public void sendAppNotice(int appKey, String srcPkg, int pid) {
        this.push2AppSender.sendUnregPushAppRes(appKey, srcPkg, pid);
    }
    
    /**
     * Unknown keys are ignored; otherwise the policy is merged into the existing entry and saved
     * through setAppInfo.
     */
    public void updateAppSetting(int appKey, String srcPkg, 
            NetworkAccess status) {
        AppInfo info = this.appManager.getApp(appKey);
        if (info != null) {
            info.mergePolicyPair(status);
            setAppInfo(info);
        }
    }

    public AppManager getAppManager() {
        return this.appManager;
    }

    /**
     * Queued as command 200, which handleEvent stores in appRegisterTokens.
     */
    public void doAppRegister(int appKey, byte[] params) {
    	Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppRegister");
        AppRegisterRequest request = new AppRegisterRequest();
        request.appKey = appKey;
        request.payload = params;
        sendEventToService(200, request);
    }

    /**
     * When the app is known, its bound flag, account and extras are saved to memory and the
     * database. The request is queued either way, with getLength() as the command id passed to
     * sendEventToService.
     */
    public void doAccountBind(int appKey, String account, byte[] extras) {
        // save to db and send it to push server
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAccountBind");
        AppInfo app = this.appManager.getApp(appKey); 
        if (app != null) {
            app.setBound(true);
            app.setLabel(account);
            app.setSignature(extras);
            pushStorage.updateAppInfoInDB(app);
            appManager.addApp(app);
        }
        AuthRequest request = new AuthRequest();
        request.appId = appKey;
        request.sessionKey = PushPrefs.getInstance().getBlobB();
        request.account = account;
        request.extra = extras;
        sendEventToService(request.getLength(), request);
    }

    /**
     * Clears the bound flag locally, then queues an AuthResponse with the same fields, again using
     * getLength() as the command id.
     */
    public void doAccountUnbind(int appKey, String account, byte[] extras) {
        // save to db and send it to push server
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAccountUnbind");
        AppInfo app = this.appManager.getApp(appKey); 
        if (app != null) {
            app.setBound(false);
            pushStorage.updateAppInfoInDB(app);
            appManager.addApp(app);
        }
        AuthResponse request = new AuthResponse();
        request.appId = appKey;
        request.sessionKey = PushPrefs.getInstance().getBlobB();
        request.account = account;
        request.extra = extras;
        sendEventToService(request.getLength(), request);
    }

    /**
     * Handles the server's answer to an app registration. Code 200 marks the app registered and
     * may hand the service over to a newer copy in that app. Any other code removes the app and,
     * if it is this app itself, stops the service.
     */
    public void doAppAuthenticationRes(int appKey, int responseCode) {
        Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppAuthenticationRes appID=" + 
        appKey + ", resCode=" + responseCode);
        AppInfo app = this.appManager.getApp(appKey);
        if (app != null) {
            if (responseCode == 200) {
                Logger.getInstance().log(LogLevel.INFO, 
                        "HJPushService.doAppAuthenticationRes has appID=" + appKey);
                // The token is sent to the app before it is marked registered and saved.
                pushTokenToApp(appKey);
                app.setRegistered(true);
                pushStorage.updateAppInfoInDB(app);
                this.appManager.addApp(app);
                if (this.watcherCallback != null) {
                    try {
                        watcherCallback.appRegistered(app.toBytes());
                    } catch (RemoteException e) {
                        Logger.getInstance().log(LogLevel.WARN, "HJPushService.doAppAuthenticationRes mWatcher.appRegistered failed: " +
                                ExceptionFormatter.describeException(e));
                    }
                }
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppAuthenticationRes new app version=" + app.getUid() + 
                        ", my version=" + ServiceNames.getVersionCode());
                Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppAuthenticationRes new app network access=" + app.getPolicyPair() + 
                        ", current network=" + NetworkAccessUtil.getNetworkStatus(this.context));
                // Maps the stored ConnectivityManager type to NetworkType; -1 and other values map
                // to UNAVAILABLE.
                NetworkType type = NetworkType.UNAVAILABLE;
                if (this.networkType == ConnectivityManager.TYPE_WIFI) {
                    type = NetworkType.WIFI;
                } else if (this.networkType == ConnectivityManager.TYPE_MOBILE) {
                    type = NetworkType.MOBILE;
                }
                // The service is handed over only when the app is another package, is enabled, has
                // a uid greater than this service's version code, and may use the current network
                // type. Here the uid is compared as a version number.
                if (this.getApplication().getPackageName().compareTo(app.getPkgName()) != 0 && 
                        app.isEnabled() &&
                        app.getUid() > ServiceNames.getVersionCode() && 
                        NetworkAccessUtil.getAppAccessForNetwork(this.context, app.getPolicyPair(), type) == NetworkAccess2.ACCESS) {
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppAuthenticationRes use new version");
                    appManager.logAppInfo();
                    if (this.push2AppSender != null) {
                        if (this.watcherCallback != null) {
                            try {
                                watcherCallback.startNewPushService();
                            } catch (RemoteException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // The newer copy is started with the app list, the device triple when
                        // complete, and this package as the starter. Only a successful start stops
                        // this service.
                        Intent newPushService = new Intent();
                        String className = app.getPkgName();
                        newPushService.setComponent(new ComponentName(className, HJPushService.class.getName()));
                        newPushService.putExtra("StarterIdenfication", ServiceNames.getServiceName());
                        newPushService.putExtra("com.yy.pushsvc.PushAppManager", appManager.toBytes());
                        if (this.token != null && this.deviceId != null && this.macAddress != null) {
                            newPushService.putExtra("token", this.token);
                            newPushService.putExtra("DeviceID", this.deviceId);
                            newPushService.putExtra("Mac", this.macAddress);
                        } else {
                            Logger.getInstance().log(LogLevel.WARN, "HJPushService.doAppAuthenticationRes " +
                                    "token=" + this.token + ", deviceid=" + this.deviceId + ", mac=" + 
                                    this.macAddress);
                        }
                        newPushService.putExtra("AppPackageName", getPackageName());
                        ComponentName com = startService(newPushService);
                        if (com != null) {
                            Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppAuthenticationRes " +
                                    app.getPkgName() + ".com.yy.pushsvc.HJPushService succeed");
                            this.doStopService();
                        } else {
                            Logger.getInstance().log(LogLevel.WARN, "HJPushService.doAppAuthenticationRes" + 
                                    app.getPkgName() + "/com.yy.pushsvc.HJPushService failed!!!!!!!!!!");
                        }
                    } else {
                        Logger.getInstance().log(LogLevel.WARN, 
                                "HJPushService.doAppAuthenticationRes has no Push2AppSender");
                    }
                } else {
                    // Without a handover, a missing watcher connection is restored with a direct,
                    // single attempt.
                    if (!this.watcherConnected || this.watcherCallback == null) {
                        try {
                            this.watcherInit();
                        } catch (Exception e) {
                            Logger.getInstance().log(LogLevel.WARN, "HJPushService.doAppAuthenticationRes watcherInit failed: " + 
                                    ExceptionFormatter.describeException(e));
                            CrashReporter.report("HJPushService.doAppAuthenticationRes watcherInit failed: " +
                            ExceptionFormatter.describeException(e));
                        }
                    }
                    Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppAuthenticationRes myPackageName=" + 
                            this.getApplication().getPackageName() + ", appPackageName=" + 
                            app.getPkgName() + ", useNewVersion=" + app.isEnabled());
                }
            } else {
                Logger.getInstance().log(LogLevel.INFO, 
                        "HJPushService.doAppAuthenticationRes app register failed, appID=" + 
                        appKey + ", res code=" + responseCode);
                // The app is told about the failure before it is removed below.
                this.push2AppSender.sendAuthenticationRes(appKey, responseCode);
                // The failed app counts as this service itself when either its package or its key
                // matches this app.
                if (app.getPkgName().equals(this.getPackageName()) || 
                    appKey == AppUtil.getAppKey(this.getApplicationContext())) {
                    Logger.getInstance().log(LogLevel.INFO, 
                            "HJPushService.doAppAuthenticationRes the app register failed is self");
                    if (this.watcherCallback != null) {
                        try {
                            this.watcherCallback.appUnregistered(app.getAppKey());
                            this.watcherCallback.startNewPushService();
                            this.watcherCallback.stopWatcher();
                        } catch (RemoteException e) {
                            Logger.getInstance().log(LogLevel.WARN, "HJPushService.doAppAuthenticationRes 2 failed: " +
                                    ExceptionFormatter.describeException(e));
                        }
                    }
                    doStopService();
                }
                // The failed app is removed from memory and from the database, even after the
                // self-stop above has begun.
                this.appManager.removeApp(app.getAppKey());
                pushStorage.removeAppInfoFromDB(app.getAppKey());
            }
        } else {
            Logger.getInstance().log(LogLevel.INFO, "HJPushService.doAppAuthentication can not get appID=" +
                    appKey);
        }
    }
    
    /**
     * 向其它进程发送当前PushService的Token
     * @param keyOfApp app key the token is sent for
     */
    public void pushTokenToApp(int keyOfApp) {
        String token = this.token;
        if (token == null) {
            token = pushStorage.getTokenIDFromPersistence();  // retrieve it from database
        }
        if (token != null) {
            this.push2AppSender.sendToken(keyOfApp, token.getBytes());
        }
    }

	public void refreshAppManager() {
		this.appManager.logAppInfo();
	}

	/**
	 * Schedules a network-access check and advances the back-off. Starting from 30 s, the delays
	 * are 30, 60, 120, 240 and 480 seconds. After the fifth schedule, retryCount is 5, so the
	 * delay resets to 30 s and the count to 1.
	 */
	public void scheduleRetry() {
		NetworkAccessTimerTask task = new NetworkAccessTimerTask(this);
		this.timer.schedule(task, this.retryDelayMs);
		if (this.retryCount < 5L) {
			this.retryDelayMs = this.retryDelayMs << 1;
			this.retryCount++;
		} else {
			// reset the back-off and start doubling again
			this.retryDelayMs = 30000L;
			this.retryCount = 1L;
		}
	}
	
	public PushDBHelper getPushStorage() {
		return this.pushStorage;
	}
}
