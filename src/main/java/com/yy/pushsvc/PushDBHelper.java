/*
 * Keeps the push service's local state in an SQLite database of seven tables. The tables hold the
 * device token, id and mac, a test flag, a watcher pid, received messages with state bits,
 * serialized app infos keyed by app key, start info and receivers. SQLiteOpenHelper creates the
 * tables in onCreate and upgrades them in onUpgrade, which calls step methods by reflection and
 * drops and recreates every table if a step is missing or fails. Each accessor opens the database
 * through getReadableDatabase or getWritableDatabase and runs one query, or a delete followed by
 * an insert. Most accessors log failures and return a default such as null, -1 or false. Many
 * methods synchronize on this instance; the test flag, device info and start info methods do not.
 */
package com.yy.pushsvc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.pushsvc.message.PacketEntry;
import com.yy.pushsvc.network.ExceptionFormatter;
import com.yy.pushsvc.network.LogLevel;
import com.yy.pushsvc.network.Logger;
import com.yy.sdk.crashreport.CrashReporter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Helper that owns the push database file and holds schema version 2; every public method is a
 * small read or write against one table.
 */
public class PushDBHelper extends SQLiteOpenHelper {
	/**
	 * Database file name handed to SQLiteOpenHelper; changing it makes the helper open a
	 * different, empty file, so every stored token, app and message would no longer be found.
	 */
	private static String databaseName = "com.yy.pushsharedsvc" + ".db";
	/**
	 * Schema version compared with the version stored in the file; raising it makes onUpgrade look
	 * for a public onUpgrade<old>to<new> method for each step, and a missing step causes the whole
	 * database to be rebuilt.
	 */
	private static int databaseVersion = 2;

	/**
	 * Nothing is opened here; SQLiteOpenHelper opens or creates the file on the first
	 * getReadableDatabase or getWritableDatabase call, and that call is what runs onCreate or
	 * onUpgrade.
	 */
	public PushDBHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.onCreate");

