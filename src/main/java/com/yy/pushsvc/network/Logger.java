/*
 * Process-wide singleton that sends each message to Android logcat when ConfigLoader enables
 * logging. Once init has opened a file, it also appends a timestamped line there. Until init
 * succeeds, opened stays false and log writes only to logcat. Both log and rotateLog use the
 * shared writer and writeCount. Rotation runs before each write and keeps a single backup file.
 * log is synchronized, but init and setTagPrefix are not.
 */
package com.yy.pushsvc.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.yy.pushsvc.ConfigLoader;
import com.yy.pushsvc.PushFileHelper;
import com.yy.pushsvc.ServiceNames;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * file logger
 */
public class Logger {
	private static Logger instance = new Logger();
	/**
	 * Number of lines written to the current file before log rotates it to the backup.
	 */
	private static int maxWriteCount = 10000;

	private String logDir = null;
	private boolean opened = false;
	private FileWriter writer = null;
	private int writeCount = 0;
	/**
	 * pid and threadId are taken once in the constructor, so every line carries the thread that
	 * created the instance, not the caller's thread.
	 */
	private int pid = -1;
	private long threadId = -1;
	private String tagPrefix = "";
	private boolean externalStorageReady = false;
	private Context context = null;
	private String logTag = "";
	/**
	 * Only the first write failure is reported to logcat; later failures are silent.
	 */
	private boolean errorReported = false;

	private Logger() {
		this.pid = android.os.Process.myPid();
		this.threadId = Thread.currentThread().getId();
	}

	public static Logger getInstance() {
		return instance;
	}

	/**
	 * Without force, this returns until writeCount reaches maxWriteCount. It then closes the
	 * writer, replaces the old backup with the current file and starts a fresh empty file.
	 */
	private void rotateLog(boolean force) {
		if (!force && this.writeCount < Logger.maxWriteCount) {
			return;
		}

		try {
			if (this.writer != null) {
				this.writer.close();
			}
			String logPathName = this.logDir + File.separator + LogConfig.getInstance().getLogFileName();
			String logBakPathName = this.logDir + File.separator + LogConfig.getInstance().getLogBackupFileName();
			File logFile = new File(logPathName);
			File logBakFile = new File(logBakPathName);

			// remove first
			if (logBakFile.exists()) {
				logBakFile.delete();
			}

			logFile.renameTo(logBakFile);
			logFile.createNewFile();

			this.writer = new FileWriter(logFile);
		} catch (Exception ignored) {
		} finally {
			// The count is reset even when rotation fails, so a failed attempt is retried only
			// after another maxWriteCount lines.
			this.writeCount = 0;
		}
	}

	private static boolean isExternalStorageMounted() {
		boolean mounted = false;

		try {
			mounted = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			Log.e("PushLog", "PushLog.externalStorageExist error: " + e.getMessage());
		}

		return mounted;
	}

	public String getLogDir(Context context) {
		return PushFileHelper.getInstance().getLogDir();
	}

	@SuppressLint("SimpleDateFormat")
	public synchronized void log(LogLevel level, String content) {
		if (ConfigLoader.isLogEnabled()) {
			switch (level) {
			case ERROR:
				Log.e("PushLog", this.logTag + "(E) " + content);
				break;
			case INFO:
				Log.i("PushLog", this.logTag + "(I) " + content);
				break;
			case DEBUG:
				Log.d("PushLog", this.logTag + "(D) " + content);
				break;
			case WARN:
				Log.w("PushLog", this.logTag + "(W) " + content);
				break;
			case VERBOSE:
				Log.v("PushLog", this.logTag + "(V) " + content);
				break;
			default:
				break;
			}
		}

		// Lines reach the file only after init has set opened.
		if (!this.opened) {
			return;
		}

		try {
			// Checking before each write caps the file at maxWriteCount lines between rotations.
			this.rotateLog(false);

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str = formatter.format(new Date());
			// Each line is the timestamp, the tag prefix, "[pid:threadId]" and the content,
			// followed by a newline.
			str += " " + this.tagPrefix + "[" + this.pid + ":" + this.threadId + "] " + content + "\n";
			this.writer.write(str);
			this.writer.flush();
			this.writeCount += 1;
		} catch (Exception e) {
			if (!this.errorReported) {
				this.errorReported = true;
				if (e != null && e.getMessage() != null) {
					Log.e("PushLog", "" + e.getMessage());
				} else {
					Log.e("PushLog", "PushLog.log error");
				}
			}
		}

	}

	public void setTagPrefix(String tagPrefix) {
		if (tagPrefix != null) {
			// A null prefix is ignored, so the previous bracketed value stays in place.
			this.tagPrefix = "[" + tagPrefix + "]";
		}
	}

	public void init(Context context) {
		this.logDir = this.getLogDir(context);

		this.context = context;

		String packageName = this.context.getPackageName();
		String mainActivityName = AppUtil.getMainActivityName(this.context);

		// The tag uses the text after the last dot of each name. For example "com.a.b" with
		// "com.a.b.MainActivity" gives "[b/MainActivity]".
		this.logTag = "[" + packageName.substring(packageName.lastIndexOf('.') + 1, packageName.length()) + "/"
				+ mainActivityName.substring(mainActivityName.lastIndexOf('.')
				+ 1, mainActivityName.length()) + "]";

		// File logging starts only with mounted external storage and a known directory; otherwise
		// opened stays false.
		if (Logger.isExternalStorageMounted() && this.logDir != null) {
			try {
				String newLogPathName = this.logDir + File.separator + "pushsvc_log.txt";
				File newLogFile = new File(newLogPathName);
				File parentLogDir = newLogFile.getParentFile();
				if (!parentLogDir.exists()) {
					parentLogDir.mkdirs();
				}

				// A file larger than 1 MiB (1048576 bytes) at startup is rotated before new lines
				// are appended.
				if (newLogFile.length() > 1024 * 1024) {
					this.rotateLog(true);
					if (this.writer != null) {
						this.writer.close();
					}
				}

				newLogFile.createNewFile();

				Log.i("PushLog", "log to : " + newLogFile.getPath());

				// Append mode keeps the lines from earlier runs.
				this.writer = new FileWriter(newLogFile, true);
				this.opened = true;
				// This runs after opened is set, so the start marker lands in the file as well as
				// logcat.
				this.log(LogLevel.INFO, "---- log start " + this.tagPrefix + " " + ServiceNames.getVersionCode() + " ----");
			} catch (Exception e) {
				Log.e("PushLog", "PushLog.init error: " + e.getMessage());
			}
		} else {
			Log.w("", "PushLog.init no external storage or log dir is null");
		}
	}
}
