/*
 * Singleton that holds the log location and an in-memory list of timestamped lines. The
 * constructor sets the path to a folder under external storage only when that storage is mounted;
 * otherwise the path stays empty. setLogPath overrides both the path and the file name, and
 * LogFileWriter reads these.
 */
package com.yy.android.udbopensdk.log;

import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public enum LogImpl {

    INSTANCE;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private List<String> logs = new ArrayList<>();
    private static final int MAX_LOG_NUM = 10;
    private LogFileWriter writeLogThread;
    public static final String LOG_FOLDER = "/UdbOpenSdk/log";
    String logPath = "";
    String logName = "log.txt";

    LogImpl() {

        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_FOLDER;
            Log.e(getClass().getSimpleName(), " logPath = " + logPath);
        }

    }


    void flushLog() {


    }

    synchronized void saveLog(String message) {

        String line = String.format("%s,%s", this.simpleDateFormat.format(new Date()), message);
        this.logs.add(line);
        // The check fires once the list holds more than ten entries, so the eleventh saved line is
        // the first to call flushLog.
        if (this.logs.size() > MAX_LOG_NUM) {
            this.flushLog();
        }
    }

    void setLogPath(String path, String name) {
        this.logPath = path;
        this.logName = name;
    }


}
