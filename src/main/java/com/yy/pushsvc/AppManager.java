/*
 * Keeps AppInfo records in a TreeMap keyed by app key and answers lookups over them: by key, by
 * package name, and as filtered lists of registered apps or of apps whose network policy allows
 * the current network. All public methods except the constructor, setContext and the serialization
 * overrides are synchronized on the manager. Nested calls, such as getAppsByKey calling
 * getAppsSortedByVersion, re-enter the same lock. toBytes writes the whole map as one marshalled
 * map of AppInfo values, and loadBytes replaces it wholesale. The Context from setContext is used
 * only by getAppsAllowed for its network check.
 */
package com.yy.pushsvc;

import android.content.Context;

import com.google.common.collect.TreeMultimap;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.NetworkAccess2;
import com.yy.pushsvc.network.NetworkAccessUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class AppManager extends Marshallable {
    // member var
    private static String TAG = "PushAppManager";
    /**
     * The TreeMap's ascending key order sets the iteration order of every lookup and log line
     * below.
     */
    private Map<Integer, AppInfo> appsByKey;
    private int lastKey;

    private Context context;

    /**
     * Keeps only records that have a map key and app key other than -1, a non-empty package name,
     * registered state, and an app key not in excludedKeys. It then orders them by getUid and, for
     * equal uids, by app key, because TreeMultimap sorts both keys and values. For example, key 5
     * with uid 10 and key 7 with uid 3 come out as [7, 5]. Returns null instead of an empty list.
     */
    public synchronized ArrayList<AppInfo> getAppsSortedByVersion(
            Collection<Integer> excludedKeys) {
        TreeMultimap<Integer, Integer> sortedMap = TreeMultimap.create();
        for (Map.Entry<Integer, AppInfo> entry : appsByKey.entrySet()) {
            if (entry.getValue() != null) {
                AppInfo app = entry.getValue();
                boolean bInvalid = (entry.getKey() == -1
                        || app.getAppKey() == -1
                        || app.getPkgName() == null
                        || app.getPkgName().length() == 0
                        || !app.isRegistered() || (null != excludedKeys &&
                        excludedKeys.contains(entry.getValue().getAppKey())));
                if (!bInvalid) {
                    sortedMap.put(app.getUid(), app.getAppKey());
                } else {
                    Logger.getInstance().log(
                            LogLevel.INFO,
                            "PushAppManager.getPackageSortedByVersion"
                                    + " app key=" + app.getAppKey()
                                    + ", pkg name=" + app.getPkgName()
                                    + ", app reg=" + app.isRegistered());
                }
            }
        } // for

        ArrayList<AppInfo> ret = new ArrayList<AppInfo>();

        for (Map.Entry<Integer, Integer> entry : sortedMap.entries()) {
            // Each record is looked up again by its app key, which matches its map key when it was
            // added through addApp.
            AppInfo app = getApp(entry.getValue().intValue());

            if (app != null) {
                ret.add(app);
            }
        }

        return (ret.size() > 0 ? ret : null);
    }

    public AppManager() {
        context = null;
        appsByKey = new TreeMap<Integer, AppInfo>();
        lastKey = -1;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Keyed by getAppKey, so a record without a key lands under -1, and a later record with the
     * same key replaces the earlier one.
     */
    public synchronized void addApp(AppInfo ai) {
        if (ai != null) {
            appsByKey.put(ai.getAppKey(), ai);
        }
    }

    /**
     * Keeps records whose policy pair NetworkAccessUtil judges as anything but REJECT for the
     * current network, skipping keys in excludedKeys. A null excludedKeys excludes nothing.
     * setContext must run first to supply the context passed in. Returns null when nothing
     * qualifies.
     */
    public synchronized ArrayList<AppInfo> getAppsAllowed(
            Collection<Integer> excludedKeys) {
        ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
        for (Map.Entry<Integer, AppInfo> entry : appsByKey.entrySet()) {
            AppInfo info = entry.getValue();
            if (info != null && info.getPolicyPair() != null) {
                if (null == excludedKeys
                        || false == excludedKeys.contains(info.getAppKey())) {
                    NetworkAccess2 policy = NetworkAccessUtil
                            .isAppAbleToAccessCurrentNetwork(context,
                                    info.getPolicyPair());
                    if (policy != NetworkAccess2.REJECT) {
                        appList.add(info);
                    }
                }
            }
        }
        return appList.size() > 0 ? appList : null;
    }

    public synchronized void removeApp(int key) {
        appsByKey.remove(key);
    }

    /**
     * Returns the first match in ascending key order, or null for a null name or when nothing
     * matches.
     */
    public synchronized AppInfo getAppByPackage(String pkgName) {
        if (pkgName != null) {
            for (Map.Entry<Integer, AppInfo> entry : appsByKey.entrySet()) {
                if (entry.getValue().getPkgName() != null
                        && entry.getValue().getPkgName().equals(pkgName)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * appKey is passed as the exclusion list, so the result is every eligible app except the one
     * with this key.
     */
    public synchronized ArrayList<AppInfo> getAppsByKey(int appKey) {
        ArrayList<Integer> keys = new ArrayList<Integer>();
        keys.add(appKey);
        return getAppsSortedByVersion(keys);
    }

    public synchronized boolean isRegistered(String pkgName) {
        boolean ret = false;

        // A null or empty name counts as not registered, and no lookup is done.
        if( ExceptionFormatter.isEmpty(pkgName)) {
            return ret;
        }

        AppInfo info = getAppByPackage(pkgName);
        if (info != null && info.isRegistered()) {
            ret = true;
        }
        return ret;
    }

    public synchronized void removeAppsByPackage(String pkgName) {
        if (pkgName != null) {
            // Removal goes through the iterator so entries can be dropped mid-iteration without
            // ConcurrentModificationException; every record with this name is removed.
            Iterator<Map.Entry<Integer, AppInfo> > it = appsByKey.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<Integer, AppInfo> entry = it.next();

                if (entry.getValue().getPkgName() != null
                    && entry.getValue().getPkgName().equals(pkgName)) {
                    it.remove();
                }
            }
        }
    }

    public synchronized AppInfo getApp(int key) {
        return appsByKey.get(key);
    }

    /**
     * Returns the internal map itself, so changes made through it affect this manager and are not
     * covered by its lock.
     */
    public synchronized Map<Integer, AppInfo> getAppMap() {

        return appsByKey;
    }

    public synchronized void logAppInfo() {

        for (Map.Entry<Integer, AppInfo> entry : appsByKey.entrySet()) {
            AppInfo info = entry.getValue();
            if (info != null) {
                Logger.getInstance().log(
                        LogLevel.INFO,
                        "PushAppManager.printAppInfoToLog appKey=" + info.getAppKey()
                                + ", pkgName=" + info.getPkgName() + ", "
                                + info.getPolicyPair().toString()
                                + ", isRegistered=" + info.isRegistered()
                                + ", isBinded=" + info.isBound());
            } else {
                Logger.getInstance().log(LogLevel.INFO,
                        "PushAppManager.printAppInfoToLog invalid appKey="
                                + entry.getKey());
            }
        }
        // With no records the loop logs nothing, so this line records the empty state.
        if (appsByKey.size() == 0) {
            Logger.getInstance().log(LogLevel.INFO,
                    "PushAppManager.printAppInfoToLog no app");
        }
    }

    // serialize the app map
    @Override
    public byte[] toBytes() {
        reset();
        pushMap(appsByKey, AppInfo.class);

        return super.toBytes();
    }

    // deserialize from byte array
    @Override
    public void loadBytes(byte[] bytes) {
        super.loadBytes(bytes);

        // Replaces the map wholesale, so records added before loading are dropped.
        appsByKey = popMap(Integer.class, AppInfo.class);
    }

    public synchronized int getAppCount() {
        return appsByKey.size();
    }
}
