/*
 * Queues packet entries and processes them later in one batch, handling each one and then removing
 * it. Only an entry whose size field is 10000 triggers work: the service log is zipped and passed
 * on for upload under a name built from the entry's fields and the current time. The manager is a
 * singleton that is created on the first getInstance call.
 */
package com.yy.pushsvc;

import android.os.Environment;

import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.pushsvc.message.NotificationConfigPacket;
import com.yy.pushsvc.message.PacketEntry;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class HttpTaskManager {
	private static HttpTaskManager instance = null;
	private ArrayList<PacketEntry> taskQueue = new ArrayList<PacketEntry>();
	
	private HttpTaskManager() {
		
	}

	public static HttpTaskManager getInstance() {
		if (instance == null) {
			instance = new HttpTaskManager();
		}
		
		return instance;
	}

	public void addTask(PacketEntry task) {
		Logger.getInstance().log(LogLevel.INFO, "HttpTaskMgr.addTask");
		taskQueue.add(task);
	}
	
	public void handleTasks() {
		Logger.getInstance().log(LogLevel.INFO, "HttpTaskMgr.handleTasks");
		// Each entry is removed through the iterator right after it is handled, so a completed
		// pass leaves the queue empty.
		for (Iterator<PacketEntry> iter = taskQueue.iterator(); iter.hasNext(); ) {
			PacketEntry task = iter.next();
			handleSpecialPushMsg(task);
			iter.remove();
		}
	}
	
	public void handleSpecialPushMsg(PacketEntry pMsg) {
		Logger.getInstance().log(LogLevel.INFO, "HttpTaskMgr.handlePushEvtSpecialPushMsg");
		// The switch uses the entry's size field as the command code, and any value other than
		// 10000 is ignored.
		switch (pMsg.size) {
		// zips the service log and uploads it
		case 10000:
			NotificationConfigPacket nPkt = new NotificationConfigPacket();
			nPkt.loadBytes(pMsg.body);
			if (nPkt.payload != null) {
				String str = new String(nPkt.payload);
			}
			
			// The timestamp uses only dashes between fields, so it can go into a file name.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String uploadTime = df.format(new Date(System.currentTimeMillis()));
			
			LogUploader wrapper = new LogUploader();
			// The name uses the kind, startTime and endTime fields after their labels; for
			// example, kind 5, startTime 42 and endTime 7 give
			// "HJPushLog_AppKey5_UID42_MsgID7_UploadTime<stamp>.zip".
			String uploadLogFileName = "HJPushLog_AppKey" + pMsg.kind 
					+ "_UID" + pMsg.startTime
					+ "_MsgID" + pMsg.endTime + "_UploadTime" + uploadTime + ".zip";
			// prepareLog has to come first, because uploadLogDirectly refuses to run until the
			// original directory and name are set; setUploadTarget decides where the zip is
			// written.
			wrapper.prepareLog(PushFileHelper.getInstance().getBaseDir() , "log");
			wrapper.setUploadTarget(Environment.getExternalStorageDirectory() + File.separator + ServiceNames.getHJPushServiceName(), uploadLogFileName);
			wrapper.uploadLogDirectly();
			break;
		
		default:
			break;
		}
	}
}
