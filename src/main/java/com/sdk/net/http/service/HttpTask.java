/*
 * Base for the runnable HTTP tasks: run calls the subclass's execute, which fills the result
 * returned by getResult. A task holds at most one RequestHolder; attachQueue, enqueue,
 * removeFromQueue and requeue move it within that holder's list, and HttpService and
 * ServiceHandler drive these calls from outside. create chooses the subclass by exact config class
 * and returns null for any other class.
 */
package com.sdk.net.http.service;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public abstract class HttpTask implements Runnable {
	/**
	 * 10 s and 60 s as milliseconds, used by the download and form tasks; QueryTask keeps its own
	 * values.
	 */
	public final static int CONNECT_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(10);
	public final static int SOCKET_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(60);
	
	private RequestHolder queue = null;
	private int retryCount = 0;
	private String url = null;
	public static HttpTask create(BaseTask config) {
		return (config.getClass().equals(UploadConfig.class)) ? new DownloadTask() :
			(config.getClass().equals(QueryConfig.class)) ? new QueryTask() :
				(config.getClass().equals(FormConfig.class)) ? new FormSubmitTask() : null;
	}
	
    /**
     * Reads to end-of-stream in 1 KB chunks, closes the input itself, and decodes with the
     * platform default charset.
     */
    protected String readStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readBytes = 0;
        while ((readBytes = input.read(buffer)) != -1) {
          output.write(buffer, 0, readBytes);
        }
        input.close();
        byte[] bs = output.toByteArray();
        output.close();
        return new String(bs);
   }
	abstract protected void execute();
	
	abstract public HttpResult getResult();

	public void run() {
		execute();
	}	
	
	public void detach() {
        if (this.queue != null)
            this.queue = null;
    }
	
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
	public void attachQueue(RequestHolder queue) {
		detach();
		this.queue = queue;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Inserts at the front, so takeTask serves the newest scheduled task of a queue first, while
	 * requeue appends retries at the back.
	 */
	public void enqueue() {
		if (queue != null) {
			queue.getItems().add(0, this);
		}
	}
	
	protected void applyParams(BaseTask config) {
		getResult().url = config.url;
		getResult().data = config.context;
	}
	
	protected boolean isSuccessCode(int statusCode) {
		// True for any 2xx: 200/100 and 206/100 are both 2, while 304/100 is 3.
		return statusCode / 100 == 2;
	}
	
	public void removeFromQueue() {
	        if (this.queue != null) {
	            this.queue.getItems().remove(this);
	        }
	        
	 }
	public int getRetryCount() {
		return retryCount;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Needs an attached queue whenever retryCount is above 0. Each requeue spends one count, so a
	 * count of 2 allows two retries.
	 */
	public void requeue() {

		Log.v("YyHttpTaskBase", "backToQueue Enter:");
		if (retryCount > 0) {
			queue.getItems().add(this);
			retryCount--;
		}
		Log.v("YyHttpTaskBase", "backToQueue Exit:");
    }	
}
