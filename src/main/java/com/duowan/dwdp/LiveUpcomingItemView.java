/*
 * Shows one upcoming match as a list row, with a date header, kick-off time and title, both teams'
 * logos and names, and a subscribe button. The owner calls bindData with the item and the one
 * before it, so a run of matches on the same day shares one date header. bindData stores the model
 * and wires the button. A click then sends a subscribe request for that model if the user is
 * logged in, or opens the login screen if not.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.model.LiveUpcomingModel;
import com.duowan.dwdp.update.TimeFormatter;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class LiveUpcomingItemView extends LinearLayout implements View.OnClickListener {

    private TextView timeText;

    private TextView titleText;

    private TextView homeTeamName;

    private SimpleDraweeView homeTeamCover;

    private TextView guestTeamName;

    private SimpleDraweeView guestTeamCover;

    private Button subscribeButton;

    /**
     * Set only in the non-null branch of bindData, which is also the only place the click listener
     * is attached, so onClick always sees a bound model.
     */
    private LiveUpcomingModel model;

    public LiveUpcomingItemView(Context context) {
        this(context, null);
    }

    public LiveUpcomingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveUpcomingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.item_view_live_upcoming, this, true);

        initViews();
    }

    private void initViews() {
        timeText = (TextView) findViewById(R.id.tv_live_time);
        titleText = (TextView) findViewById(R.id.tv_live_title);
        homeTeamName = (TextView) findViewById(R.id.tv_team_name_1);
        homeTeamCover = (SimpleDraweeView) findViewById(R.id.team_cover_1);
        guestTeamName = (TextView) findViewById(R.id.tv_team_name_2);
        guestTeamCover = (SimpleDraweeView) findViewById(R.id.team_cover_2);
        subscribeButton = (Button) findViewById(R.id.btn_subscribe);
    }

    /**
     * A null item hides the whole row instead of throwing, so the caller can pass any list slot;
     * previous may be null for the first row.
     */
    public void bindData(LiveUpcomingModel item, LiveUpcomingModel previous) {
        if (item == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            model = item;
            // The date header is hidden when the previous item starts on the same day
            if (previous == null) {
                timeText.setVisibility(VISIBLE);
            } else if (TimeFormatter.isSameDay(item.start_time * 1000L, previous.start_time * 1000L)) {
                timeText.setVisibility(GONE);
            } else {
                timeText.setVisibility(VISIBLE);
            }

            // The header text is set even when it is hidden, so a recycled row that later becomes
            // visible never shows a stale date.
            timeText.setText(TimeFormatter.formatWithWeekday(item.start_time * 1000L));
            titleText.setText(TimeFormatter.formatTime(item.start_time * 1000L) + " " + item.title);
            homeTeamCover.setImageURI(item.home_team_info.logo);
            homeTeamName.setText(item.home_team_info.team_name);
            guestTeamCover.setImageURI(item.guest_team_info.logo);
            guestTeamName.setText(item.guest_team_info.team_name);
            // The selected state and the label both follow is_sub, so the button's drawable state
            // and its text stay in step.
            subscribeButton.setSelected(item.is_sub);
            if (item.is_sub == true) {
                subscribeButton.setText(getResources().getString(R.string.live_un_subscribe));
            } else {
                subscribeButton.setText(getResources().getString(R.string.live_subscribe));
            }
            subscribeButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            int isSub;
            // Sends 1 when the model is currently marked subscribed and 0 otherwise; the local
            // model and button are not changed here, so they only update on the next bindData.
            if (model.is_sub) {
                isSub = 1;
            } else {
                isSub = 0;
            }
            ApiRequests.subscribeLive(CurrentAccountHolder.getCurrentAccount().getYyuid() + "", model.match_pid, isSub);
        } else {
            LoginActivity.start(getContext());
        }
    }
}
