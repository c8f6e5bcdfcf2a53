/*
 * Task that fetches a video's stream list with the thumbnail flag set. It turns each quality into
 * a Credentials pair: the key is the detail's size and the value is one stream url picked at
 * random. The resulting list is posted to VideoApi's handler, which hands it to itemListener.
 */
package com.duowan.vhuya.video;

import com.duowan.vhuya.model.Credentials;
import com.duowan.vhuya.model.StreamSource;
import com.duowan.vhuya.model.VideoDetail;
import com.duowan.vhuya.model.VideoGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class ItemsLoadTask implements Runnable {

    VideoApi api;
    String videoId;

    @Override
    public void run() {
        List<Credentials> data = new ArrayList<Credentials>();
        // A failed fetch returns null, and an empty list is then still posted.
        VideoGroup group = api.fetchVideoInfo(videoId, true);
        if (group != null) {
            List<VideoDetail> details = group.getDetails();
            for (VideoDetail detail : details) {
                Credentials keySource = new Credentials();
                StreamSource source = detail.getStreamInfo();
                List<String> urls = source.getUrls();
                // parseItems keeps only details that have at least one url, so nextInt never
                // receives zero here.
                String value = urls.get(new Random().nextInt(urls.size()));
                keySource.setValue(value);
                keySource.setKey(detail.getSize());
                data.add(keySource);
            }
        }
        // The list keeps the sorted order that parseVideoInfo gave the details.
        api.handler.obtainMessage(ItemListListener.MSG_ITEM_LOADED, data).sendToTarget();
    }
}
