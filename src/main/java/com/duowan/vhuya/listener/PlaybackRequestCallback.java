package com.duowan.vhuya.listener;

/**
 * Answer to a request to set the player up for an app (PlayerController.initStats): success lets the
 * caller go on to play, an error carries the reason.
 */
public interface PlaybackRequestCallback {
    public void onSuccess();

    public void onError(String error);
}
