/*
 * Binds one live or upcoming match to an inflated row of six text and image views. Every
 * constructor runs through the three-argument one, which fixes a vertical, full-width layout,
 * inflates the row into this view and looks up the views once. setData then fills them all from a
 * LiveModel. It sets a fresh click listener on each call, so a reused row acts on the match it
 * shows.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.model.LiveModel;
import com.duowan.dwdp.update.TimeFormatter;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One current match of the live list: start time, state, title, both teams and the score. A tap
 * opens the match, or the upcoming list when it has not started.
 */
public class LiveItemView extends LinearLayout {

    private TextView timeText;

    private TextView statusText;

    private TextView titleText;

    private SimpleDraweeView homeTeamCover;

    private TextView homeTeamName;

    private SimpleDraweeView guestTeamCover;

    private TextView guestTeamName;

    private TextView scoreText;

    public LiveItemView(Context context) {
        this(context, null);
    }

    public LiveItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // The row fills its parent's width and wraps its content's height.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.item_view_live, this, true);

        initViews();
    }

    private void initViews() {
        timeText = (TextView) findViewById(R.id.tv_live_time);
        statusText = (TextView) findViewById(R.id.tv_live_status);
        titleText = (TextView) findViewById(R.id.tv_live_title);
        homeTeamCover = (SimpleDraweeView) findViewById(R.id.team_cover_1);
        homeTeamName = (TextView) findViewById(R.id.tv_team_name_1);
        guestTeamCover = (SimpleDraweeView) findViewById(R.id.team_cover_2);
        guestTeamName = (TextView) findViewById(R.id.tv_team_name_2);
        scoreText = (TextView) findViewById(R.id.tv_live_score);
    }

    public void setData(LiveModel model) {
        // The 1000L keeps the multiplication in long arithmetic, so large start times do not
        // overflow an int.
        timeText.setText(TimeFormatter.formatDateTime(model.start_time * 1000L));
        // Status 0 is a match that has not started.
        statusText.setText(model.status == 0 ? R.string.live_status_upcoming : R.string.live_status_living);
        titleText.setText(model.title);
        // Each team's logo string is loaded as an image URI into its drawee.
        homeTeamCover.setImageURI(model.home_team_info.logo);
        homeTeamName.setText(model.home_team_info.team_name);
        guestTeamCover.setImageURI(model.guest_team_info.logo);
        guestTeamName.setText(model.guest_team_info.team_name);
        // The score here has spaces around the dash, so 3 and 1 read "3 - 1".
        scoreText.setText(model.home_team_win + " - " + model.guest_team_win);
        // Rebinding replaces the old listener, which would otherwise hold the previous model.
        setOnClickListener(new LiveItemClickListener(this, model));
    }
}
