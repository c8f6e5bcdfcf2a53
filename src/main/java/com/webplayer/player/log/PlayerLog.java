/*
 * A static logger shared by the whole process. Each call goes to logcat, and after init has opened
 * a file, timestamped lines at or above the configured level are appended to it as well. A
 * counter, started from the file's length, tracks its size; when the next line would pass
 * maxFileSize, the file is truncated and writing starts over. init, write, flush and close all
 * lock the class, so lines from different threads do not interleave.
 */
package com.webplayer.player.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player SDK's log. Every line goes to logcat, tagged with the caller's class; once init has opened
 * the file, lines at or above the configured level are also appended to it, and the file starts over
 * when it passes maxFileSize.
 */
public class PlayerLog {
    private static LogConfig config;
    private static File file;
    private static Writer writer;
    /**
     * Counts characters as String.length gives them, not encoded bytes.
     */
    private static long size;

    public static synchronized boolean init(String dir, LogConfig logConfig) {
        // Closing first means a failed init leaves no writer, so later lines go to logcat only.
        close();
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        config = logConfig;
        file = new File(folder, logConfig.logFile);
        try {
            // Append mode keeps earlier content across inits and restarts.
            writer = new FileWriter(file, true);
        } catch (IOException e) {
            Log.e("PlayerLog", "cannot open " + file, e);
            return false;
        }
        // Starting from the current length makes the size limit cover lines from earlier runs.
        size = file.length();
        return true;
    }

    public static void log(Object origin, String msg) {
        write(Log.DEBUG, origin, msg);
    }

    public static void info(Object origin, String msg, Object... args) {
        // String.format runs only when args are given, so a message with a literal "%" and no args
        // is logged as it stands.
        write(Log.INFO, origin, args.length == 0 ? msg : String.format(msg, args));
    }

    public static void error(Object origin, String msg, Object... args) {
        write(Log.ERROR, origin, args.length == 0 ? msg : String.format(msg, args));
    }

    private static synchronized void write(int level, Object origin, String msg) {
        // A Class argument gives its own simple name, for static callers; any other object gives
        // its class's name; null or an anonymous class falls back to "PlayerLog".
        String tag = origin == null ? "" : (origin instanceof Class ? (Class<?>) origin : origin.getClass()).getSimpleName();
        tag = tag.isEmpty() ? "PlayerLog" : tag;
        Log.println(level, tag, msg);
        // A non-null writer means init has set config. With logLevel 4 (Log.INFO), log() lines at
        // DEBUG 3 stay out of the file, while info and error lines go in.
        if (writer == null || level < config.logLevel) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + ": " + msg + "\n";
        try {
            // With maxFileSize 1000, size 990 and a 20-character line, 1010 > 1000, so the file is
            // reopened without append, size resets to 0 and the line becomes its first content.
            if (size + line.length() > config.maxFileSize) {
                writer.close();
                writer = new FileWriter(file, false);
                size = 0;
            }
            writer.write(line);
            size += line.length();
        } catch (IOException e) {
            // A failed write is only logged, and size is not advanced.
            Log.e("PlayerLog", "cannot write " + file, e);
        }
    }

    public static synchronized void flush() {
        if (writer != null) {
            try {
                // FileWriter buffers, so lines may stay in memory until flush or close.
                writer.flush();
            } catch (IOException e) {
                Log.e("PlayerLog", "cannot write " + file, e);
            }
        }
    }

    public static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e("PlayerLog", "cannot close " + file, e);
            }
            // Set to null even if close threw, so write stops using it.
            writer = null;
        }
    }
}
