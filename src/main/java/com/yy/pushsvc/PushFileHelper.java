/*
 * Lays out a per-package directory tree under external storage and appends start and end
 * timestamps to a running-status info file there. initialize must run first. It derives every path
 * from the storage root, the push service name and the package name, and sets ready only when
 * storage is mounted and every directory and the info file exist. recordStart and recordEnd do
 * nothing until ready. The paths are assigned even when storage is unavailable, so the getters can
 * return them while ready is false.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.os.Environment;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class PushFileHelper {

    private static PushFileHelper instance = null;

    private Context context = null;
    private String packageName = null;
    private String externalDir = null;
    private String appDataDir = null;
    private String runningStatusDir = null;
    private String logDir = null;
    private String infoFilePath = null;
    private boolean mounted = false;
    private boolean ready = false;

    private PushFileHelper() {
    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static PushFileHelper getInstance() {
        if (instance == null) {
            instance = new PushFileHelper();
        }

        return instance;
    }

    /**
     * Returns true if the directory already exists or mkdirs created it. Success is judged by
     * exists() afterwards, not by mkdirs' return value.
     */
    private boolean ensureDir(String path) {
        boolean ret = true;

        File f = new File(path);

        if (!f.exists()) {
            f.mkdirs();
            if (!f.exists()) {
                ret = false;
                Logger.getInstance().log(LogLevel.WARN, "PushFileHelper.mkdir create dir fail " + path);
            }
        }

        return ret;
    }

    /**
     * Leaves an existing file untouched. Returns false when createNewFile throws IOException or
     * the file is still missing afterwards.
     */
    private boolean createFile(String path) {
        boolean ret = true;

        File f = new File(path);

        if (!f.exists()) {
            try {
                f.createNewFile();
                if (!f.exists()) {
                    ret = false;
                    Logger.getInstance().log(LogLevel.WARN, "PushFileHelper.createFile create file fail " + path);
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    private boolean isExternalStorageMounted() {
        boolean ret = false;
        try {
            // "mounted" is the value of Environment.MEDIA_MOUNTED. Any exception from the state
            // query counts as not mounted.
            ret = Environment.getExternalStorageState().equalsIgnoreCase("mounted");
        } catch (Exception e) {
        }

        return ret;
    }

    public void initialize(Context ctx) {
        if (ctx != null) {
            context = ctx;
            packageName = ctx.getPackageName();
        } else {
            return;
        }

        // Example: with storage root /sdcard, service name S and package p, the paths are
        // /sdcard/S, /sdcard/S/AppData/p, /sdcard/S/AppData/p/data/RunningStatus, /sdcard/S/log/p,
        // and RunningStatus/info.txt for the info file.
        externalDir = Environment.getExternalStorageDirectory() + File.separator + ServiceNames.getHJPushServiceName();
        appDataDir = externalDir + "/" + "AppData" + File.separator + packageName;
        runningStatusDir = appDataDir + "/" + "data" + "/" + "RunningStatus";
        logDir = externalDir + "/" + "log" + File.separator + packageName;
        infoFilePath = runningStatusDir + "/" + "info.txt";

        if (isExternalStorageMounted()) {

            // Short-circuits at the first failing step, which leaves both mounted and ready false.
            if (ensureDir(appDataDir) && ensureDir(runningStatusDir) && ensureDir(logDir)
                    && createFile(infoFilePath)) {
                mounted = true;

                if (mounted && packageName != null) {
                    ready = true;
                } else {
                    ready = false;
                }
            }
        }
    }

    public void recordStart() {
        if (!ready) {
            return;
        }

        FileWriter fwriter = null;
        try {
            // Opens in append mode and writes one line in seconds. For example, at 1234567 ms
            // since the epoch it writes "start-1234".
            fwriter = new FileWriter(infoFilePath, true);
            fwriter.write("start-" + System.currentTimeMillis() / 1000 + "\n");
            fwriter.flush();
            fwriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fwriter);
        }
    }

    public void recordEnd() {
        if (!ready) {
            return;
        }

        FileWriter fwriter = null;

        try {
            fwriter = new FileWriter(infoFilePath, true);
            fwriter.write("end-" + System.currentTimeMillis() / 1000 + "\n");
            fwriter.flush();
            fwriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fwriter);
        }
    }

    /**
     * Swallows a failing close, printing its stack trace only.
     */
    private void closeQuietly(FileWriter fwriter) {
        if (fwriter != null) {
            try {
                fwriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getLogDir() {
        return logDir;
    }

    public String getInfoFilePath() {
        return infoFilePath;
    }

    public String getBaseDir() {
        return externalDir;
    }

    /**
     * The parent of every package's logDir. It is built by concatenation, so it reads "null/log"
     * before initialize.
     */
    public String getLogRootDir() {
        return externalDir + "/log";
    }
}
