/*
 * Connects the splash guide to MainActivity: finishing the guide calls onSplashEnd, and showing it
 * does nothing.
 */
package com.duowan.dwdp;

class MainActivityCallback implements SplashCallback {

    final MainActivity activity;

    MainActivityCallback(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onGuideFinished() {
        activity.onSplashEnd();
    }

    @Override
    public void onGuideShown() {
    }

}
