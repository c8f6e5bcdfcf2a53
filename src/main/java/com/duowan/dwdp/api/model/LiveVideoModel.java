/*
 * Adds title, cover, duration and a long create_time to the inherited VideoModel fields.
 */
package com.duowan.dwdp.api.model;

public class LiveVideoModel extends VideoModel {
    public String title, cover, duration;
    public long create_time;
}
