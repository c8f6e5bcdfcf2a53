package com.yy.android.udbopensdk.callback;

/**
 * A reply of the sign-in server, as handed to OnResultListener.onResult.
 */
public interface IUdbResult {
}
