/*
 * Mutable description of one file transfer: local path, remote name, byte range, payload kind and
 * retry count.
 */
package com.sdk.net.http.service;

public class FileRequest {
    public FileRequest(ContentType type, String path, String name) {
        this.type = type;
        this.localPath = path;
        this.remoteName = name;
    }

    public String localPath;
    public String remoteName;
    /**
     * offset, length and retries start at 0 and are set by callers after construction.
     */
    public int offset;
    public int length;
    public ContentType type;
    public int retries;
}
