package com.yy.android.udbopensdk.callback;

/**
 * The caller's listener of an OpenUdbSdk request. onResult runs on the main looper; onFail may run
 * on any thread.
 */
public interface OnResultListener {
    void onFail(String msg);

    void onResult(IUdbResult result);
}
