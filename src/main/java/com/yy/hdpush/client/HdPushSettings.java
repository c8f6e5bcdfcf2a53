/*
 * Per-app-key configuration for the hdpush module, built on AbstractConfig with fixed hosts, cache
 * name and version. Instances are cached in a static table, so each normalized key maps to one
 * instance.
 */
package com.yy.hdpush.client;

import java.util.Hashtable;

import com.yy.hdpush.core.AbstractConfig;

public class HdPushSettings extends AbstractConfig {
	
	private static Hashtable<String, AbstractConfig> instances = new Hashtable<String, AbstractConfig>();
	private String appKey = null;
	
	private HdPushSettings(String appKey){
		this.appKey = appKey;
		enabled = true;
		testMode = false;
		extra = null;
		logHost = "mlog.stats.example";
		configUrl = "https://config.stats.example/";
		uploadUrl = "https://config.stats.example/api/upload";
		cacheName = "hdpush_cache_"+appKey;
		version = "1.0.9";
		setInfoProvider(new HdPushInfoProvider(this));
		setModuleName("hdpush");
		setPrefName("hdpush_default_pref");
		setUploadUrl(uploadUrl);
	}
	
	public static AbstractConfig getInstance(String appKey){
		// Once more than ten keys are stored, every call, even one for a known key, goes to
		// def_appkey. Otherwise keys are cut to 8 characters, so abcdefghij becomes abcdefgh.
		if(null==appKey || instances.size()>10){
			appKey = "def_appkey";
		}else{
			if(appKey.length() > 8)
				appKey = appKey.substring(0, 8);		
		}
		if(!instances.containsKey(appKey)){
			instances.put(appKey, new HdPushSettings(appKey));
		}
		
		return instances.get(appKey);
	}

	@Override
	protected String getAppKey() {
		return appKey;
	}
}
