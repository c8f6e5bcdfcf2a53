/*
 * Upload item for smileys; it only carries the inherited path.
 */
package com.sdk.net.http.service;

public class SmileyItem extends UploadItem {
}
