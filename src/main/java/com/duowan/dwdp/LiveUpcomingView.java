/*
 * Shows a compact banner of upcoming live matches, with one title and start time visible at a
 * time. setData sorts the list in place with UpcomingViewComparator, shows the first entry in the
 * first row and, only when there are two or more entries, starts a FlipAnimationRunnable on a
 * handler to cycle through them. The index, row positions and item height fields are shared state
 * for that runnable. Scrolling is stopped on every new data set and when the view leaves the
 * window, so a single runnable is posted at a time.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.model.LiveUpcomingModel;
import com.duowan.dwdp.update.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveUpcomingView extends LinearLayout {

    View upcomingView1;

    TextView title1;

    TextView time1;

    View upcomingView2;

    TextView title2;

    TextView time2;

    List<LiveUpcomingModel> items;

    /**
     * Index into items of the entry being shown; setData resets it to 0 after sorting.
     */
    int currentIndex = 0;

    int secondToY;

    int firstFromY;

    int firstToY;

    int secondFromY;

    /**
     * Read from a dimension resource only when there are at least two items, so it stays 0 for a
     * single entry.
     */
    int itemHeight;

    boolean autoScrolling;

    Handler handler;

    Runnable scrollRunnable;

    public LiveUpcomingView(Context context) {
        this(context, null);
    }

    public LiveUpcomingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveUpcomingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(getContext()).inflate(R.layout.live_upcoming_view, this, true);
        initViews();
    }

    private void initViews() {
        upcomingView1 = findViewById(R.id.upcoming_lives1);
        title1 = (TextView) findViewById(R.id.tv_live_title1);
        time1 = (TextView) findViewById(R.id.tv_live_time1);

        upcomingView2 = findViewById(R.id.upcoming_lives2);
        title2 = (TextView) findViewById(R.id.tv_live_title2);
        time2 = (TextView) findViewById(R.id.tv_live_time2);

        // Created on the constructing thread, so the scroll runnable runs on that thread's looper,
        // normally the UI thread.
        handler = new Handler();
        scrollRunnable = new FlipAnimationRunnable(this);
    }

    public void startScroll() {
        // Posts with no delay; any repeat timing is left to the runnable itself.
        handler.post(scrollRunnable);
    }

    public void stopScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending callbacks so the runnable does not keep firing for a view that is no
        // longer attached.
        stopScroll();
    }

    public void setData(ArrayList<LiveUpcomingModel> liveUpcoming) {
        // Stopping first means a second setData call does not leave two scroll loops posted.
        stopScroll();
        if (liveUpcoming != null && liveUpcoming.size() != 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
            return;
        }
        // The caller's list is kept and sorted in place, so the caller sees the new order too.
        items = liveUpcoming;
        currentIndex = 0;
        Collections.sort(items, new UpcomingViewComparator(this));

        title1.setText(items.get(currentIndex).title);
        time1.setText(TimeFormatter.formatWithWeekday(items.get(currentIndex).start_time * 1000L));
        // A fresh click listener is set on every call; it replaces the previous one.
        setOnClickListener(new UpcomingViewClickListener(this));

        // Only scroll through the items when there is more than one
        if (items.size() >= 2) {
            itemHeight = getResources().getDimensionPixelOffset(R.dimen.upcoming_live_height);
            startScroll();
        }

    }

}