		// A failing statement is only logged, so the tables listed after it are not created while
		// the helper still treats the database as created at the current version.
		try {
			db.execSQL("create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
			db.execSQL("create table push_ctl_info(test integer);");
			db.execSQL("create table push_jni_watcher(pid integer);");
			// id autoincrements, so larger ids are newer rows, which recordMsg's trimming relies
			// on; msg_id holds the packet's endTime and state is a bit set changed by addMsgState
			// and clearMsgState.
			db.execSQL("create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long);");
			// app_key is the primary key, so each app has at most one row; a second insert with
			// the same key fails and insert returns -1.
			db.execSQL("create table push_app_infos(app_key integer primary key, app_info varchar(4096));");
			db.execSQL("create table push_start_info(start_time long, times integer);");
			db.execSQL("create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
		} catch (SQLException e) {
			Logger.getInstance().log(LogLevel.ERROR, "PushDBHelper.onCreate can not create db: " + ExceptionFormatter.describeException(e));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Called by SQLiteOpenHelper when the stored version is lower than databaseVersion; each
		// step runs in turn, so a version jump runs every step in between.
		Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.onUpgrade oldVer=" + oldVersion + ", newVer=" + newVersion);

		// each step is looked up by name as onUpgrade<from>to<to>; a missing or failed step rebuilds the db
		for(int ver = oldVersion; ver < newVersion; ver++){
			int newVer = ver + 1;
			// For example, oldVersion 1 and newVersion 2 gives a single pass that calls
			// onUpgrade1to2(db).
			String methodName = "onUpgrade" + ver + "to" + newVer;
			try{
				// getMethod finds only public methods, so a step must be public, take one
				// SQLiteDatabase and return a boolean; otherwise NoSuchMethodException leads to a
				// rebuild below.
				Method method = this.getClass().getMethod(methodName, SQLiteDatabase.class);
				// The result is unboxed from Boolean; a step declared void returns null, the
				// unboxing throws NullPointerException, and the catch block rebuilds the database.
				if(!(Boolean) (method.invoke(this, db))){
					Logger.getInstance().log(LogLevel.ERROR, "PushDBHelper.onUpgrade db wrong error: version = " + newVer);
					rebuildDB(db);
                    // After a rebuild the tables already have the newest layout, so the remaining
                    // steps must not run against them.
                    break;
				}
			} catch (Exception e) {
				Logger.getInstance().log(LogLevel.ERROR, "PushDBHelper.onUpgrade getMethod error: " + ExceptionFormatter.describeException(e));
				// rebuildDB does not catch its own errors, so a failure inside it leaves onUpgrade
				// and reaches the caller that opened the database.
				rebuildDB(db);
                CrashReporter.log("PushDBHelper.onUpgrade error: " + e.toString());
				break;
			}
		}
	}
	
	/**
	 * Drops each of the seven tables that exists and recreates them all; every stored token, app,
	 * message and setting is lost.
	 */
	private void rebuildDB(SQLiteDatabase db) {
		Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.rebuildDB");

		// Each drop is guarded by isTableExist, so a partly created schema, such as one left by a
		// failed onCreate, can still be rebuilt without a "no such table" error.
		if(isTableExist(db, "push_info")){
			db.execSQL("drop table push_info;");
		}
		
		if(isTableExist(db, "push_ctl_info")){
			db.execSQL("drop table push_ctl_info;");
		}

		if(isTableExist(db, "push_jni_watcher")){
			db.execSQL("drop table push_jni_watcher;");
		}
		
		if(isTableExist(db, "push_msg")){
			db.execSQL("drop table push_msg;");
		}
		
		if(isTableExist(db, "push_app_infos")){
			db.execSQL("drop table push_app_infos;");
		}
		
		if(isTableExist(db, "push_start_info")){
			db.execSQL("drop table push_start_info;");
		}
		
		if(isTableExist(db, "push_receivers")){
			db.execSQL("drop table push_receivers;");
		}
		
		// These statements must stay identical to onCreate's, because either path can produce the
		// schema the accessors read.
		db.execSQL("create table push_info(token varchar(64), deviceid varchar(64), mac varchar(64));");
		db.execSQL("create table push_ctl_info(test integer);");
		db.execSQL("create table push_jni_watcher(pid integer);");
		db.execSQL("create table push_msg(id integer primary key autoincrement, msg_id long, msg_body varchar(4096), state long);");
		db.execSQL("create table push_app_infos(app_key integer primary key, app_info varchar(4096));");
		db.execSQL("create table push_start_info(start_time long, times integer);");
		db.execSQL("create table push_receivers(id integer primary key autoincrement, pkg_name varchar(128), class_name varchar(128));");
	}
	
	/** 判断该表是否存在 */
    private boolean isTableExist(SQLiteDatabase db, String tableName){
        // Counts the sqlite_master rows of type table with the trimmed name; a count above zero
        // gives true, and a null name or a failed query gives false.
        boolean result = false;
        if(tableName == null){
            return false;
        }
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tableName.trim() + "' ";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Logger.getInstance().log(LogLevel.ERROR, "PushDBHelper.isTableExist... error: " + ExceptionFormatter.describeException(e));
            CrashReporter.log("PushDBHelper.isTableExist error: " + e.toString());
        }
        return result;
    }
	
	/**
	 * Replaces the whole push_app_infos table with the manager's map: all rows are deleted first,
	 * then each valid entry is inserted.
	 */
	public void saveAppMgrToDB(AppManager appMgr) {
		synchronized(this) {
			Logger.getInstance().log(LogLevel.INFO, "saveAppMgrToDB");
			SQLiteDatabase db = getWritableDatabase();
			if(db == null || appMgr == null){
                return;
            }

			try {
                // A null where clause deletes every row; the returned row count is only logged.
                int rows = db.delete("push_app_infos", null, null);
				Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.saveAppMgrToDB delete return " + rows);
				
                Map<Integer, AppInfo> appMap = appMgr.getAppMap();
				// A null map returns after the delete, so the table ends up empty rather than
				// unchanged.
				if(appMap == null){
					Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.saveAppMgrToDB no app to save");
					return;
				}
				
				Iterator iterator = appMap.entrySet().iterator();
				while(iterator.hasNext()) {
					Entry entry = (Entry) iterator.next();
					AppInfo appInfo = (AppInfo)entry.getValue(); 
					// Entries whose map key or app key is -1, or whose package name is null, are
					// skipped; the inserted row uses appInfo.getAppKey(), not the map key.
					if((int)entry.getKey() == -1 || appInfo.getAppKey() == -1 || appInfo.getPkgName() == null){
						Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.saveAppMgrToDB appkey="+entry.getKey()+", appinfo.appkey="+appInfo.getAppKey()+", pkgname="+appInfo.getPkgName());
						continue;
					}
					
					ContentValues values = new ContentValues();
					values.put("app_key", appInfo.getAppKey());
					// toBytes() is stored as a byte array even though the column is declared
					// varchar; SQLite keeps it as a BLOB, and the readers decode it with getBlob
					// and loadBytes.
					values.put("app_info", appInfo.toBytes());
					// Once the table is emptied, an insert fails only if two entries share one app
					// key or SQLite reports an error; a failed insert is logged and the loop goes
					// on.
					long rowid = db.insert("push_app_infos", null, values);
					if(rowid < 0){
                    	Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.saveAppMgrToDB failed on saving appInfo to db");
					}
				}
			} catch (SQLException e) {
				// The delete and the inserts are not in one transaction, so an exception partway
				// through leaves only the apps inserted before it.
				Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.saveAppMgrToDB can not open db for getReadableDatabase: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.saveAppMgrToDB error: " + ExceptionFormatter.describeException(e));
			}
		}
	}
	
	/**
	 * Deletes the row with this app key; a key with no row deletes nothing and raises no error.
	 */
	public void removeAppInfoFromDB(int appKey) {
		synchronized(this) {
			Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.removeAppInfoFromDB appKey="+appKey);
			SQLiteDatabase db = getWritableDatabase();			
			if(db == null){
				return;
			}

			try {
				db.execSQL("delete from push_app_infos where app_key="+appKey+";");
			} catch (SQLException e) {
				Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.removeAppInfoFromDB appKey can not open db for getReadableDatabase: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.removeAppInfoFromDB error: " + ExceptionFormatter.describeException(e));
			}
		}
	}
	
	/**
	 * Overwrites the stored bytes of one app, keyed by its app key.
	 */
	public void updateAppInfoInDB(AppInfo appInfo) {
		synchronized(this) {
			Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.updateAppInfoInDB");	
			SQLiteDatabase db = getWritableDatabase();
			if(db == null){
				return;
			}

			try {
                // Only SQLException is caught, so a null appInfo throws NullPointerException out
                // of this method.
                ContentValues values = new ContentValues();
				values.put("app_key", appInfo.getAppKey());
				values.put("app_info", appInfo.toBytes());
				// An app with no row yet is inserted.
				if (db.update("push_app_infos", values, "app_key=?", new String[]{String.valueOf(appInfo.getAppKey())}) == 0) {
					db.insert("push_app_infos", null, values);
				}
			} catch (SQLException e) {
				Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.updateAppInfoInDB can not open db for getReadableDatabase: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.updateAppInfoInDB error: " + ExceptionFormatter.describeException(e));
			}
		}
	}
	
	/**
	 * A plain insert: when the app key already has a row, the primary key makes insert return -1,
	 * the result is ignored, and the old bytes stay; updateAppInfoInDB replaces them instead.
	 */
	public void insertAppInfoIntoDB(AppInfo appInfo){
		synchronized(this) {
			Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.insertAppInfoIntoDB");	
			SQLiteDatabase db = getWritableDatabase();
			if(db == null){
				return;
			}
			
			Cursor cursor = null;
			try {
				ContentValues values = new ContentValues();
				values.put("app_key", appInfo.getAppKey());
				values.put("app_info", appInfo.toBytes());
				db.insert("push_app_infos", null, values);
			} catch (SQLException e) {
				Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.insertAppInfoIntoDB can not open db for getReadableDatabase: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.insertAppInfoIntoDB error: " + ExceptionFormatter.describeException(e));
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Returns the app stored under appKey, decoded with loadBytes, or null when there is no row,
	 * no database or an SQL error.
	 */
	public AppInfo getAppInfoFromDB(int appKey){
		synchronized(this) {
			AppInfo appInfo = null;
			Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.getAppInfoFromDB");
	        SQLiteDatabase db = getReadableDatabase();
	        if(db == null){
	        	return appInfo;
	        }

	        Cursor cursor = null;
	        try {
	            cursor = db.rawQuery("select * from push_app_infos where app_key="+appKey+";", null);
                // The loop breaks after the first row; app_key is the primary key, so there is
                // never more than one row.
                while (cursor.moveToNext()) {
                    appInfo = new AppInfo();
					appInfo.loadBytes(cursor.getBlob(cursor.getColumnIndex("app_info")));
                    break;
	            }
	        } catch (SQLException e) {
	        	Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getAppMgrFromDB can not open db for getReadableDatabase: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.getAppMgrFromDB error: " + ExceptionFormatter.describeException(e));
	        } finally {
	        	if(cursor != null) {
	        		cursor.close();
                }
	        }
	        
	        return appInfo;
		}
	}
	
	/**
	 * Decodes every stored row into a new AppManager through addApp; the method returns null
	 * instead of an empty manager, so callers must check for null.
	 */
	public AppManager getAppMgrFromDB(){
		synchronized(this) {
			Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.getAppMgrFromDB");
	        SQLiteDatabase db = getReadableDatabase();
	        if(db == null){
	            return null;
	        }
			
	        Cursor cursor = null;
	        try {
	            AppManager appMgr = new AppManager();
	            cursor = db.query("push_app_infos", null, null, null, null, null, null);
	            while (cursor.moveToNext()) {
	            	AppInfo appInfo = new AppInfo();
					appInfo.loadBytes(cursor.getBlob(cursor.getColumnIndex("app_info")));
					appMgr.addApp(appInfo);
	            }
	            
	            // The count comes from the manager, so rows that addApp does not keep do not count
	            // toward a non-null result.
	            if(appMgr.getAppCount() > 0){
	            	return appMgr;
	            }
				
				Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.getAppMgrFromDB no app");
	        } catch (SQLException e) {
	            Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getAppMgrFromDB can not open db for getReadableDatabase: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.getAppMgrFromDB error: " + ExceptionFormatter.describeException(e));
	        } finally {
	        	if(cursor != null) {
	        		cursor.close();
                }
	        }
			
	        return null;
		}
	}
	
	/**
	 * Reads the test column of the first push_ctl_info row; the result is true only for the value
	 * 1, and no row, no database or any error gives false.
	 */
	public boolean getTestFlagFromDB(){
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(db == null){
            	Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.getTestFlagFromDB return=" + false);
            	return false;
            }

        	cursor = db.query("push_ctl_info", null, null, null, null, null, null);
            // -1 stays when the table is empty, and the comparison below turns it into false.
            int test = -1;
            if (cursor.moveToFirst()) {
            	test = cursor.getInt(cursor.getColumnIndex("test"));
            }
            
        	Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.getTestFlagFromDB return=" + (test==1));
            return test==1?true:false;
        } catch (SQLException e) {
        	Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getTestFlagFromDB can not open db for readable: " + ExceptionFormatter.describeException(e));
            CrashReporter.log("PushDBHelper.getTestFlagFromDB error: " + ExceptionFormatter.describeException(e));
        } catch (Throwable e) {
            // any other failure falls back to the default result
        } finally {
        	if(cursor != null){
        		cursor.close();
            }
        }
        
    	Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.getTestFlagFromDB return=" + false);
        return false;
	}
	
	/**
	 * Keeps push_ctl_info at one row by deleting before inserting, and stores 1 or 0 to match the
	 * test==1 check in getTestFlagFromDB; it returns true only when the insert succeeded.
	 */
	public boolean saveTestFlagToDB(boolean flag){
				boolean result = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db != null){
				Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.saveTestFlagToDB save=" + flag);
                db.delete("push_ctl_info", null, null);
                ContentValues values = new ContentValues();
				values.put("test", flag?1:0);
				long rowid = db.insert("push_ctl_info", null, values);
                if(rowid < 0){
                    Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.saveTestFlagToDB failed on saving to db");
                } else {
                    Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.saveTestFlagToDB successfully save to db");
					result = true;
                }
			}
		} catch (SQLiteException e) {
			Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.saveTestFlagToDB can not open db for writeable: " + ExceptionFormatter.describeException(e));
            CrashReporter.log("PushDBHelper.saveTestFlagToDB error: " + ExceptionFormatter.describeException(e));
		}
		
		return result;
	}
	
	/**
	 * Returns the token column of the first push_info row, written by savePushDeviceInfo, or null
	 * when there is no row, no database or any error.
	 */
	public String getTokenIDFromPersistence(){
		synchronized(this) {
	        Cursor cursor = null;
	        try {
	            SQLiteDatabase db = getReadableDatabase();
	            if(db == null){
	            	return null;
	            }

	            cursor = db.query("push_info", null, null, null, null, null, null);
	            String token = null;
	            if (cursor.moveToFirst()) {
	            	token = cursor.getString(cursor.getColumnIndex("token"));
	            }

	            return token;
	        } catch (SQLException e) {
	        	Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getTokenIDFromPersistence can not open db for readable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.getTokenIDFromPersistence error: " + ExceptionFormatter.describeException(e));
	        } catch (Throwable e) {
	            // any other failure falls back to the default result
	        } finally {
	        	if(cursor != null){
	        		cursor.close();
                }
	        }

	        return null;
		}
	}
	
	/**
	 * Returns the pid stored by saveJNIWatcherPidToDB; -1 means no row, no database or an error,
	 * and callers cannot tell these apart.
	 */
	public int getJNIWatcherPidFromDB(){
		synchronized(this) {
	        Cursor cursor = null;
	        try {
	            SQLiteDatabase db = getReadableDatabase();
	            if(db == null){
	            	return -1;
	            }

	            cursor = db.query("push_jni_watcher", null, null, null, null, null, null);
	            int pid = -1;
	            if (cursor.moveToFirst()) {
	            	pid = cursor.getInt(cursor.getColumnIndex("pid"));
	            }

	            return pid;
	        } catch (SQLException e) {
	        	Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getJNIWatcherPidFromDB can not open db for readable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.getJNIWatcherPidFromDB error: " + ExceptionFormatter.describeException(e));
	        } catch (Throwable e) {
	            // any other failure falls back to the default result
	        } finally {
	        	if(cursor != null){
	        		cursor.close();
                }
	        }

	        return -1;
		}
	}
	
	/**
	 * Replaces the single stored pid; it returns false when no database could be obtained or the
	 * insert failed.
	 */
	public boolean saveJNIWatcherPidToDB(int pid){
		synchronized(this) {
			boolean result = false;
			try {
				SQLiteDatabase db = getWritableDatabase();
				if(db == null){
                    return result;
                }

                db.delete("push_jni_watcher", null, null);
				// A negative pid just clears the table and reports success, so the next
				// getJNIWatcherPidFromDB returns -1.
				if(pid < 0){
					return true;
				}
				
				ContentValues values = new ContentValues();
				values.put("pid", pid);
				long rowid = db.insert("push_jni_watcher", null, values);
				if(rowid < 0){
					Logger.getInstance().log(LogLevel.INFO, "saveJNIWatcherPidToDB failed on saving to db");
				} else {
					Logger.getInstance().log(LogLevel.INFO, "saveJNIWatcherPidToDB successfully save to db");
					result = true;
				}
			} catch (SQLiteException e) {
				Logger.getInstance().log(LogLevel.INFO, "saveJNIWatcherPidToDB can not open db for writeable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.saveJNIWatcherPidToDB error: " + ExceptionFormatter.describeException(e));
			}

			return result;
		}
	}
	
	/**
	 * Replaces the single push_info row with the device's token, id and mac; it is not
	 * synchronized, unlike getTokenIDFromPersistence, which reads the same table.
	 */
	public boolean savePushDeviceInfo(DeviceInfo devInfo){
				boolean result = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			if(db != null){
                db.delete("push_info", null, null);
				// The old row is already deleted, so a null object or any null field leaves the
				// table empty and still returns true; getPushDeviceInfo then returns null.
				if(devInfo == null || devInfo.token == null || devInfo.deviceId == null || devInfo.mac == null){
					return true;
				}
				
				ContentValues values = new ContentValues();
				// The token is stored as text and deviceId and mac as byte arrays, which
				// getPushDeviceInfo reads back with getString and getBlob.
				values.put("token", devInfo.token);
				values.put("deviceid", devInfo.deviceId);
				values.put("mac", devInfo.mac);
				long rowid = db.insert("push_info", null, values);
				if(rowid < 0){
					Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.savePushDeviceInfo failed on saving to db");
				} else {
					Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.savePushDeviceInfo successfully save to db");
					result = true;
				}
			}
		} catch (SQLiteException e) {
			Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.savePushDeviceInfo can not open db for writeable: " + ExceptionFormatter.describeException(e));
            CrashReporter.log("PushDBHelper.savePushDeviceInfo error: " + ExceptionFormatter.describeException(e));
		}
		
		return result;
	}
	
