package com.smartdns.sdk.score;

import com.smartdns.sdk.ScoreRecord;

/**
 * The score of a server on one network. Lower is better.
 */
public interface ScoreHolder {
    long getScore();

    void addRecord(ScoreRecord record);

    void restoreScore(long score);
}
