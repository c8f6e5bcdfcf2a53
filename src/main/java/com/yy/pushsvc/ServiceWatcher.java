/*
 * Keeps a push service component (HJPushService) alive from a separate Android service. On its
 * first normal start it registers two broadcast receivers and copies state from the start intent.
 * It then binds to a running push service, or starts one from another installed package that the
 * AppManager lists. A periodic check event (501) arriving through handleTask restarts the push
 * service once it has stopped, and falls back to another package if the restart fails. Starts with
 * any other reason only mark the watcher as not working, and one such reason launches a
 * network-access check on its own thread. restartService and pushAppKeyMatched are static, so
 * every instance in the process sees the same values.
 */
package com.yy.pushsvc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccessUtil;
import com.yy.pushsvc.receiver.WatcherDynamicReceiver;

import java.util.ArrayList;

public class ServiceWatcher extends Service
{
	/**
	 * Set true by every successful bind and cleared by onAppKeyNotified. While it is false, the
	 * 501 check does nothing and restartPushService returns true without starting anything.
	 */
	static boolean restartService = true;
	/**
	 * Set true only in onAppKeyNotified, when the notified key equals a positive pushAppKey.
	 */
	static boolean pushAppKeyMatched = false;//是否匹配上push的appkey
	/**
	 * Package that hosts the target push service. It is first read from the AppPackageName extra
	 * and is replaced on each successful bind. startNewPushService skips it when it picks a new
	 * host.
	 */
	String servicePackageName = null;
	/**
	 * While this stays -1, the health check never restarts and onAppKeyNotified never matches,
	 * because both need a real key. It is also the only entry of the version list passed to
	 * getAppsSortedByVersion.
	 */
	int pushAppKey = -1;//push service的appkey
	AppManager appManager = null;
	private WatcherDynamicReceiver statusReceiver = null;//动态注册的广播接收器
	/**
	 * token, deviceId and mac come from the normal-start intent. They are forwarded to a started
	 * push service only when all three are non-null.
	 */
	String token = null;
	private byte[] deviceId = null;
	private byte[] mac = null;

	/**
	 * When true, initPushService skips binding even though the push service is running.
	 */
	boolean serviceBound = false;

	/**
	 * The three JNI watcher values keep -1 or null when the start intent does not carry them.
	 */
	int jniWatcherPid = -1;
	String jniWatcherName = null;
	int jniWatcherRestartTimelag = -1; // jni watcher重启对齐时间

	//当不以正常方式启动时，上面的变量是无效的

	boolean started = false;

	/**
	 * 运行状态, -1: 刚启动未初始化, 0: Watcher不工作, 1: Watcher正常工作
	 */
	private int workingState = -1;

	Handler handler = new WatcherHandler(this);

	/**
	 * The same connection is used for every bindService call and is released in onDestroy.
	 */
	private ServiceConnection serviceConnection = new WatcherConnection(this);
	
	/**
	 * Handed out by onBind unless workingState is 0.
	 */
	final private WatcherBinderInterface binder = new WatcherStub(this);

	/**
	 * Registered in startNormally and unregistered in onDestroy.
	 */
	private BroadcastReceiver packageRemovedReceiver = new PackageReceiver(this);

	/**
	 * Only event 501 acts. A restart is tried only when restartService is set, a package and app
	 * key are known, that package is still installed and HJPushService is not running. Because
	 * restartService is already required to be true here, a false result from restartPushService
	 * means a real failure, and only then are other packages tried.
	 */
	final void handleTask(int eventType, Object obj)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleTaskInMainThread eventType=" + eventType);
		