	/**
	 * Rebuilds a DeviceInfo from the first push_info row; without a row, or on an SQL error, it
	 * returns null, never an empty object.
	 */
	public DeviceInfo getPushDeviceInfo(){
		Cursor cursor = null;
		try{
            DeviceInfo devInfo = new DeviceInfo();
			SQLiteDatabase db = getReadableDatabase();
			if(db == null){
				return null;
			}

			cursor = db.query("push_info", null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				devInfo.token = cursor.getString(cursor.getColumnIndex("token"));
				devInfo.deviceId = cursor.getBlob(cursor.getColumnIndex("deviceid"));
				devInfo.mac = cursor.getBlob(cursor.getColumnIndex("mac"));
				return devInfo;
            }
        } catch (SQLException e) {
        	Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getPushDeviceInfo can not open db for readable: " + ExceptionFormatter.describeException(e));
            CrashReporter.log("PushDBHelper.getPushDeviceInfo error: " + ExceptionFormatter.describeException(e));
        } finally {
        	if(cursor != null){
        		cursor.close();
            }
        }

		return null;
	}
	
	/**
	 * Returns the start_time column, as a long, of the row written by setStartTimeInfo; -1 when
	 * there is no row or on an SQL error.
	 */
	public long getStartTimes(){
        Cursor cursor = null;
		try{
            SQLiteDatabase db = getReadableDatabase();
            if(db == null){
                return -1;
            }

        	cursor = db.query("push_start_info", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                return startTime;
            }
        } catch (SQLException e) {
        	Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getStartTimes can not open db for readable: " + e.toString());
            CrashReporter.log("PushDBHelper.getStartTimes error: " + e.toString());
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }

		return -1;
	}
	
