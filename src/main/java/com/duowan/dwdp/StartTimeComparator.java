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
        // Returns only 1 or -1, never 0. Two equal start_time values yield -1.
        return livecountmodel.start_time > livecountmodel1.start_time ? 1 : -1;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByStartTime((LiveUpcomingModel) obj, (LiveUpcomingModel) obj1);
    }
}
