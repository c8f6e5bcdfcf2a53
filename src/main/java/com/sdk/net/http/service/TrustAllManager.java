/*
 * X509TrustManager whose check methods return without throwing, so every client and server chain
 * passes. It returns null for accepted issuers and keeps a reference to its factory.
 */
package com.sdk.net.http.service;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager{
	final TrustAllSocketFactory factory;
	TrustAllManager(TrustAllSocketFactory factory){
		this.factory = factory;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	 {		
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
	{
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers()
	{
		return null;
	}
}
