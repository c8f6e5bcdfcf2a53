/*
 * Runs one HTTP GET on the task URL and keeps the response body as text in result.detail,
 * decompressing it when the entity declares gzip content encoding. It uses its own 10-second
 * connect and socket timeouts and makes one attempt per execute; any retry comes from the service
 * requeueing the task. Codes outside 2xx become Fail_Server, 204 becomes No_Content without
 * reading a body, and an exception becomes Fail_Exception with the exception stored on the result.
 */
package com.sdk.net.http.service;

import android.os.Build;

import com.sdk.net.http.util.Logger;
import com.yy.pushsvc.network.LogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class QueryTask extends HttpTask {
	
	private final static String USER_AGENT = "Android" + Build.VERSION.RELEASE;
	/**
	 * Every branch of execute sets the status, so a rerun after a requeue overwrites the previous
	 * outcome.
	 */
	private ErrorResult result;
	private int connectTimeout = (int)TimeUnit.SECONDS.toMillis(10);
	private int socketTimeout = (int)TimeUnit.SECONDS.toMillis(10);
    
	public QueryTask() {
		result = new ErrorResult();
	}
    /**
     * Wraps the raw stream in GZIPInputStream; readStream closes the wrapper when it is done.
     */
    private String readGzip(InputStream stream) throws IOException {
        com.yy.pushsvc.network.Logger.getInstance().log(LogLevel.INFO, "Query result is GZip mode");
        return readStream(new GZIPInputStream(stream));
    }	
	
	@Override
	protected void execute() {
		
		Logger.debug("YyHttpTaskQuery", "YyHttpTaskQuery.begin, url = %s timeout_connection:%d timeout_socket:%d", getUrl(), connectTimeout, connectTimeout);

	    AppHttpClient httpClient = null;
	    try {
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, socketTimeout);
				    
            httpClient = HttpClientFactory.create(params);
		    httpClient.getParams().setParameter("http.useragent", USER_AGENT);		
            HttpGet httpGet = new HttpGet(getUrl());				
            HttpResponse response = httpClient.executeRequest(httpGet);
            result.code = response.getStatusLine().getStatusCode();

            if (!isSuccessCode(result.code)) {
                result.status = ResultCode.Fail_Server;
            } else if (result.code == 204) {		
				result.status = ResultCode.No_Content;
            } else {					
                HttpEntity entity = response.getEntity();
                Header header = entity.getContentEncoding();

                if (header != null && header.getValue().equals("gzip")) {
                    result.detail = readGzip(entity.getContent());
                } else {
					result.detail = readStream(entity.getContent());
                }
                result.status = ResultCode.Success;
			}
	    } catch (Exception e) {
			result.status = ResultCode.Fail_Exception;
			result.exception = e;
			Logger.error("YyHttpTaskQuery", "YyHttpTaskQuery fail, url = %s, e = %s", getUrl(), e);
	    } finally {
      	    if(httpClient != null) 
		    	httpClient.getConnectionManager().shutdown();
	    }
		Logger.debug("YyHttpTaskQuery", "YyHttpQuery complete, statusCode = %d, result = %s", result.code, result.status);		
	}

	@Override
	public HttpResult getResult() {
		return result;
	}		

}
