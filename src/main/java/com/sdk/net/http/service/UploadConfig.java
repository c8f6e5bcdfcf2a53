/*
 * Adds enabled, tags and title fields to BaseTask.
 */
package com.sdk.net.http.service;

import java.util.List;

public class UploadConfig extends BaseTask {
    public boolean enabled;
    public List<String> tags;
    public String title;    
}
