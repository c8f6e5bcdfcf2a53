/*
 * Reads optional settings from a text file under external storage and keeps them in static fields
 * that the rest of the service queries. loadConfig must run before the getters return anything but
 * their defaults: a null address, logging off and test mode off. Each line is matched by its
 * prefix "ip:", "log:" or "test:", and other lines are ignored. A later line with the same prefix
 * overwrites the earlier value.
 */
package com.yy.pushsvc;

import android.os.Environment;
import android.util.Log;

import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class ConfigLoader {
	/**
	 * A relative directory that starts with the separator, such as "/HJPushService/config/", so it
	 * can be appended directly to the external storage path.
	 */
	private static final String configDirPath = File.separator + ServiceNames.getHJPushServiceName() + "/config/";
	private static String ipAddress = null;
	private static boolean printLogEnabled = false;
	private static boolean testModeEnabled = false;
	
	/**
	 * Returns false for a null or empty path, a missing file, a zero-length file, or any exception
	 * thrown while checking.
	 */
	public static Boolean isFileNonEmpty(String path) {
		if (path == null || path.equals("")) {
			return false;
		}
		
		try {
			File f = new File(path);
			return (f.exists() && f.length() > 0);
		}
		catch (Exception ev) {
			return false;
		}
	}
	
	public static void loadConfig() {
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		String configFilePath = sdcardPath + configDirPath + "config.txt";
		// A missing or empty file leaves all previously loaded values untouched.
		if (!isFileNonEmpty(configFilePath)) {
			Log.i("PushSDK", "loadConfig.readSDFile file not exist");
			return;
		}
		
		BufferedReader bRdr = null;
		try {
			File configFile = new File(configFilePath);
			FileReader fRdr = new FileReader(configFile);
			bRdr = new BufferedReader(fRdr);
			while (true) {
				String line = bRdr.readLine();
				if (line == null) {
					break;
				}
				
				if (line.startsWith("ip:")) {
					String address = line.substring("ip:".length());
					// An invalid address does not keep an earlier valid one; it resets the stored
					// address to null.
					if (ExceptionFormatter.isValidIp(address)) {
						ipAddress = address;
					}
					else {
						ipAddress = null;
					}
					
					Logger.getInstance().log(LogLevel.INFO, "ConfigLoader.loadConfig ap ip=" + ipAddress);
				}
				else if (line.startsWith("log:")) {
					String val = line.substring("log:".length());
					// Only the exact text "true" turns the flag on, so "TRUE" or "true " with a
					// trailing space turns it off.
					printLogEnabled = val.equals("true");
					Logger.getInstance().log(LogLevel.INFO, "ConfigLoader.loadConfig print log=" + printLogEnabled);
				}
				else if (line.startsWith("test:")) {
					String val = line.substring("test:".length());
					testModeEnabled = val.equals("true");
					Logger.getInstance().log(LogLevel.INFO, "ConfigLoader.loadConfig test=" + testModeEnabled);
				}
			}
		}
		catch (Throwable e) {
			// Any failure stops reading, but values already parsed from earlier lines stay in
			// effect.
			Log.e("PushSDK", "loadConfig.readSDFile exception, " + e);
		}
		finally {
			if (bRdr != null) {
				try {
					bRdr.close();
				}
				catch (Exception ex) {
				}
			}
		}
	}
	
	public static String getIpAddress() {
		return ipAddress;
	}
	
	public static boolean isLogEnabled() {
		return printLogEnabled;
	}
	
	public static boolean isTestMode() {
		return testModeEnabled;
	}
}
