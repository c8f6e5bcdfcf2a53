/*
 * Upload item for screen recordings; it only carries the inherited path.
 */
package com.sdk.net.http.service;

public class ScreenShotItem extends UploadItem {

}
