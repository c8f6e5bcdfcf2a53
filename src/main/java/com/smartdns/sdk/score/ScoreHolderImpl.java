/*
 * Keeps a sliding window of the last five answer times and reports their integer mean as the
 * score. restoreScore replaces the window with one saved value. All three methods lock the
 * instance.
 */
package com.smartdns.sdk.score;

import com.smartdns.sdk.ScoreRecord;

import java.util.LinkedList;

/**
 * Average answer time of the last few records; 1000 while there is none.
 */
public class ScoreHolderImpl implements ScoreHolder {
    private static final int MAX_RECORDS = 5;
    private final LinkedList<Long> costs = new LinkedList<Long>();

    @Override
    public synchronized long getScore() {
        if (costs.isEmpty())
            return 1000;
        long sum = 0;
        for (Long cost : costs)
            sum += cost;
        // Integer division truncates: records 10, 11 and 12 give 33/3 = 11, and records 10 and 11
        // give 21/2 = 10.
        return sum / costs.size();
    }

    @Override
    public synchronized void addRecord(ScoreRecord record) {
        costs.addLast(record.timeCost);
        // The oldest record goes as soon as a sixth arrives, so the window never holds more than
        // five.
        if (costs.size() > MAX_RECORDS)
            costs.removeFirst();
    }

    @Override
    public synchronized void restoreScore(long score) {
        // The restored score counts as one record: restoring 200 and then adding 100 gives a score
        // of 150.
        costs.clear();
        costs.add(score);
    }
}
