/*
 * Keeps an encrypted JSON file on external storage that maps a hash of each received push to the
 * time it was last seen, so repeated deliveries can be detected. checkAndRecord reads the file,
 * tests and stamps the key, writes the file back and schedules ClearOldDataTask, which drops
 * entries older than ten days. Both entry points are static synchronized on the class, so the task
 * waits until the recording call releases the lock. Every file error is logged rather than thrown.
 */
package com.yy.hdpush.api;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.yy.hdpush.core.common.TaskExecutor;
import com.yy.hdpush.core.common.crypto.DataCipher;
import com.yy.hdpush.core.common.crypto.HashUtil;
import com.yy.hdpush.core.common.util.Logger;

public class PushReceiptCache {
    /**
     * @return true if the same message was received before
     */
    public synchronized static boolean checkAndRecord(Context context,PushMessage pushMessage){
    	// Stays false on any exception, so a push whose cache can't be used is treated as new.
    	boolean ret = false;
        try {
            String cacheKey = HashUtil.hash(pushMessage.getTimestamp() + pushMessage.getRawJson());
            String cachePath = getCacheFilePath(context);
            JSONObject obj = readJsonFile(cachePath);
            // A missing, undecryptable or corrupt file reads as null, and the fresh object then
            // overwrites that file on write.
            if (obj == null) {
            	obj = new JSONObject();
            }
			if(obj.has(cacheKey)){
				ret = true;
			}
			// The key is stamped whether it is new or repeated, so an entry's age counts from its
			// latest sighting.
			obj.put(cacheKey, System.currentTimeMillis());
			Logger.debug("add cacheKey:%s", new Object[]{cacheKey});
			Logger.debug("cache size:%d", new Object[]{Integer.valueOf(obj.length())});
			writeJsonFile(cachePath, obj);
			
			TaskExecutor.getInstance().execute(new ClearOldDataTask(context));
		} catch (Exception e) {
			Logger.warn(PushReceiptCache.class, "isReReceive exception=%s", e);
		}
        return ret;
    }
    
    synchronized static void clearOldData(Context context){
		try {
			String cachePath = getCacheFilePath(context);
            JSONObject obj = readJsonFile(cachePath);
            if (obj != null) {
            	long now = System.currentTimeMillis();
            	List<String> expiredKeys = new ArrayList<String>();
            	// keeps the previous entry's time when a value can't be read
            	long addtime = 0;
            	for(Iterator it = obj.keys();it.hasNext();){
                	String cacheKey = (String)it.next();
                	try{
                		addtime = obj.getLong(cacheKey);
                	}catch(JSONException e){	}
                	// 10 * 24 * 3600 is the int 864000; multiplying by the long 1000l makes the
                	// product 864,000,000 ms, which is ten days, computed as a long.
                	if((now - addtime) > (10 * 24 * 3600 * 1000l)){
                		expiredKeys.add(cacheKey);
                	}
                }
            	// Keys are removed only after iteration ends, so the key iterator is not used
            	// while the object changes.
            	for(String cacheKey:expiredKeys){
            		obj.remove(cacheKey);
            		Logger.debug("remove cacheKey:%s", new Object[]{cacheKey});
            	}
            	Logger.debug("cache size:%d after clearOldData", new Object[]{Integer.valueOf(obj.length())});
            	writeJsonFile(cachePath, obj);
            }
		} catch (Exception e) {
			Logger.warn(PushReceiptCache.class, "clearOldData exception=%s", e);
		}
	}

    private static String getCacheFilePath(Context context){
		StringBuffer sb = new StringBuffer();
		// The path is <external storage>/statssdk/hdpush/<package name>.db, one file per app.
		sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
		.append(File.separator).append("statssdk").append(File.separator).append("hdpush").append(File.separator)
		.append(context.getPackageName()).append(".db");
		String cacheFile = sb.toString();
		sb.setLength(0);
		return cacheFile;
	}

    /**
     * 读json数据文件
     */
    private static JSONObject readJsonFile(String filePath) {
		FileReader fr = null;
		BufferedReader reader = null;
		JSONObject obj = null;

		try {
			fr = new FileReader(filePath);
			reader = new BufferedReader(fr);

			StringBuffer sb = new StringBuffer();
			String cont = "";
			// Lines are rejoined with newline characters before the whole text is decrypted with
			// DataCipher and decoded as UTF-8 JSON.
			while ((cont = reader.readLine()) != null) {
				sb.append(cont).append("\n");
			}

			String decryptStr = new String(DataCipher.decrypt(sb.toString()), "UTF-8");
			obj = new JSONObject(decryptStr);
			sb.setLength(0);
		} catch (Exception e) {
			Logger.warn(PushReceiptCache.class, "loadDB exception=%s", e);
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e1) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {

				}
			}
		}

		return obj;
	}
    /**
     * 写json数据文件
     */
    private static void writeJsonFile(String filePath, JSONObject obj) {
		PrintWriter writer = null;
		try {
			// Creates the statssdk/hdpush folders on the first write; PrintWriter then truncates
			// any existing file.
			new File(filePath).getParentFile().mkdirs();
			writer = new PrintWriter(filePath);
			String encryptStr = DataCipher.encrypt(obj.toString().getBytes("UTF-8"));
			writer.print(encryptStr);
			writer.flush();
		} catch (Exception e) {
			Logger.warn(PushReceiptCache.class, "saveDB exception=%s", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}

	}
}
