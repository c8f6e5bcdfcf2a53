/*
 * Serializable result of PushMessageParser.parseMessage. It holds the raw JSON and the decoded id,
 * description, type, push time, custom message, optional notification and extras. A parsed flag
 * tells whether decoding finished. PushReceiptCache hashes the timestamp together with the raw
 * JSON to detect repeated messages.
 */
package com.yy.hdpush.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PushMessage implements Serializable{
	
	/**标示推送是否已解析*/
    private boolean parsed;
	/**推送ID*/
	private String pushId;
	/**推送描述*/
	private String desc;
	/**原始消息，json格式*/
	private String rawJson;
	/**客户自定义extra字段*/
	private Map<String,String> extras = new HashMap<String,String>();
	/**消息类型*/
	private int type;
	/**通知栏消息*/
	private NotificationAction notification;
	/**定制透传消息*/
	private String customMsg;
	/**消息下发时间*/
	private long pushTime;
	
	/**时间戳，用于去重*/
	private long timestamp;
	
	public String getPushId() {
		return pushId;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}
	public void setNotification(NotificationAction notification) {
		this.notification = notification;
	}
	public void setPushId(String pushId) {
		this.pushId = pushId;
	}
	/**
	 * Replaces the default empty map; PushMessageParser calls this only when the extra key holds
	 * something other than the text null.
	 */
	public void setExtras(Map<String, String> extras) {
		this.extras = extras;
	}
	public void setParsed(boolean parsed) {
		this.parsed = parsed;
	}
	public int getType() {
		return type;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCustomMsg() {
		return customMsg;
	}
	public void setCustomMsg(String customMsg) {
		this.customMsg = customMsg;
	}
	public NotificationAction getNotification() {
		return notification;
	}
	public void setRawJson(String rawJson) {
		this.rawJson = rawJson;
	}
	public String getRawJson() {
		return rawJson;
	}
	public long getPushTime() {
		return pushTime;
	}
	/**
	 * Read by PushReceiptCache.checkAndRecord as part of the duplicate-detection key.
	 */
	public long getTimestamp() {
		return timestamp;
	}

}
