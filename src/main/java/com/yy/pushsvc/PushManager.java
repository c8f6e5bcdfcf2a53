/*
 * Client-side singleton that starts or binds to HJPushService and forwards calls to it through an
 * IPushService binder. initialize runs once until reset. It reads the app key and register ticket
 * from manifest meta-data, sets up the file helper and logger, and collects static receivers for
 * the app's action. Then, in the app's main process, it either binds to a running service or
 * starts one in this package and binds to it. The binder is stored by setRemoteService under
 * remoteServiceLock. Each forwarding call does nothing while no binder is held, and handleService
 * repeats the start-or-bind decision on demand.
 */
package com.yy.pushsvc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.yy.pushsvc.network.AppUtil;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushManager {
    private static PushManager instance = null;
    private int appKey = 0;
    public long lastMsgTime = 0;

    private String token = null;

    private com.yy.pushsvc.receiver.AppDynamicReceiver broadcastReceiver = new com.yy.pushsvc.receiver.AppDynamicReceiver();
    /**
     * Holds the manifest or caller ticket, hex-decoded when longer than 40 bytes.
     */
    byte [] registerTicket = null;

    private String clientKey = null;
    private String clientSecret = null;
    private String clientToken = null;
    private String extraData = null;
    private ArrayList<ComponentName> appReceivers = new ArrayList<ComponentName>();

    AppManager appManager = null;
    /**
     * Records the role this process took: it is the service, it started the service, or it bound
     * to one started elsewhere.
     */
    ServiceMode serviceMode = ServiceMode.UNKNOWN;
    private boolean initialized = false;
    /**
     * Serves as the monitor for every read, write and clear of remoteService, since the binder can
     * be set from another call path than the one that reads it.
     */
    private String remoteServiceLock = "RemoteServiceLock";
    IPushService remoteService = null;
    private String pushLogDir = null;
    private ServiceConnection serviceConnection = new PushServiceConnection(this);

    Context context = null;
    /**
     * handleService returns early only when this is true and a binder is also held. reset and
     * unbindRemoteService clear it.
     */
    boolean bound = false;

    public static PushManager getInstance() {
        if (null == instance) {
            instance = new PushManager();
        }

        return instance;
    }


    void setRemoteService(IPushService service) {
        synchronized (remoteServiceLock) {
            remoteService = service;
        }
    }

    /**
     * Targets HJPushService in this app's own package. An appKey of 0, a null log dir, a null
     * AppManager, and a null or empty token are each left out of the extras. Always returns 0.
     */
    public int startRemoteService(int appKey) {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.doStartRemoteService");

        Intent intent = new Intent();

        intent.setComponent(new ComponentName(context.getPackageName(), HJPushService.class.getName()));

        if (appKey != 0) {
            intent.putExtra("AppID", appKey);
        }

        if (pushLogDir != null) {
            intent.putExtra("PushLogDir", pushLogDir);
        }

        if (appManager != null) {
            intent.putExtra("com.yy.pushsvc.PushAppManager", appManager.toBytes());
        }



        intent.putExtra("StarterIdenfication", ServiceNames.getApplicationName());
        intent.putExtra("AppPackageName", context.getApplicationContext().getPackageName());


        if (token != null && !token.equals("")) {
            intent.putExtra("token", token);
        }

        intent.putExtra("TestFlag", ServiceNames.isDebugEnabled());

        context.startService(intent);

        return 0;
    }

    /**
     * True only when a running process has this pid and a name equal to the package name. For
     * example, package "com.a" running as process "com.a:push" returns false.
     */
    private boolean isInitProcess(Context ctx) {
        boolean ret = false;

        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

        String packageName = ctx.getPackageName();
        int myPid = android.os.Process.myPid();

        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (info.pid == myPid && packageName.equals(info.processName)) {
                ret = true;

                break;
            }
        }

        if (!ret) {
            Logger.getInstance().log(LogLevel.INFO, "PushMgr.shouldInit not has same myPid=" + myPid + ", processName=" + packageName);
        }

        return ret;
    }

    /**
     * Requires a bound remoteService. It sends the receiver list collected by initialize under the
     * app key from AppUtil, and any exception from the call is logged and dropped.
     */
    final void setAppReceivers() {

        if (appReceivers == null || appReceivers.size() <= 0) {
            Logger.getInstance().log(LogLevel.INFO, "PushMgr.setAppReceivers no receivers");
            return;
        }

        Logger.getInstance().log(LogLevel.INFO, "PushMgr.setAppReceivers enter");

        try {
            int appid = AppUtil.getAppKey(context
                    .getApplicationContext());
            remoteService.setReceivers(appid, appReceivers);
        } catch (Exception re) {
            Logger.getInstance().log(LogLevel.WARN, "PushMgr.setAppReceivers error: " + ExceptionFormatter.describeException(re));
        }
    }

    /**
     * Returns the "PushServiceAction" meta-data string, or null when the package lookup fails or
     * the key is absent.
     */
    private String getPushAction() {
        String action = null;

        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            action = appInfo.metaData.getString("PushServiceAction");

        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().log(LogLevel.WARN, "PushMgr.getPushAction failed: " + ExceptionFormatter.describeException(e));
        }

        return action;
    }


    final IPushService getRemoteService() {
        synchronized (remoteServiceLock) {
            return remoteService;
        }
    }


    private void clearRemoteService() {
        synchronized (remoteServiceLock) {
            remoteService = null;
        }
    }


    /**
     * Stops the service by class within this app's context. Always returns 0.
     */
    public int stopRemoteService(int appKey) {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.doStopRemoteService");

        {
            Intent intent = new Intent(context, HJPushService.class);

            if (appKey != 0) {
                intent.putExtra("AppID", appKey);
            }

            context.stopService(intent);
        }
        return 0;
    }




    /**
     * A null pkgName is replaced by the package AppUtil finds hosting HJPushService, and nothing
     * is bound if that is null too. Flags 0 omit BIND_AUTO_CREATE, so the bind does not create the
     * service and connects only once the service exists. Always returns 0.
     */
    public int bindRemoteService(String pkgName) {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.doBindRemoteService");

        if (this.getPushAction() == null) {
        }


        if (pkgName == null) {
            pkgName = AppUtil.getServicePackageName(context, HJPushService.class.getName());
        }


        if (pkgName != null) {
            Intent service = new Intent();
            service.setComponent(new ComponentName(pkgName, HJPushService.class.getName()));

            if (pushLogDir != null) {
                service.putExtra("PushLogDir", pushLogDir);
            }

            if (!context.bindService(service,serviceConnection,0)) {
                Logger.getInstance().log(LogLevel.ERROR,
                        "PushMgr.doBindRemoteService bindService failed !!!!!!!!!!");
            }
        }

        return 0;
    }

    /**
     * Forwards the stored client key, secret and token along with the caller's arguments, passing
     * null in the sixth position. It is a no-op without a binder, and a RemoteException is only
     * logged.
     */
    public void authenticateApp(int appid, byte [] packageSig,
                                String packageName , int version, boolean debugable) {
        Logger.getInstance().log(LogLevel.INFO,
                this.getClass().getName()
                        + ".doAppAuthentication appID="
                        + appid + ", packageName=" + packageName);


        if (getRemoteService() != null) {
            try {
                getRemoteService().doAppAuthentication(appid,
                        packageSig,
                        packageName,
                        version,
                        debugable,
                        null,
                        clientKey,
                        clientSecret,
                        clientToken);
            } catch (RemoteException re) {
                Logger.getInstance().log(LogLevel.WARN,
                        "PushMgr.doAppAuthentication failed: " + ExceptionFormatter.describeException(re));
            }
        }
    }


    /**
     * Reports the last push id to the service. It is skipped without a binder, and a
     * RemoteException is only logged.
     */
    public void notifyMsgReceived(long lastpushid) {
        if (getRemoteService() != null) {
            try {
                getRemoteService().msgReceived(lastpushid);
            } catch (RemoteException re) {
                Logger.getInstance().log(LogLevel.WARN,
                        "PushMgr.onMsgReceived failed: " + ExceptionFormatter.describeException(re));
            }
        }
    }

    public void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * Guarded by initialized, so repeat calls do nothing until reset.
     */
    public void initialize(Context ctx, byte [] ticket) {

        if (!initialized) {
            // Must be set first, because getAppKey and getRegisterTicket read the package manager
            // through context.
            context = ctx;

            appKey = this.getAppKey();

            PushFileHelper.getInstance().initialize(ctx);
            Logger.getInstance().init(ctx);
            Logger.getInstance().setTagPrefix("App");

            ConfigLoader.loadConfig();

            if (ticket == null) {
                ticket = this.getRegisterTicket();
            }

            // A ticket of 41 or more bytes is treated as hex text and passed through
            // ExceptionFormatter.decodeHex. A ticket of 40 bytes or fewer is stored as is.
            if (ticket != null && ticket.length > 40) {
                registerTicket = ExceptionFormatter.decodeHex(ticket);
            } else {
                registerTicket = ticket;
            }

            // get receivers
            try {

                // Uses the action built from the app key to find the static receivers this app
                // declares for it.
                Intent intent = new Intent(ServiceNames.buildAppPackageName(AppUtil.getAppKey(context
                        .getApplicationContext())));

                List<ResolveInfo> resolveinfolist = context
                        .getPackageManager().queryBroadcastReceivers(intent, 0);

                // Cleared before refilling, so initializing again after reset does not duplicate
                // entries.
                appReceivers.clear();
                if (resolveinfolist == null || resolveinfolist.size() <= 0) {
                    Logger.getInstance().log(LogLevel.INFO, "PushService.onCreate get no static receiver");
                } else {

                    for (Iterator<ResolveInfo> iter = resolveinfolist.iterator(); iter.hasNext();) {
                        ResolveInfo ri = (ResolveInfo)iter.next();
                        ComponentName component = new ComponentName(
                                ri.activityInfo.packageName,
                                ri.activityInfo.name);
                        Logger.getInstance().log(LogLevel.INFO, "PushService.onCreate get static receiver: "
                            + (component != null ? component.toString() : "null"));
                        appReceivers.add(component);
                    }

                }
            } catch (Exception e) {
                Logger.getInstance().log(LogLevel.INFO,
                        "PushService.onCreate get static receiver has error: " + ExceptionFormatter.describeException(e));
            }

            // Skips service start-up in the service's own process and in any secondary app
            // process, marking those as I_AM_SERVICE.
            if (!isServiceProcess() && isInitProcess(ctx)) {
                if (AppUtil.isServiceRunning(ctx, HJPushService.class.getName())) {
                    Logger.getInstance().log(LogLevel.INFO, "PushMgr.init to bind service");

                    // If the running service lives in this package, this app counts as its
                    // starter. Otherwise it only binds.
                    if (AppUtil.getServicePackageName(ctx,
                            HJPushService.class.getName()).equals(ctx.getPackageName())) {
                        serviceMode = ServiceMode.I_START_SERVICE;
                    } else {
                        serviceMode = ServiceMode.I_BIND_SERVICE;
                    }
                    bindRemoteService(null);
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "PushMgr.init to start and bind service");
                    serviceMode = ServiceMode.I_START_SERVICE;
                    // Starts the service before binding, since bindRemoteService binds without
                    // BIND_AUTO_CREATE.
                    startRemoteService(appKey);
                    bindRemoteService(ctx.getPackageName());
                }

                // The dynamic receiver listens both for the app-key-specific action and for
                // "PushLocalBroadcast".
                IntentFilter filter = new IntentFilter(
                        ServiceNames.buildDynamicAppName(AppUtil.getAppKey(context)));

                IntentFilter filter1 = new IntentFilter(
                        "PushLocalBroadcast"
                );
                try {
                    // registered by an earlier initialize, before a reset
                    context.unregisterReceiver(broadcastReceiver);
                } catch (IllegalArgumentException e) {
                    // receiver was not registered in this process
                }
                context.registerReceiver(broadcastReceiver, filter);
                context.registerReceiver(broadcastReceiver, filter1);

            } else {
                Logger.getInstance().log(LogLevel.INFO, "PushMgr.init in service process");
                serviceMode = ServiceMode.I_AM_SERVICE;
            }

            // Set in both branches, including the service process.
            initialized = true;
        }
    }

    /**
     * appMgr must be non-null, because logAppInfo is called on it before it is stored.
     */
    public void setAppManager(AppManager appMgr) {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.setAppManager");

        appMgr.logAppInfo();

        appManager = appMgr;
    }


    /**
     * Passes serialized AppManager bytes to the service, and only logs when no binder is held.
     */
    public void sendAppManagerData(byte [] bytes) {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.setAppMgr");

        if (getRemoteService() != null) {
            try {
                getRemoteService().setAppMgr(bytes);
            } catch (RemoteException re) {
                Logger.getInstance().log(LogLevel.WARN,
                        "PushMgr.setAppMgr failed: " + ExceptionFormatter.describeException(re));
            }
        }  else {
            Logger.getInstance().log(LogLevel.INFO, "PushMgr.setAppMgr mRemoteService == null");
        }
    }


    /**
     * Only clears fields so initialize can run again. The next initialize unregisters the dynamic
     * receiver before registering it again.
     */
    public void reset() {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.reset");
        initialized = false;
        bound = false;
        clearRemoteService();
        serviceMode = ServiceMode.UNKNOWN;
    }


    public void init(Context context) {
        initialize(context, null);
    }

    public void setToken(String tokens) {
        token = tokens;
    }

    /**
     * Same start-or-bind decision as initialize, without the main-process check, run against the
     * stored context.
     */
    public void handleService() {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.handleService start");

        if (bound && getRemoteService() != null) {
            return;
        }

        if (isServiceProcess()) {
            Logger.getInstance().log(LogLevel.INFO, "PushMgr.handleService in service process");
            serviceMode = ServiceMode.I_AM_SERVICE;
            return;
        }

        if (AppUtil.isServiceRunning(context, HJPushService.class.getName())) {
            Logger.getInstance().log(LogLevel.INFO, "PushMgr.handleService to bind service");
            if (AppUtil.getServicePackageName(context,
                    HJPushService.class.getName()).equals(context.getPackageName())) {
                serviceMode = ServiceMode.I_START_SERVICE;
            } else {
                serviceMode = ServiceMode.I_BIND_SERVICE;
            }

            bindRemoteService(null);
        } else {
            Logger.getInstance().log(LogLevel.INFO, "PushMgr.handleService to start and bind service");
            serviceMode = ServiceMode.I_START_SERVICE;
            startRemoteService(appKey);
            bindRemoteService(context.getPackageName());
        }

    }

    /**
     * Drops the binder and the bound flag after unbinding. Always returns 0.
     */
    public int unbindRemoteService() {
        Logger.getInstance().log(LogLevel.INFO, "PushMgr.doUnbindRemoteService");
        context.unbindService(serviceConnection);

        clearRemoteService();

        bound = false;

        return 0;

    }

    /**
     * Returns the "appKey" meta-data integer. It is 0 when the package lookup fails or the key is
     * absent, because Bundle.getInt defaults to 0.
     */
    public int getAppKey() {
        int tmpKey = 0;
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            tmpKey = appInfo.metaData.getInt("appKey");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().log(LogLevel.WARN, "PushMgr.getAppKey failed: " + ExceptionFormatter.describeException(e));
        }

        return tmpKey;

    }


    /**
     * Converts the "HJRegisterTicket" meta-data string to bytes with the platform default charset.
     * Returns null when it is missing or the lookup fails.
     */
    public byte [] getRegisterTicket() {
        byte [] tmpRegisterTicket = null;
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String ticket = appInfo.metaData.getString("HJRegisterTicket");
            if (ticket != null) {
                tmpRegisterTicket = ticket.getBytes();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().log(LogLevel.WARN, "PushMgr.getRegisterTicket failed: " + ExceptionFormatter.describeException(e));
        }

        return tmpRegisterTicket;
    }

    /**
     * True when this process's pid matches the pid AppUtil reports for HJPushService.
     */
    public boolean isServiceProcess() {
        return android.os.Process.myPid() == AppUtil.getServicePid(context, HJPushService.class.getName());
    }

}