	/**
	 * Returns the times column, as an int, of the same push_start_info row that getStartTimes
	 * reads; -1 when there is no row or on an SQL error.
	 */
	public int getLastStartTime(){
        Cursor cursor = null;
		try{
			SQLiteDatabase db = getReadableDatabase();
	        if(db == null){
	        	return -1;
	        }

        	cursor = db.query("push_start_info", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                int startTime = cursor.getInt(cursor.getColumnIndex("times"));
                return startTime;
            }
        } catch (SQLException e) {
        	Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.getLastStartTime can not open db for readable: " + e.toString());
            CrashReporter.log("PushDBHelper.getLastStartTime error: " + e.toString());
        } finally {
            if(cursor != null){
            	cursor.close();
            }
        }

		return -1;
	}
	
	/**
	 * Stores a start time and a count as the single push_start_info row, deleting any earlier row
	 * first; it returns true only when the insert succeeded.
	 */
	public boolean setStartTimeInfo(long startTime, int times) {
		boolean result = false;
		try{
			SQLiteDatabase db = getWritableDatabase();
			if(db != null){
				Logger.getInstance().log(LogLevel.INFO, "PushService setStartTimeInfo startTime="+startTime + ", times="+times);
                db.delete("push_start_info", null, null);
				ContentValues values = new ContentValues();
				values.put("start_time", startTime);
				values.put("times", times);
				long rowid = db.insert("push_start_info", null, values);
				if(rowid < 0){
					Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.setStartTimeInfo failed on saving to db");
				} else {
					Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.setStartTimeInfo successfully save to db");
					result = true;
				}
			}
		} catch(SQLiteException e) {
			Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.setStartTimeInfo can not open db for writeable: " + e.toString());
            CrashReporter.log("PushDBHelper.setStartTimeInfo error: " + e.toString());
		}
		
		return result;
	}
	
