/*
 * Bean for a video's id, name, description, cover and duration. Id, name and description have both
 * getter and setter; cover and duration can only be set, and every value is kept as a string,
 * duration included.
 */
package com.duowan.vhuya.model;

public class VideoInfo {

    private String id;// 视频id
    private String name;// 视频名称
    private String description;// 视频介绍
    private String cover;// 视频封面
    private String duration;// 视频时长

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
