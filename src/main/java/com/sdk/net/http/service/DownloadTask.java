/*
 * Downloads a file by HTTP GET into a local path, and can resume a partial download by sending a
 * Range header based on the length of an existing temp file. applyParams must run before execute:
 * it casts the config to UploadConfig and copies its title into both the file path and result.md5,
 * its enabled flag into the resume switch, and its tags into the candidate URL list. execute tries
 * the candidates in turn and then falls back to the task's own URL. download hands the body to
 * GzipWriter or PlainWriter, which fill the temp file and rename it onto the target. Every attempt
 * writes into the one shared DownloadResult.
 */
package com.sdk.net.http.service;

import android.os.Build;
import android.util.Log;

import com.sdk.net.http.util.CollectionUtils;
import com.sdk.net.http.util.Logger;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class DownloadTask extends HttpTask {

	private final static String USER_AGENT = "Android" + Build.VERSION.RELEASE;	
	private boolean resume;
	private List<String> urls;
	private GzipWriter gzipWriter = new GzipWriter();
	private PlainWriter plainWriter = new PlainWriter();
	private String filePath = null;
    private DownloadResult result = null;
	
	public DownloadTask() {
		result = new DownloadResult();
	}
	public void applyParams(BaseTask config) {
		
		super.applyParams(config);
		// Throws ClassCastException for any other config type; HttpTask.create builds a
		// DownloadTask only for exactly UploadConfig.
		UploadConfig param = (UploadConfig)config;
		setFilePath(param.title);
		this.resume = param.enabled;
		this.result.md5 = param.title;
		this.urls = param.tags;
	}
	
	public void setFilePath(String fileName) {
		this.filePath= fileName;
	}	
	
	
	public void download(String url) {
		
		
		// Reset on each attempt because execute may call download several times on the same result
		// object.
		result.status = ResultCode.Fail_Unknown;
		
		HttpGet request = null;
		AppHttpClient http = null;
		HttpResponse response = null;
	
		Log.d("tester", "YyHttpTaskDownload.doDownload, mFilePathString = " + filePath + ", mContinue = " + resume);
		
		try {
      		BasicHttpParams params = new BasicHttpParams();

		    HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
			    
			http = HttpClientFactory.create(params);
			http.getParams().setParameter("http.useragent", USER_AGENT);
			    
			request = new HttpGet(url);
			HttpProgress progress = new HttpProgress();
			progress.tag = result.data;
			progress.url = result.url;
			// try continue 
			if (resume) {
				File tmpFile = new File(TaskEvents.tempPath(filePath));
				Log.d("tester", "YyHttpTaskDownload.doDownload, tmpFile = " + tmpFile.getPath() + ", exist = " + tmpFile.exists() + ", length = " + tmpFile.length());
				if (tmpFile.exists())
					progress.loaded = tmpFile.length();
				// The temp file's current length becomes the resume offset: with 1500 bytes
				// already on disk the header is "bytes=1500-", and with no file or an empty one no
				// Range is sent.
				if (progress.loaded > 0) {
					String range = String.format("bytes=%d-", progress.loaded);
					Log.d("tester", "YyHttpTaskDownload.doDownload, add range header, range = " + range);
					request.setHeader("RANGE", range);
				}
			}
	
			response = http.executeRequest(request);
			result.code = response.getStatusLine().getStatusCode();
			
			if (!isSuccessCode(result.code)) {
				Log.e("tester", "YyHttpTaskDownload.doDownload fail, statusCode = " + result.code);
			    Logger.error(this, "fail url = %s", url);

			    result.status = ResultCode.Fail_Server;
			} else {
				HttpEntity entity = response.getEntity();
				Header header = entity.getContentEncoding();
				// A 206 means the server honoured the range, so the body is only the remainder:
				// 1500 bytes on disk plus a 500-byte body gives a size of 2000. Any other success
				// code resets loaded to 0, which also makes the writer truncate the temp file
				// instead of appending to it.
				progress.size = entity.getContentLength();
				// statusCode is 206 meaning 'Partial Content'.
				if (result.code != 206)
					progress.loaded = 0;
				else {
					progress.size += progress.loaded;
					TaskResultReporter.reportProgress(progress);
				}	
				Log.d("tester", "YyHttpTaskDownload.doDownload, progress = " + progress);			    

				// A negative length means the response declared no Content-Length; such a body is
				// rejected with Fail_InvalidContent and nothing is written.
				if (entity.getContentLength() < 0) {
					result.status = ResultCode.Fail_InvalidContent;
				} else if (header != null && header.getValue().equals("gzip")) {
					result.status = gzipWriter.write(entity.getContent(), filePath, progress);
				} else {
					result.status = plainWriter.write(entity.getContent(), filePath, progress);
				}
			}
					
		}
		 catch (Exception e) {
			 result.status = ResultCode.Fail_Exception;
			 result.exception = e;
		        Logger.error("YyHttpTaskDownload", "download fail, url = %s, %s", result.url, e);
		} finally {
		    // Each attempt builds its own client, so shutting down its connection manager here
		    // releases it on every path, including after an exception.
		    if (http != null)
		        http.getConnectionManager().shutdown();
		}
		
	
        Logger.debug("YyHttpTaskDownload", "doDownload mResult.mUrl = %s, mResult.mResult = %s", 
            result.url, result.status);
	}	
	
	public void execute() {
		if (!CollectionUtils.isEmpty(urls)) {
			for (String url : urls) {
				// The task URL is appended to each candidate, so a tag "base" and a URL "/f" give
				// "base/f". The loop stops at the first Success.
				url += getUrl();
				download(url);
				if (this.result.status == ResultCode.Success) {
					break;
				}
			}				
		}
		// Reached with a non-Success status when the candidate list is empty or every candidate
		// failed; the bare task URL is then tried once.
		if (this.result.status != ResultCode.Success) {
			download(getUrl());
		}
	}
	@Override
	public HttpResult getResult() {
		return result;
	}
}
