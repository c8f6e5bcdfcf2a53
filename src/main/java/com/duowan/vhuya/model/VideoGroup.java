/*
 * Groups videos under a title with thumbnail info and a list of VideoDetail variants; the title
 * and detail list can be read back, the thumbnail info only set.
 */
package com.duowan.vhuya.model;

import java.util.List;

public class VideoGroup {

    private String title;// 标题
    private ThumbnailInfo info;// 缩略信息
    private List<VideoDetail> details;// 视频码率列表

    public String getTitle() {
        return title;
    }

    public void setInfo(ThumbnailInfo info) {
        this.info = info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDetails(List<VideoDetail> details) {
        this.details = details;
    }

    public List<VideoDetail> getDetails() {
        return details;
    }

}
