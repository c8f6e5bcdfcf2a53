/*
 * Bean for one stream variant of a video: id, title, URL, format, quality and many descriptive
 * fields, plus an optional StreamSource. Only url, quality, size and streamInfo have getters;
 * every other field can only be set.
 */
package com.duowan.vhuya.model;

public class VideoDetail {

    private String id;// 码流id
    private String title;// 码流名称
    /**
     * PlayerControllerView parses this with Integer.parseInt to use as the id of the quality radio
     * button, so there it must be a decimal int string, e.g. "2" gives id 2; any other text throws
     * NumberFormatException.
     */
    private String url;// 视频地址
    private String format;// 视频格式
    /**
     * Used as the quality button's label and, for the selected entry, as the controller's rate
     * text.
     */
    private String quality; // 视频清晰度
    private String width;// 视频宽度
    private String height;// 视频高度
    private String bitrate;// 视频码流
    private String size;// 视频大小
    private String codec;// 视频编码器
    private String language;// 视频语言
    private String subtitle;// 字幕
    private String cover;// 封面
    private String tag;// 标签
    private String author;// 作者
    private String category;// 分类
    private String remark;// 备注

    private StreamSource streamInfo;

    public String getUrl() {
        return url;
    }

    public void setStreamInfo(StreamSource streamInfo) {
        this.streamInfo = streamInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuality() {
        return quality;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSize() {
        return size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public StreamSource getStreamInfo() {
        return streamInfo;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
