/*
 * Runnable that appends its buffered lines to the log file named by the LogImpl fields, one line
 * each, creating the folder and file first if they are missing. The logImpl field must be set
 * before run, because the path and name come from it. The buffer is emptied after every run,
 * whether or not the write succeeded.
 */
package com.yy.android.udbopensdk.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class LogFileWriter implements Runnable {
    private ArrayList<String> pendingLogs = new ArrayList<String>();
    LogImpl logImpl;

    @Override
    public void run() {
        File folder = new File(logImpl.logPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File logFile = new File(logImpl.logPath, logImpl.logName);
        BufferedWriter writer = null;

        try {
            if (!logFile.exists()) {
                logFile.createNewFile();
            }

            // The true flag opens the file in append mode, so lines from earlier runs are kept.
            writer = new BufferedWriter(new FileWriter(logFile, true));
            Iterator iterator = this.pendingLogs.iterator();

            while (iterator.hasNext()) {
                String line = (String) iterator.next();
                writer.write(line);
                writer.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        this.pendingLogs.clear();
    }

}
