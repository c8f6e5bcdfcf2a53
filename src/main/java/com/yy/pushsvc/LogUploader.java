/*
 * Zips the service log root into a chosen target file, records that zip path in a shared static
 * list and hands it to the upload manager. Calls must run in this order: prepareLog, then
 * setUploadTarget, then uploadLogDirectly. prepareLog also registers the found log file with the
 * FileOwner base class through setFile.
 */
package com.yy.pushsvc;

import com.c.a.a.b.a.UploadManager;
import com.c.a.a.b.a.UploadType;
import com.yy.util.FileOwner;
import com.yy.util.FileUtils;
import com.yy.util.SortKey;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.network.ZipUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class LogUploader extends FileOwner {
	/**
	 * Static and shared by every instance; each successful uploadLogDirectly call appends one
	 * path, and nothing here removes entries.
	 */
	public static ArrayList<String> pendingLogs = new ArrayList<String>();

	private String oriLogDir = null;
	private String oriLogName = null;
	private File oriLogFile = null;

	private String logDirPath = null;
	private String logFileName = null;
	private File logFile = null;

	private FileWriter fileWriter = null;
	
	private String uploadDir = null;
	private String uploadFileName = null;
	private SortKey uploadInfo = null;
	private SortKey callback = null;

	/**
	 * The guard checks only the stored names, not whether the file was found, so the upload still
	 * goes ahead after a prepareLog call that returned false.
	 */
	public boolean uploadLogDirectly() {
		if (oriLogDir == null || oriLogName == null) {
			Logger.getInstance().log(LogLevel.INFO, "UploadLog.uploadLogDirectly invalid args");
			return false;
		}

		Logger.getInstance().log(LogLevel.INFO, "UploadLog.uploadLogDirectly");
		// The zip source is PushFileHelper's log root directory, not the prepared original file,
		// and the target path is built from the values given to setUploadTarget.
		ZipUtil.zip(PushFileHelper.getInstance().getLogRootDir(), uploadDir + File.separator + uploadFileName);
		pendingLogs.add(uploadDir + File.separator + uploadFileName);
		UploadManager.upload(uploadDir + File.separator + uploadFileName, UploadType.SCREEN_SHOT, false);
		return true;
	}

	public boolean prepareLog(String originalLogDir, String originalLogName) {
		oriLogDir = originalLogDir;
		oriLogName = originalLogName;
		// The names are stored before the lookup, so they stay set even when the file is not
		// found.
		oriLogFile = FileUtils.resolveExisting(originalLogDir, originalLogName);
		if (oriLogFile == null) {
			Logger.getInstance().log(LogLevel.ERROR, "mOriLog getFile " + originalLogDir + File.separator + originalLogName + " fali");
			setFile(null);
			return false;
		}

		setFile(oriLogFile);
		
		return true;
	}
	
	public void setUploadTarget(String uploadFileDir, String uploadFileName) {
		this.uploadDir = uploadFileDir;
		this.uploadFileName = uploadFileName;
	}
}
