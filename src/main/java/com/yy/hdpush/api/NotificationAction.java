/*
 * Serializable holder for the notification part of a push: the title and content to show, an
 * action type, and the url, activity name or custom action string that the action uses.
 * PushMessageParser fills it from the notificationMsg object. When a key is absent, its string
 * stays null and actionType becomes -1.
 */
package com.yy.hdpush.api;

import java.io.Serializable;

public class NotificationAction implements Serializable{
	
	/**通知栏显示的标题*/
	private String title;
	/**通知栏显示的内容*/
	private String content;
	/**动作类型*/
	private int actionType;
	/**用于访问网页*/
	private String url;
	/**用于打开activity*/
	private String activity;
	/**自定义动作*/
	private String customAction;
	
	public String getTitle() {
		return title;
	}
	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getActionType() {
		return actionType;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public String getActivity() {
		return activity;
	}
	public void setCustomAction(String customAction) {
		this.customAction = customAction;
	}
	public String getCustomAction() {
		return customAction;
	}
}
