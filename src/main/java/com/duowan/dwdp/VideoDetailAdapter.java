/*
 * Binds the mixed rows of the video detail list into one holder layout with four child views,
 * showing one of them per row according to the item's type. A VideoModel at position 0 is the
 * video itself, and later VideoModels are related videos. Strings are section titles and
 * CommentModels are comments. The props row gets the fragment's comment-action callback.
 */
package com.duowan.dwdp;

import android.view.View;

import com.duowan.dwdp.api.model.CommentModel;
import com.duowan.dwdp.api.model.VideoModel;

public class VideoDetailAdapter extends LoadMoreAdapter<Object, VideoDetailViewHolder> {

    final VideoDetailFragment outer;

    public VideoDetailAdapter(VideoDetailFragment fragment) {
        super(R.layout.item_view_video_detail, VideoDetailViewHolder.class);
        outer = fragment;
    }

    @Override
    public void bindItem(VideoDetailViewHolder viewHolder, Object item, int position) {

        if (item instanceof VideoModel) {
            // Position decides the view because the main video and related videos share one type;
            // the fragment puts the main video first.
            if(position == 0) {
                viewHolder.videoPropsView.setVisibility(View.VISIBLE);
                viewHolder.sectionView.setVisibility(View.GONE);
                viewHolder.videoView.setVisibility(View.GONE);
                viewHolder.commentView.setVisibility(View.GONE);
                viewHolder.videoPropsView.bind((VideoModel)item, outer.cancelListener);

            } else {

                viewHolder.videoPropsView.setVisibility(View.GONE);
                viewHolder.sectionView.setVisibility(View.GONE);
                viewHolder.videoView.setVisibility(View.VISIBLE);
                viewHolder.commentView.setVisibility(View.GONE);
                viewHolder.videoView.setData((VideoModel) item);
            }
        } else if (item instanceof String) {

            viewHolder.videoPropsView.setVisibility(View.GONE);
            viewHolder.sectionView.setVisibility(View.VISIBLE);
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.commentView.setVisibility(View.GONE);
            viewHolder.sectionView.setSection((String) item);

        } else if (item instanceof CommentModel) {
            viewHolder.videoPropsView.setVisibility(View.GONE);
            viewHolder.sectionView.setVisibility(View.GONE);
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.commentView.setVisibility(View.VISIBLE);

            viewHolder.commentView.setDataWithReplies(outer.vid, (CommentModel)item, outer.commentSummary, false, outer.replyListener);
        }
    }
}
