/*
 * Bean for a video's thumbnail entry with an id, a label and a path, set through setters and never
 * read here.
 */
package com.duowan.vhuya.model;

public class ThumbnailInfo {

    private String thumbnail;// 缩略信息id
    private String label;// 缩略信息名称
    private String path;// 缩略信息地址

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
