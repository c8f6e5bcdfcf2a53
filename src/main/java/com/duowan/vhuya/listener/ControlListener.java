/*
 * Callbacks for when the player controls are shown, hidden or locked.
 */
package com.duowan.vhuya.listener;

public interface ControlListener {

    public void onControllerShown();

    public void onControllerHidden();

    public void onControllerLocked();

}
