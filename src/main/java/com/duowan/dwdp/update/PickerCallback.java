package com.duowan.dwdp.update;

import android.content.Intent;

/**
 * The host of an AvatarPicker: it starts the picker's intents for a result and receives the
 * path of the chosen image.
 */
public interface PickerCallback {
    void startIntent(Intent intent, int requestCode);

    void onImageSelected(String path);
}
