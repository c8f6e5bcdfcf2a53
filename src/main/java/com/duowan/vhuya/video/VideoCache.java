/*
 * Holds up to ten VideoInfo entries for getBaseInfo and evicts them in insertion order.
 */
package com.duowan.vhuya.video;

import com.duowan.vhuya.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

class VideoCache {

    final int maxSize = 10;
    List<VideoInfo> entries = new ArrayList<VideoInfo>();

    synchronized VideoInfo findByVid(String videoId) {
        for (VideoInfo info: entries) {
            if (info.getId().equals(videoId)) {
                return info;
            }
        }
        return null;
    }

    synchronized void addToCache(VideoInfo info) {
        // When full, the entry added earliest is removed, so an eleventh add drops the first one;
        // lookups never reorder entries.
        if (entries.size() >= maxSize) {
            entries.remove(0);
        }
        entries.add(info);
    }
}
