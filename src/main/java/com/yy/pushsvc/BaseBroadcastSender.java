/*
 * Delivers intents from the push service to registered apps, looking each one up in the
 * AppManager's map from app id to AppInfo. Intents can go to one app, to every app except a given
 * set of app keys, or to an explicit list of packages. Each of these calls pins the intent to the
 * target package with setPackage, and the all-apps path also rewrites the action as actionPrefix
 * followed by the map key. sendBroadcastToAppSafely does not broadcast: it starts the
 * HJRemoteService component inside the target package, carrying the app's receiver list and the
 * message type as extras.
 */
package com.yy.pushsvc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class BaseBroadcastSender {
    protected Context context = null;
    protected AppManager appManager = null;
    /**
     * Joined by plain string concatenation with each map key in the all-apps path, so set it
     * through setActionPrefix before that path runs.
     */
    protected String actionPrefix = null;

    public BaseBroadcastSender(Context context, AppManager appManager) {
        this.context = context;
        this.appManager = appManager;
    }

    protected void sendBroadcastToAllApp(Intent intent) {
        sendBroadcastToAllAppExcept(intent, null);
    }

    /**
     * The same Intent object is reused for every app, with its action and package overwritten on
     * each pass, so the caller gets it back holding the last app's values. Null map values are
     * skipped silently, and apps with no package name are only logged.
     */
    protected void sendBroadcastToAllAppExcept(Intent intent, Collection<Integer> exceptIds) {
        Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToAllApp enter");

        Map<Integer, AppInfo> m = appManager.getAppMap();

        if (m != null) {
            for (Map.Entry<Integer, AppInfo> e : m.entrySet()) {
                if (e.getValue() != null) {

                    // exceptIds is matched against the AppInfo's own app key, not the map key.
                    // With exceptIds {7}, an entry whose AppInfo key is 7 is skipped whatever id
                    // it is stored under.
                    if (exceptIds != null && exceptIds.contains(e.getValue().getAppKey())) {
                        continue;
                    }

                    if (e.getValue().getPkgName() != null) {
                        // Example: with prefix "P." and map key 12, the action becomes "P.12".
                        intent.setAction(actionPrefix + e.getKey());
                        intent.setPackage(e.getValue().getPkgName());
                        context.sendBroadcast(intent);
                        Logger.getInstance().log(
                                LogLevel.INFO,
                                "BaseBroadcastSender.sendBroadcastToAllApp appID=" + e.getKey() + ", packageName="
                                        + e.getValue().getPkgName() + ", action=" + actionPrefix + e.getKey());
                    } else {
                        Logger.getInstance().log(LogLevel.INFO,
                                "BaseBroadcastSender.sendBroadcastToAllApp appID=" + e.getKey());
                    }
                }
            }
        } else {
            Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToAllApp no app");
        }
    }

    public void setAppManager(AppManager mgr) {
        appManager = mgr;
    }

    public void setActionPrefix(String value) {
        actionPrefix = value;
    }

    /**
     * Keeps whatever action the caller set and only restricts delivery to the app's package.
     * Returns true once the broadcast is sent, and false when the app id is unknown or has no
     * package name.
     */
    protected boolean sendBroadcastToApp(int appId, Intent intent) {
        Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToApp enter appID=" + appId);
        AppInfo appInfo = appManager.getApp(appId);

        if (appInfo != null && appInfo.getPkgName() != null) {
            intent.setPackage(appInfo.getPkgName());
            context.sendBroadcast(intent);
            Logger.getInstance().log(LogLevel.INFO,
                    "BaseBroadcastSender.sendBroadcastToApp appID=" + appId + ", packageName=" + appInfo.getPkgName());
            return true;
        }

        if (appInfo == null) {
            Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToApp appInfo == null");
        } else if (appInfo.getPkgName() == null) {
            Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToApp appInfo.mPackageName == null");
        }

        return false;
    }

    /**
     * Starts a service instead of sending a broadcast, so delivery goes to HJRemoteService in the
     * target package. "AppReceivers" is added only for a non-empty component list, while
     * "PushMessageType" is always set. Returns false under the same conditions as
     * sendBroadcastToApp.
     */
    protected boolean sendBroadcastToAppSafely(int appId, String msgType, Intent intent) {
        Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToAppSavely enter appID=" + appId);
        AppInfo appInfo = appManager.getApp(appId);

        if (appInfo != null && appInfo.getPkgName() != null) {
            ArrayList<ComponentName> cl = appInfo.getComponents();
            if (cl != null && cl.size() > 0) {
                intent.putExtra("AppReceivers", cl);
            } else {
                Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToAppSavely no receivers");
            }
            intent.putExtra("PushMessageType", msgType);
            intent.setComponent(new ComponentName(appInfo.getPkgName(), HJRemoteService.class.getName()));
            Logger.getInstance().log(LogLevel.INFO,
                    "BaseBroadcastSender.sendBroadcastToAppSavely appID=" + appId + ", packageName="
                            + appInfo.getPkgName());
            context.startService(intent);
            return true;
        }

        if (appInfo == null) {
            Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToAppSavely appInfo == null");
        } else if (appInfo.getPkgName() == null) {
            Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToAppSavely appInfo.mPackageName == null");
        }

        return false;
    }

    protected void sendBroadcastToPackages(Intent intent, Collection<String> pkgList) {
        // Returns early on a null intent, null context, or null or empty list.
        if (intent == null || pkgList == null || pkgList.size() <= 0 || context == null) {
            Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToPackages invalid args");
            return;
        }

        Logger.getInstance().log(LogLevel.INFO,
                "BaseBroadcastSender.sendBroadcastToPackages size of pkg list is " + pkgList.size());
        Iterator<String> itr = pkgList.iterator();
        while (itr.hasNext()) {
            String pkg = itr.next();
            Logger.getInstance().log(LogLevel.INFO, "BaseBroadcastSender.sendBroadcastToPackages send broadcast to " + pkg);
            // Null package names are logged and skipped. Each non-null one overwrites the package
            // on the shared intent before it is sent.
            if (pkg != null) {
                intent.setPackage(pkg);
                context.sendBroadcast(intent);
            }
        }
    }
}