		switch(eventType)
		{
		case 501:	//周期健康检查
			
			boolean doCheck = restartService && servicePackageName != null &&
					pushAppKey != -1 &&
					AppUtil.isPackageInstalled(getApplicationContext(), servicePackageName) &&
					!AppUtil.isServiceRunning(getApplicationContext(), HJPushService.class.getName());
			
			if (!doCheck)
			{
				Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleTaskInMainThread no need to restart service");
			}
			else
			{
				Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleTaskInMainThread try restart service");
				if(!restartPushService()) // 如果无法重启，则尝试启动一个新的进程
				{
					Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleTaskInMainThread restart service fail, start a new one");
					startNewPushService();
				}
				else
				{
					Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleTaskInMainThread try restart service succeed");
				}
			}
			break;
		default:
			break;//DO NOTHING
		}
	}

	/**
	 * The check runs on a new, untracked thread, so the service's main thread that delivers the
	 * start command is not blocked by it.
	 */
	private final void checkNetworkAccess(int appKey, String appPkgName, String watcherPkgName)
	{
		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.onCheckNetworkAccess fromAppKey=" + appKey +
				", fromPkgName=" + appPkgName);
		
		NetworkAccessCheckTask checkTask = new NetworkAccessCheckTask(this, 
				appKey, appPkgName, watcherPkgName);

		Thread newThread = new Thread(checkTask);
		newThread.start();
	}

	/**
	 * A normal start happens only while workingState is still -1 and the reason is absent or
	 * "StartWatcherNormally". A null intent changes no state. Any later intent turns workingState
	 * to 0, so onBind then returns null. For example, a second start without a reason after a
	 * normal start takes the last branch, and a repeated "StartWatcherNormally" takes the middle
	 * one.
	 */
	private final void handleIntent(Intent intent)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleIntent");
		if (intent == null)
		{
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleIntent intent is null");
		}
		else
		{
			// 读取值的中的why to start watcher
			String whyToStartWatcher = intent.getStringExtra("WhyToStartWatcher");

			// 第一次启动Watcher, 需要正常启动
			boolean startWatcherNormally = workingState == -1 && 
					(whyToStartWatcher == null || whyToStartWatcher.equals("StartWatcherNormally"));
			
			if (startWatcherNormally)
			{
				startNormally(intent);
			}
			else if (intent.hasExtra("WhyToStartWatcher"))// 读取why to start watcher
			{
				Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleIntent whyToStartWathcer=" + whyToStartWatcher);
				workingState = 0;

				if(whyToStartWatcher.equals("StartWatcherToGetNetAccess"))// 启动Watcher获取网络权限
				{
					// 读取请求联网的进程信息
					int appKey = intent.getIntExtra("AppID", -1);
					String appPkgName = intent.getStringExtra("AppPackageName");
					String watcherPkgName = intent.getStringExtra("WatcherPackageName");

					// AppID defaults to -1, so the check is skipped silently unless both AppID and
					// the app package are given. watcherPkgName may be null and is passed on as it
					// is.
					if(appKey != -1 && appPkgName != null)
					{
						checkNetworkAccess(appKey, appPkgName, watcherPkgName);
					}
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.handleIntent don't know why to start wathcer");
				workingState = 0;
			}
		}
	}

	/**
	 * appMgr must not be null, because setContext is called on it at once.
	 */
	void setAppManager(AppManager appMgr)
	{
		appManager = appMgr;
		appManager.setContext(this);
	}

	/**
	 * Keeps the package of the bound push service in the preferences.
	 */
	void savePushServicePkgName(String pkgName)
	{
		// commit writes synchronously; its boolean result is ignored.
		PushPrefs.getPrefs(this).edit().putString("PushServicePkgName", pkgName).commit();
	}

	/**
	 * Flag 0 omits BIND_AUTO_CREATE, so binding does not create the service by itself; callers
	 * start it first. Only on success is the package recorded and restartService turned on again.
	 */
	private boolean bindPushService(String pkgName)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.doBindService pkg=" + pkgName);
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkgName, 
				HJPushService.class.getName()));
		boolean ret = bindService(intent, serviceConnection, 0);

		if(ret)
		{
			servicePackageName = pkgName;
			restartService = true;
		}

		return ret;
	}

	/**
	 * Runs at most once per process, because handleIntent calls it only while workingState is -1
	 * and it sets workingState to 1. A missing or null extra is only logged, and the matching
	 * field keeps its earlier value. initPushService runs last, so it sees the copied package,
	 * token and app manager.
	 */
	private final void startNormally(Intent intent)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onStartNormally");

		appManager = new AppManager();
		appManager.setContext(this);

		// 注册接收卸载消息
		IntentFilter pkgRemovedFilter = new IntentFilter();
		pkgRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		pkgRemovedFilter.addDataScheme("package");
		registerReceiver(packageRemovedReceiver, pkgRemovedFilter);

		// 注册动态广播接收器
		statusReceiver = new WatcherDynamicReceiver();
		statusReceiver.setWatcher(this);
		IntentFilter filter = new IntentFilter();
		// The action name ends with this app's key, so each host app listens on its own action
		// besides the shared watcher action.
		filter.addAction(ServiceNames.getDynamicReceiverPrefix() + AppUtil.getAppKey(this));
		filter.addAction(ServiceNames.getSvcWatcherAction());
		filter.setPriority(1000);
		registerReceiver(statusReceiver, filter);

		if (intent != null)
		{
			if(intent.hasExtra("StarterIdenfication"))
			{
				String starterName = intent.getStringExtra("StarterIdenfication");
				if(starterName != null)
				{
					Logger.getInstance().log(LogLevel.INFO, 
						"ServiceWatcher.onStartNormally starter is " + starterName);
				}
				else
				{
					Logger.getInstance().log(LogLevel.INFO,
						"ServiceWatcher.onStartNormally starter is system");
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.WARN,
					"ServiceWatcher.onStartNormally no identification");
			}
			
			if(intent.hasExtra("com.yy.pushsvc.PushAppManager"))
			{
				byte[] appMgrBuf = intent.getByteArrayExtra("com.yy.pushsvc.PushAppManager");
				if(appMgrBuf != null)
				{
					appManager.loadBytes(appMgrBuf);
					appManager.setContext(this);
					appManager.logAppInfo();
				}
				else
				{
					Logger.getInstance().log(LogLevel.WARN,
						"ServiceWatcher.onStartNormally appMgrBuf == null");
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.WARN,
					"ServiceWatcher.onStartNormally no app manager");
			}
			
			// No value is read unless all three extras exist. Each value may still be null, which
			// is logged and later keeps all three from being forwarded.
			if(intent.hasExtra("token") &&
					intent.hasExtra("Mac") &&
					intent.hasExtra("DeviceID"))
			{
				token = intent.getStringExtra("token");
				mac = intent.getByteArrayExtra("Mac");
				deviceId = intent.getByteArrayExtra("DeviceID");
				
				if(token == null)
				{
					Logger.getInstance().log(LogLevel.WARN, "ServiceWatcher.onStartNormally token == null");
				}
				if(mac == null)
				{
					Logger.getInstance().log(LogLevel.WARN, "ServiceWatcher.onStartNormally mac == null");
				}
				if(deviceId == null)
				{
					Logger.getInstance().log(LogLevel.WARN, "ServiceWatcher.onStartNormally deviceid == null");
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.WARN, "ServiceWatcher.onStartNormally no token");
			}
			
			if(intent.hasExtra("AppPackageName"))
			{
				servicePackageName = intent.getStringExtra("AppPackageName");
				if(servicePackageName == null)
				{
					Logger.getInstance().log(LogLevel.WARN,
						"ServiceWatcher.onStartNormally push svc pkg name == null");

				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.WARN, 
					"ServiceWatcher.onStartNormally no svc pkg name");
			}
			
			if (intent.hasExtra("JNIWatcherName"))
			{
				jniWatcherName = intent.getStringExtra("JNIWatcherName");

				if (jniWatcherName == null)
				{
					Logger.getInstance().log(LogLevel.WARN,
						"ServiceWatcher.onStartNormally jni watcher name == null");
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.WARN, 
					"ServiceWatcher.onStartNormally no jni watcher name");
			}
			
			// 保存JNI Watcher的进程id
			if (intent.hasExtra("JNIWatcherPid"))
			{
				// getIntExtra returns -1 for a value that is absent or not an int, so that case
				// and an explicit -1 both log the same error.
				jniWatcherPid = intent.getIntExtra("JNIWatcherPid", -1);

				Logger.getInstance().log(LogLevel.INFO,
						"ServiceWatcher.onStartNormally push svc jni watcher pid=" + jniWatcherPid);

				if(jniWatcherPid == -1)
				{
					Logger.getInstance().log(LogLevel.ERROR,
						"ServiceWatcher.onStartNormally push svc jni watcher pid = -1");
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.ERROR, 
					"ServiceWatcher.onStartNormally no jni watcher pid");
			}

			// 保存JNI Watcher的重启对齐时间
			if (intent.hasExtra("JNIWatcherRestartTimelag"))
			{
				jniWatcherRestartTimelag = intent.getIntExtra("JNIWatcherRestartTimelag", -1);

				Logger.getInstance().log(LogLevel.INFO,
						"ServiceWatcher.onStartNormally push svc jni watcher restart timelag=" + 
						jniWatcherRestartTimelag);

				if(jniWatcherRestartTimelag == -1)
				{
					Logger.getInstance().log(LogLevel.ERROR,
						"ServiceWatcher.onStartNormally push svc jni watcher restart timelag = -1");
				}
			}
			else
			{
				Logger.getInstance().log(LogLevel.ERROR, 
					"ServiceWatcher.onStartNormally no jni watcher restart timelag");
			}
		}
		else
		{
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onStartNormally intent==null");
		}
		
		// These are set even when the intent was null, so a null first intent still counts as a
		// started watcher.
		started = true;
		workingState = 1;

		initPushService();
	}

	/**
	 * If the service class is already running, this attaches to the package that hosts it, unless
	 * it is already bound. Otherwise it starts a fresh one through startNewPushService.
	 */
	private void initPushService()
	{
		// 发起启动HJPushService的请求
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.pushServiceInit");

		// 如果进程已经存在，发起绑定请求
		if(AppUtil.isServiceRunning(this, HJPushService.class.getName()))
		{
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.pushServiceInit no need to start push service");

			if(!serviceBound)
			{
				String pkgName = AppUtil.getServicePackageName(this, HJPushService.class.getName());
				if(pkgName != null)
				{
					Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.pushServiceInit bind service");
					bindPushService(pkgName);
				}
				else
				{
					Logger.getInstance().log(LogLevel.INFO,
						"ServiceWatcher.pushServiceInit can't service");
				}
			}
		}
		else
		{
			startNewPushService();
		}
	}

	/**
	 * Sends HJPushService in servicePackageName a start intent carrying this app's package, the
	 * serialized app manager, the app key and, when complete, the identity values, then binds.
	 * startService returns null when the component cannot be found, which gives false. handleTask
	 * calls this only after checking that servicePackageName is non-null.
	 */
	final boolean restartPushService()
	{
		Logger.getInstance().log(LogLevel.INFO,
				"ServiceWatcher.restartPushService RestartService="+restartService +
				", svc pkg name=" + servicePackageName);
		if(restartService)
		{
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(servicePackageName, HJPushService.class.getName()));

			intent.putExtra("StarterIdenfication",
					ServiceNames.getWatcherName());

			intent.putExtra("AppPackageName",
					getApplicationContext().getPackageName());

			intent.putExtra("com.yy.pushsvc.PushAppManager", appManager.toBytes());

			intent.putExtra("AppID",  AppUtil.getAppKey(getApplicationContext()));
			
			if(token != null && deviceId != null && mac != null)
			{
				intent.putExtra("token", token);
				intent.putExtra("DeviceID", deviceId);
				intent.putExtra("Mac", mac);
			}
			else
			{
				Logger.getInstance().log(LogLevel.WARN, 
					"ServiceWatcher.restartPushService token=" + token +
					", deviceid=" + deviceId + ", mac=" + mac);
			}
			
			if(startService(intent) != null)
			{
				Logger.getInstance().log(LogLevel.INFO, 
					"ServiceWatcher.restartPushService start and bind push service");
				return bindPushService(servicePackageName);
			}
			else
			{
				Logger.getInstance().log(LogLevel.WARN,
					"ServiceWatcher.restartPushService failed to restart service");
				return false;
			}
		}

		return true;
	}

	/**
	 * Candidates come from the AppManager and are tried from the last entry to the first. Null
	 * entries and the current servicePackageName are skipped. The first start that succeeds is
	 * bound and ends the loop. For example, with entries [A, B, C] and servicePackageName C, B is
	 * tried, then A. Unlike restartPushService, no AppID extra is sent. appManager must exist,
	 * which startNormally ensures.
	 */
	final void startNewPushService()
	{
		// 尝试启动一个新的进程...
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.startNewPushService");

		ArrayList<Integer> versionList = new ArrayList<Integer>();
		versionList.add(pushAppKey);
		ArrayList<AppInfo> appInfos = 
				appManager.getAppsSortedByVersion(versionList);
		appManager.logAppInfo();
		if(appInfos == null)
		{
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.startNewPushService no push service to start");
		}
		else
		{
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.startNewPushService get appInfo.size=" + appInfos.size());
			boolean foundPushSvc = false;
			// Index size-1-i walks backwards: i=0 picks the last entry.
			for(int i = 0; i != appInfos.size(); ++i)
			{
				// 从列表末尾开始依次尝试
				AppInfo appInfo = appInfos.get(appInfos.size() - 1 - i);

				if(appInfo != null && !appInfo.getPkgName().equals(servicePackageName))
				{
					Logger.getInstance().log(LogLevel.INFO,
						"ServiceWatcher.startNewPushService " + appInfo.getPkgName() +
						"." + HJPushService.class.getName());

					Intent intent = new Intent();
					intent.setComponent(new ComponentName(appInfo.getPkgName(), 
								HJPushService.class.getName()));

					intent.putExtra("StarterIdenfication",
							ServiceNames.getWatcherName());
					intent.putExtra("com.yy.pushsvc.PushAppManager", appManager.toBytes());

					intent.putExtra("AppPackageName",
							getApplicationContext().getPackageName());
					
					if(token != null && deviceId != null && mac != null)
					{
						intent.putExtra("token", token);
						intent.putExtra("DeviceID", deviceId);
						intent.putExtra("Mac", mac);
					}
					else
					{
						Logger.getInstance().log(LogLevel.WARN,
							"ServiceWatcher.startNewPushService token=" + token +
							", deviceid=" + deviceId + ", mac=" + mac);
					}
					
					if(startService(intent) != null)
					{
						Logger.getInstance().log(LogLevel.INFO, 
							"ServiceWatcher.startNewPushService " + appInfo.getPkgName() + 
							"." + HJPushService.class.getName() + " succeed");

						foundPushSvc = true;
						bindPushService(appInfo.getPkgName());
						break;
					}
					else
					{
						Logger.getInstance().log(LogLevel.INFO,
							"ServiceWatcher.startNewPushService " + appInfo.getPkgName() +
							".com.yy.pushsvc.HJPushService falied");
					}
				}
			}

			if(!foundPushSvc)
			{
				Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.startNewPushService no watcher to start");

			}

		}
	}
	/**
	 * A match turns off the static restart flag, so health checks stop restarting. The next
	 * successful bindPushService sets it again.
	 */
	public void onAppKeyNotified(int appKey)
	{
		Logger.getInstance().log(LogLevel.INFO, 
				"ServiceWatcher.startNewPushService svcAppKey="+appKey +
				", push app key=" + pushAppKey);

		if(pushAppKey > 0 && pushAppKey == appKey)
		{
			pushAppKeyMatched = true;
			ServiceWatcher.restartService = false;
		}
	}
	/**
	 * The binder is returned while workingState is -1 or 1, and null once it is 0.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		IBinder ret = null;
		if(workingState != 0)
		{
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onBind");
			ret = binder;
		}
		else
		{
			Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onBind watcher not working" );
		}

		return ret;
	}

	/**
	 * Config, file storage and the logger are set up before the first log call. The native library
	 * is tried up to three times. After the third UnsatisfiedLinkError the method returns before
	 * super.onCreate.
	 */
	@Override
	public void onCreate()
	{
		// 加载配置
		ConfigLoader.loadConfig();
		
		// 初始化文件存储工具
		PushFileHelper.getInstance().initialize(this);

		// 初始化日志
		Logger.getInstance().setTagPrefix("Watcher");
		Logger.getInstance().init(this);

		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onCreate pkgName=" + getPackageName());

		// 加载库，有可能失败，循环加载三次
		for (int index = 0; index < 3; index++)
		{
			try
			{
				nativeHelper.loadLibrary("hjpushsvc");
				break;
			}
			catch (UnsatisfiedLinkError e)
			{
				Logger.getInstance().log(LogLevel.ERROR, "ServiceWatcher.onCreate load lib error at create:" + e.getMessage());

				if (2 == index)
				{
					return;
				}
			}
		}

		super.onCreate();
	}

	/**
	 * packageRemovedReceiver is non-null from construction. If startNormally never ran,
	 * unregisterReceiver throws IllegalArgumentException, the unbindService call after it is
	 * skipped, and the exception is only logged.
	 */
	@Override
	public void onDestroy()
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onDestroy");
		try
		{
			if (statusReceiver != null)
			{
				unregisterReceiver(statusReceiver);
			}
			
			if (packageRemovedReceiver != null)
			{
				unregisterReceiver(packageRemovedReceiver);
			}
			
			unbindService(serviceConnection);
		}
		catch(Exception e)
		{
			Logger.getInstance().log(LogLevel.WARN, "ServiceWatcher.onDestroy error: " + ExceptionFormatter.describeException(e));
		}

		super.onDestroy();
		
		try
		{
			NetworkAccessUtil.stopPingProcesses();
		}
		catch(Exception e)
		{
			Logger.getInstance().log(LogLevel.WARN, "ServiceWatcher.onDestroy stopPingProcess error: " + ExceptionFormatter.describeException(e));
		}

		// Ends the whole process after cleanup, so every other component in this process stops
		// with it.
		System.exit(0);
	}

	/**
	 * This and the remaining lifecycle callbacks only log and defer to Service.
	 */
	@Override 
	public void onLowMemory()
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onLowMemory");

		super.onLowMemory();
	}

	@Override 
	public void onRebind(Intent intent)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onRebind");

		super.onRebind(intent);
	}
	
	/**
	 * 每次启动 Service 都会调用该方法，返回 START_NOT_STICKY，
	 * 进程被系统杀死后不会自动重启服务
	 */
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onStartCommand pkgName=" + getPackageName());

		// Every start request, first or later, goes through handleIntent, which chooses by
		// workingState and the WhyToStartWatcher extra.
		handleIntent(intent);

		return START_NOT_STICKY;
	}

	@Override 
	public void onTaskRemoved(Intent rootIntent)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onTaskRemoved " + rootIntent.toString());

		super.onTaskRemoved(rootIntent);
	}

	@Override 
	public void onTrimMemory(int i)
	{
		Logger.getInstance().log(LogLevel.INFO, "ServiceWatcher.onTrimMemory level=" + i);

		super.onTrimMemory(i);
	}
	
	
		
}
