/*
 * Connects an image picker to MyInfoEditActivity: the picker's intents are started for a result
 * with the picker's request code, and the selected image string is passed to uploadFile.
 */
package com.duowan.dwdp;

import android.content.Intent;

import com.duowan.dwdp.update.PickerCallback;

class MyInfoEditCallback implements PickerCallback {

    final MyInfoEditActivity activity;

    MyInfoEditCallback(MyInfoEditActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void startIntent(Intent intent, int i) {
        activity.startActivityForResult(intent, i);
    }

    @Override
    public void onImageSelected(String s) {
        activity.uploadFile(s);
    }
}
