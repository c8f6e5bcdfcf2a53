/*
 * Extends the flow adapter with day headers for uploads. After normal binding, a row shows a
 * relative-time header unless it was uploaded on the same day as the row above it.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.VideoModel;
import com.duowan.dwdp.update.TimeFormatter;

public class VideoUploadAdapter extends VideoFlowAdapter {

    final VideoUploadFragment uploadFragment;

    public VideoUploadAdapter(VideoUploadFragment fragment) {
        super(fragment);
        uploadFragment = fragment;
    }

    @Override
    public void bindItem(VideoFlowViewHolder viewHolder, VideoModel item, int position) {
        super.bindItem(viewHolder, item, position);

        if (position > 0) {
            VideoModel pre = getItem(position - 1);

            // Upload times are scaled by 1000L, a long, so each product is computed as a long. The
            // first row always takes the else branch and gets a header.
            if (TimeFormatter.isSameDay(
                    item.video_raw_upload_time * 1000L,
                    pre.video_raw_upload_time * 1000L)) {
                viewHolder.itemView.setSection(null);
            } else {
                viewHolder.itemView.setSection(
                        TimeFormatter.formatRelativeTime(
                                item.video_raw_upload_time * 1000L));
            }
        } else {
            viewHolder.itemView.setSection(
                    TimeFormatter.formatRelativeTime(
                            item.video_raw_upload_time * 1000L));
        }
    }
}
