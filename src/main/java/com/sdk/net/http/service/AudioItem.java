/*
 * Upload item for audio; it only carries the inherited path.
 */
package com.sdk.net.http.service;

public class AudioItem extends UploadItem {
}
