/*
 * Orders LiveUpcomingModel items by ascending start_time. It uses Long.compare, so large
 * timestamps do not overflow as subtraction could. It is a raw Comparator, so any element that is
 * not a LiveUpcomingModel causes a ClassCastException in compare. UpcomingLiveFragment uses it to
 * sort each loaded page.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.LiveUpcomingModel;

import java.util.Comparator;

class StartTimeComparator implements Comparator {
    final UpcomingLiveFragment fragment;

    StartTimeComparator(UpcomingLiveFragment livecountlivecountfragment) {
        fragment = livecountlivecountfragment;
    }

    public int compareByStartTime(LiveUpcomingModel first, LiveUpcomingModel second) {
        return Long.compare(first.start_time, second.start_time);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByStartTime((LiveUpcomingModel) first, (LiveUpcomingModel) second);
    }
}
