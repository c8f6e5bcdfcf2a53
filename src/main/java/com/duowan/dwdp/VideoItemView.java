/*
 * A compact video card. The constructor inflates the layout returned by getLayout into this
 * vertical layout and caches the cover, title, like count and play count views. setData fills
 * those views from a model and makes the whole card clickable through a cover click listener.
 * Subclasses change only the layout by overriding getLayout, and the replacement layout must
 * contain the same four ids.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.model.VideoModel;
import com.facebook.drawee.view.SimpleDraweeView;

public class VideoItemView extends LinearLayout {
    private SimpleDraweeView coverView;
    private TextView titleView;
    private TextView likeCountView;
    private TextView playCountView;


    public VideoItemView(Context context) {
        this(context, null);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // getLayout runs inside this constructor, so an override must not depend on subclass
        // fields, which are not yet initialized.
        LayoutInflater.from(getContext()).inflate(getLayout(), this, true);
        initViews();
    }

    private void initViews() {
        coverView = (SimpleDraweeView) findViewById(R.id.video_cover);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        likeCountView = (TextView) findViewById(R.id.tv_like_count);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
    }

    public int getLayout() {
        return R.layout.item_view_video;
    }

    public void setData(final VideoModel videoModel) {
        // A null model hides the card; any earlier click listener stays attached.
        if (videoModel == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            coverView.setImageURI(videoModel.video_cover);
            titleView.setText(videoModel.video_title);
            // Counts go through format strings, so zero values still appear as numbers here.
            likeCountView.setText(getResources().getString(R.string.like_format, videoModel.video_zan_num));
            playCountView.setText(getResources().getString(R.string.play_count_format, videoModel.video_play_num));
            setOnClickListener(new VideoCoverClickListener(this, videoModel));

        }
    }


}