	/**
	 * Empties push_start_info, after which getStartTimes and getLastStartTime both return -1.
	 */
	public void clearStartTimeInfo(){
		try{
			SQLiteDatabase db = getWritableDatabase();
			if(db != null){
				Logger.getInstance().log(LogLevel.INFO, "PushService.clearStartTimeInfo");
				db.delete("push_start_info", null, null);
			}
		} catch(SQLiteException e) {
			Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.setStartTimeInfo can not open db for writeable: " + e.toString());
            CrashReporter.log("PushDBHelper.setStartTimeInfo error: " + e.toString());
		}
	}

	/**
	 * Records a received packet as a new push_msg row with state 1, then trims the table; it
	 * returns true once the insert succeeded, even if the trim then fails.
	 */
	public boolean recordMsg(PacketEntry pe) {
		synchronized(this) {
			boolean result = false;
			try{
				SQLiteDatabase db = getWritableDatabase();
				if(db == null){
					return result;
				}

				ContentValues values = new ContentValues();
				// The packet's endTime is the key that isReduplicateMsg, addMsgState and
				// clearMsgState match against msg_id; no duplicate check is done here.
				values.put("msg_id", pe.endTime);
				values.put("msg_body", pe.body);
				// A nonzero state makes the row appear in getUnreportedMsgs until clearMsgState
				// clears its bits.
				values.put("state", 1L);
				long rowid = db.insert("push_msg", null, values);
				if(rowid < 0){
					Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.recordMsg failed on saving msgid to db");
					return result;
				} else {
					Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.recordMsg successfully save msgid to db");
					result = true;
				}

				// keep only the newest 500 messages
				db.execSQL("delete from push_msg where (select count(id) from push_msg) > 500 and id in (select id from push_msg order by id desc limit (select count(id) from push_msg) offset 500)");
			} catch(SQLException e) {
				Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.recordMsg can not open db for writeable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.recordMsg error: " + ExceptionFormatter.describeException(e));
			}
            
			return result;
		}
	}

