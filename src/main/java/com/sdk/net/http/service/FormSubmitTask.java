/*
 * Posts a multipart form built from FileRequest entries and, on a 2xx reply, stores the response
 * body text in result.fileUrl. applyParams casts the config to FormConfig, builds the
 * MultipartEntity once and collects fallback paths. execute then posts to the task URL if it is
 * valid; otherwise it walks URLs expanded from those paths until one post succeeds. Once a
 * response arrives, whether a success or a server failure, every file that the entity lists in
 * getFiles is deleted and removed from LogUploader.pendingLogs.
 */
package com.sdk.net.http.service;

import android.os.Build;
import android.util.Log;

import com.sdk.net.http.util.CollectionUtils;
import com.sdk.net.http.util.Logger;
import com.sdk.net.http.util.UrlUtils;
import com.yy.pushsvc.LogUploader;
import com.yy.pushsvc.network.LogLevel;
import com.yy.util.FileUtils;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class FormSubmitTask extends HttpTask {
	

	private final static String USER_AGENT = "Android" + Build.VERSION.RELEASE;	
	private MultipartEntity entity;
	/**
	 * A HashSet, so duplicate paths from the config collapse into one and the order in which
	 * fallback URLs are tried is not fixed.
	 */
	private HashSet<String> filePaths = new HashSet<String>();
    private UploadResult result = null;
    
    public FormSubmitTask() {
    	result = new UploadResult();
    }
	/**
	 * Each request type maps to its own MultipartEntity add call; only FileBlock passes offset,
	 * length and retries, and any type without a case is added through addField.
	 */
	private MultipartEntity buildEntity(List<FileRequest> requests) {

		// Form text and part names are encoded as UTF-8.
		MultipartEntity entity = new MultipartEntity(Charset.forName("UTF-8"));
		for (FileRequest item : requests) {
		    Logger.info(this, "type=%d, name=%s, value=%s", item.type.ordinal(), item.localPath, item.remoteName);
		    
			switch (item.type) {
			case File:
				entity.addFile(item.localPath, item.remoteName);
				break;
			case ZipFile:
				entity.addZipFile(item.localPath, item.remoteName);
				break;
			case ZipData:
				entity.addZipData(item.localPath, item.remoteName);
				break;
			case FileData:
				entity.addFileData(item.localPath, item.remoteName);
				break;
			case FileBlock:
				entity.addFileBlock(item.localPath, item.remoteName, item.offset, item.length, item.retries);
				break;
			default:
				entity.addField(item.localPath, item.remoteName);
			}			
		}
		return entity;
	}	
	
	private boolean doSubmit(String uri) {

	    // Reset on each attempt, since execute may call doSubmit repeatedly and the boolean it
	    // returns is read from this status.
	    result.status = ResultCode.Fail_Unknown;
	    
		AppHttpClient httpClient = null;
	    try {
	    	BasicHttpParams params = new BasicHttpParams();
		    HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
				    
			httpClient = HttpClientFactory.create(params);
			httpClient.getParams().setParameter("http.useragent", USER_AGENT);
				    		    
		    Logger.debug(this, "HttpMultipartPost, start to upload");
			HttpPost httpPost = new HttpPost(uri);
		    httpPost.setHeader("Accept", "*/*");
		    httpPost.setHeader("Cache-Control", "no-cache");
		    httpPost.setHeader("Keep-alive", "115");
            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.executeRequest(httpPost);
            result.code = httpResponse.getStatusLine().getStatusCode();
            if (!isSuccessCode(result.code)) {
            	result.status = ResultCode.Fail_Server;
            	
            	// The registered files are deleted even when the server rejects the post. An
            	// exception thrown before this point skips the deletion.
            	Map<String, String> files = entity.getFiles();
            	for (Map.Entry<String, String> entry : files.entrySet()) {
    				com.yy.pushsvc.network.Logger.getInstance().log(LogLevel.INFO, "mFiles: key=" + entry.getKey() + ", value=" + entry.getValue());            
    				removeZipFile(entry.getKey());
            	}
            } else {
							
                InputStream stream = httpResponse.getEntity().getContent();
                // readStream reads to end-of-stream and decodes the bytes with the platform
                // default charset.
                result.fileUrl = readStream(stream);
                com.yy.pushsvc.network.Logger.getInstance().log(LogLevel.INFO, "YyHttpTaskSubmitForm.doSubmit, mResult.content = " + result.fileUrl);
                stream.close();
				result.status = ResultCode.Success;
		        
            	Map<String, String> files = entity.getFiles();
            	for (Map.Entry<String, String> entry : files.entrySet()) {
    				com.yy.pushsvc.network.Logger.getInstance().log(LogLevel.INFO, "mFiles: key=" + entry.getKey() + ", value=" + entry.getValue());            
    				removeZipFile(entry.getKey());
            	}
			}
	    } catch (Exception e) {
	        // The status stays Fail_Unknown here, so doSubmit returns false and execute's loop
	        // moves on to the next candidate.
	        e.printStackTrace();
	        Logger.error(this, "post failed, %s", e.toString());
	    } finally {
	        if (httpClient != null)
	            httpClient.getConnectionManager().shutdown();
	    }

	    Logger.debug(this, "YyHttpTaskSubmitForm, end to upload, result = %s, statusCode = %d", result.status, result.code);	
	    return result.status == ResultCode.Success;
	}	
	
	/**
	 * A failure is logged and swallowed, so one file that cannot be removed does not stop the loop
	 * over the remaining files.
	 */
	private void removeZipFile(String name) {
		try {
			FileUtils.deleteFile(name);
			LogUploader.pendingLogs.remove(name);	
		}catch(Exception e) {
			Log.w("YyHttpTaskSubmitForm", "YyHttpTaskSubmitForm.removePushLogZipFile failed");
		}

	}	
	
	@Override
	protected void applyParams(BaseTask config) {
		
		super.applyParams(config);
		FormConfig param = (FormConfig)config;
		// The entity is built once here and reused by every doSubmit attempt that execute makes.
		this.entity = buildEntity(param.requests);
		if (param.filePaths != null) {
		    for (String filePath : param.filePaths) {
		    	this.filePaths.add(filePath);
		    }
		}
		Logger.debug("tester", "YyHttpTaskSubmitForm, mUrl = " + getUrl());
	}
	
	
	@Override
	protected void execute() {
			
			String url = getUrl();
		    // A valid task URL gets exactly one attempt; the collected paths are used only when
		    // the task URL is invalid.
		    if (UrlUtils.isValid(url)) {
		        doSubmit(url);
		    } else {
		        if (!CollectionUtils.isEmpty(filePaths)) {
		            // try each candidate until one submit succeeds
		            Iterator<String> iterator = UrlUtils.expand(filePaths, filePaths).iterator();
		            // The loop body is empty: the condition itself submits, and short-circuit
		            // evaluation stops at the first successful post or when the URLs run out.
		            while (iterator.hasNext() && !doSubmit(iterator.next())) {
		            }
		        }
		    }
		}
	
	@Override
	public HttpResult getResult() {
		return result;
	}
}
