/*
 * Shows one recorded live video as a list row, with a cover image, title, creation time, duration
 * and a play button. bindData fills the row, stores its position, model and listener, and sets
 * this view as the click handler for both the cover and the play button. A click on either reports
 * the stored position and model to the listener. getHeaderHeight exposes the header's measured
 * height so a list can offset its scrolling.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.model.LiveVideoModel;
import com.duowan.dwdp.update.TimeFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

public class LiveVideoItemView extends LinearLayout implements View.OnClickListener {

    private View headerView;

    private TextView titleText;

    private TextView timeText;

    private SimpleDraweeView coverView;

    private View playButton;

    private TextView durationText;

    private View gapView;

    private View topLine;

    /**
     * Position in the caller's list, reported back unchanged on click.
     */
    private int position;

    private LiveVideoModel videoModel;

    private OnVideoSelectedListener listener;

    public LiveVideoItemView(Context context) {
        this(context, null);
    }

    public LiveVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.item_view_live_video, this, true);

        initViews();
    }

    private void initViews() {
        headerView = findViewById(R.id.header_view);
        titleText = (TextView) findViewById(R.id.tv_live_title);
        timeText = (TextView) findViewById(R.id.tv_live_time);
        coverView = (SimpleDraweeView) findViewById(R.id.live_cover);
        // Fixes the cover's width-to-height ratio so its height follows the row width.
        coverView.setAspectRatio(1.7821782f);
        playButton = findViewById(R.id.btn_play_live);
        durationText = (TextView) findViewById(R.id.tv_live_duration);
        gapView = findViewById(R.id.gap_view);
        topLine = findViewById(R.id.top_line);
    }

    /**
     * A null video hides the row. selected only changes the time text's selected state, not the
     * listener call.
     */
    public void bindData(boolean selected, int position, LiveVideoModel video, OnVideoSelectedListener listener) {
        if (video == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The first row hides its gap and top line so no separator is drawn above the list's
            // first item.
            if (position == 0) {
                gapView.setVisibility(GONE);
                topLine.setVisibility(GONE);
            } else {
                gapView.setVisibility(VISIBLE);
                topLine.setVisibility(VISIBLE);
            }
            this.position = position;
            this.videoModel = video;
            this.listener = listener;

            coverView.setImageURI(video.cover);
            timeText.setText(TimeFormatter.formatTime(video.create_time * 1000L));
            timeText.setSelected(selected);
            titleText.setText(video.title);
            durationText.setText(video.duration);
            coverView.setOnClickListener(this);
            playButton.setOnClickListener(this);
        }
    }

    public int getHeaderHeight() {
        // Reads the laid-out height, so it returns 0 until the header has been measured.
        return headerView.getHeight();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Always passes true as the third argument, whichever of the two views was clicked.
            listener.onVideoSelected(position, videoModel, true);
        }
    }
}
