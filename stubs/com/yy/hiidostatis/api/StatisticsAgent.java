/*
 * Stand-in for the stats SDK's page tracker (com.yy.hiidostatis, an outside SDK that can't be had):
 * records each page resume and pause in {@link #pages}; nothing is sent.
 */
package com.yy.hiidostatis.api;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StatisticsAgent {
    private static final StatisticsAgent instance = new StatisticsAgent();
    public final List<String> pages = new CopyOnWriteArrayList<String>();

    public static StatisticsAgent getInstance() {
        return instance;
    }

    public void onResume(long uid, Activity activity) {
        pages.add("resume " + activity.getClass().getName() + " uid=" + uid);
    }

    public void onPause(Activity activity, ReportPolicy policy) {
        pages.add("pause " + activity.getClass().getName() + " " + policy);
    }
}