    /**
     * ORs the given bits into the stored state of the message keyed by time; for example, state 1
     * with bits 2 becomes 3. A time with no row changes nothing.
     */
    public void addMsgState(long time, long state) {
        synchronized(this) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getWritableDatabase();
                if(db == null){
                    return;
                }

                cursor = db.query("push_msg", null, "msg_id=" + time, null, null, null, null);
                // Only the first matching row is read, but the update's where clause matches every
                // row with this msg_id, so all of them receive the state computed from the first
                // row.
                while(cursor.moveToNext()) {
                    Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.addMsgState found msg with msgid = " + time);
                    ContentValues values = new ContentValues();
                    long oldState = cursor.getLong(cursor.getColumnIndex("state"));
                    long newState = (oldState | state);
                    values.put("state", newState);
                    Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.addMsgState updating state to " + values.getAsLong("state"));
                    db.update("push_msg", values, "msg_id=" + time, null);
                    break;
                }
            } catch (SQLException e) {
                Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.addMsgState can not open db for writeable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.addMsgState error: " + ExceptionFormatter.describeException(e));
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Clears the given bits from the state of the message keyed by time; a time with no row
     * changes nothing.
     */
    public void clearMsgState(long time, long state) {
        synchronized(this) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = getWritableDatabase();
                if(db == null){
                    return;
                }

                cursor = db.query("push_msg", null, "msg_id=" + time, null, null, null, null);
                while(cursor.moveToNext()) {
                    Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.clearMsgState found msg with msgid = " + time);
                    long oldState = cursor.getLong(cursor.getColumnIndex("state"));
                    // Rows already at state 0 are left unchanged. Otherwise the given bits are
                    // cleared: 3 with 1 gives 2, and a bit that is not set stays clear (2 with 1
                    // gives 2).
                    if(oldState == 0){
                        break;
                    }

                    ContentValues values = new ContentValues();
                    long newState = (oldState & ~state);
                    values.put("state", newState);
                    Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.clearMsgState updating state to " + values.getAsLong("state"));
                    // As in addMsgState, every row sharing this msg_id is set to the value
                    // computed from the first row.
                    db.update("push_msg", values, "msg_id=" + time, null);
                    break;
                }
            } catch (SQLException e) {
                Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.clearMsgState can not open db for writeable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.clearMsgState error: " + ExceptionFormatter.describeException(e));
            } finally {
                if(cursor != null){
                    cursor.close();
                }
            }
        }
    }

	/**
	 * Returns false when a row with this msg_id already exists, after logging the whole table; it
	 * returns true otherwise, including when no database could be opened or the query failed.
	 */
	public boolean isNewMsg(long msgId){
		if(isReduplicateMsg(msgId)){
			printReceivedMsgs();
			return false;
		}
		 
		return true;
	}

	/**
	 * Logs each stored message as "id - msg_id - state; " in one line; trimming in recordMsg keeps
	 * this to about 500 entries.
	 */
	public void printReceivedMsgs(){
		synchronized(this) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = getWritableDatabase();
				if(db == null){
					return;
				}

				cursor = db.query("push_msg", null, null, null, null, null, null);
				String oldMsgIds = "";
				while (cursor.moveToNext()) {
					oldMsgIds += cursor.getString(cursor.getColumnIndex("id")) + " - " +
								 cursor.getString(cursor.getColumnIndex("msg_id"))
								 +" - "+cursor.getLong(cursor.getColumnIndex("state"))+"; ";
				}
				Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.printReceivedMsgs tuple id - msg_id - state: " + oldMsgIds);
			} catch (SQLException e) {
				Logger.getInstance().log(LogLevel.WARN, "PushDBHelper.printReceivedMsgs can not open db for writeable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.printReceivedMsgs error: " + ExceptionFormatter.describeException(e));
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * True when at least one push_msg row has this msg_id; no database or an SQLiteException gives
	 * false.
	 */
	public boolean isReduplicateMsg(long msgId){
		synchronized(this) {
			Cursor cursor = null;
			try {
				SQLiteDatabase db = getReadableDatabase();
				if(db == null){
					return false;
				}

				cursor = db.query("push_msg", null, "msg_id="+msgId, null, null, null, null);
				return cursor.moveToFirst();
	        } catch (SQLiteException e) {
	        	Logger.getInstance().log(LogLevel.ERROR, "PushDBHelper.isReduplicateMsg: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.isReduplicateMsg error: " + ExceptionFormatter.describeException(e));
	        } finally {
	        	if(cursor != null){
	        		cursor.close();
	        	}
	        }

	        return false;
		}
	}
	
	/**
	 * Maps msg_id to state for every row whose state is nonzero; it returns an empty map when
	 * there are none or on an SQL error, and null only when no database could be opened.
	 */
	public Map<Long,Long> getUnreportedMsgs(){
		synchronized(this){
			Map<Long,Long> un_re_msgids = new HashMap<Long,Long>();
			Cursor cursor = null;
			try {
				SQLiteDatabase db = getWritableDatabase();
				if(db == null){
					return null;
				}

				cursor = db.query("push_msg", null, "state<>0", null, null, null, null);
				while(cursor.moveToNext()) {
					long msgid = cursor.getLong(cursor.getColumnIndex("msg_id"));
					long state = cursor.getLong(cursor.getColumnIndex("state"));

					// Rows sharing a msg_id fall into one map key, and the row read last wins.
					un_re_msgids.put(msgid, state);
				}
			} catch (SQLException e) {
				Logger.getInstance().log(LogLevel.INFO, "PushDBHelper.getUnreportedMsgs can not open db for writeable: " + ExceptionFormatter.describeException(e));
                CrashReporter.log("PushDBHelper.getUnreportedMsgs error: " + ExceptionFormatter.describeException(e));
			} finally {
				if(cursor != null){
					cursor.close();
				}
			}

			return un_re_msgids;
		}
	}
}
