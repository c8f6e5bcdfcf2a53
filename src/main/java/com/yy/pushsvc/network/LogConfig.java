/*
 * Holds the push service's log file names behind one lazily created instance, which callers get
 * through getInstance before reading the current and backup log file names.
 */
package com.yy.pushsvc.network;

import android.content.Context;
import android.os.Environment;

public class LogConfig {

	private static LogConfig instance = null;
	
	private LogConfig(){
		
	}
	
	public static LogConfig getInstance() {
		if (instance == null) {
			instance = new LogConfig();
		}
		return instance;
	}	

	private Context context = null;
	
	/**
	 * Built once, when the single instance is created, from the device's external storage root.
	 */
	private String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yypush";

	private String logFileName = "pushsvc_log.txt";
	private String logBackupFileName = "pushsvc_logbak.txt";


	public String getLogFileName(){
		return logFileName;
	}
	
	public String getLogBackupFileName(){
		return logBackupFileName;
	}
}
