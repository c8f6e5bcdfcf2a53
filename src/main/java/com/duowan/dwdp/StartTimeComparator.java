package com.duowan.dwdp;

import com.duowan.dwdp.api.model.LiveUpcomingModel;

import java.util.Comparator;

/**
 * Orders upcoming lives by ascending start_time.
 */
class StartTimeComparator implements Comparator {
    final UpcomingLiveFragment fragment;

    StartTimeComparator(UpcomingLiveFragment livecountlivecountfragment) {
        fragment = livecountlivecountfragment;
    }

    public int compareByStartTime(LiveUpcomingModel livecountmodel, LiveUpcomingModel livecountmodel1) {
        return Long.compare(livecountmodel.start_time, livecountmodel1.start_time);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByStartTime((LiveUpcomingModel) obj, (LiveUpcomingModel) obj1);
    }
}
