// Stand-in for the stats-SDK core settings base com.yy.hdpush.core.AbstractConfig: holds the
// module's settings for the SDK.
package com.yy.hdpush.core;

import com.yy.hdpush.core.common.util.InfoProvider;

public abstract class AbstractConfig {
	protected boolean enabled;
	protected boolean testMode;
	protected String extra;
	protected String logHost;
	protected String configUrl;
	protected String uploadUrl;
	protected String cacheName;
	protected String version;
	private InfoProvider infoProvider;
	private String moduleName;
	private String prefName;

	public void setInfoProvider(InfoProvider provider) {
		this.infoProvider = provider;
	}

	public void setModuleName(String name) {
		this.moduleName = name;
	}

	public void setPrefName(String name) {
		this.prefName = name;
	}

	public void setUploadUrl(String url) {
		this.uploadUrl = url;
	}

	protected abstract String getAppKey();
}
