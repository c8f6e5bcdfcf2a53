/*
 * Kinds of payload a file request can carry.
 */
package com.sdk.net.http.service;

public enum ContentType {
    String, File, ZipData, ZipFile, FileBlock, FileData,
}
