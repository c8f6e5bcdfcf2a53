/*
 * Binds one finished match to an inflated row of three text views. The constructors chain to the
 * three-argument one, which sets the layout and finds the views. setData fills them and resets the
 * click listener, so a reused view shows and opens only its latest match.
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

/**
 * One finished match of the live list: date, title and the final score. A tap opens the match.
 */
public class LiveHistoryItemView extends LinearLayout {

    private TextView timeText;

    private TextView titleText;

    private TextView scoreText;

    public LiveHistoryItemView(Context context) {
        this(context, null);
    }

    public LiveHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // With attachToRoot true, the layout's views are added under this LinearLayout, so
        // findViewById finds them here.
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_live_history, this, true);

        initViews();
    }

    private void initViews() {
        timeText = (TextView) findViewById(R.id.tv_live_time);
        titleText = (TextView) findViewById(R.id.tv_live_title);
        scoreText = (TextView) findViewById(R.id.tv_live_score);
    }

    public void setData(LiveModel model) {
        // The 1000L literal makes the product a long, so a start_time of 1500000000 gives
        // 1500000000000 rather than overflowing an int.
        timeText.setText(TimeFormatter.formatDateTime(model.start_time * 1000L));
        titleText.setText(model.title);
        // "A  3-1  B", as the match screen titles it.
        scoreText.setText(model.home_team_info.team_name + "  " + model.home_team_win + "-"
                + model.guest_team_win + "  " + model.guest_team_info.team_name);
        // A new listener on each bind, so the tap opens the match now shown and not an earlier
        // one.
        setOnClickListener(new HistoryClickListener(this, model));
    }
}
