package com.duowan.dwdp.update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.duowan.dwdp.R;
import com.duowan.dwdp.view.DialogActionListener;
import com.duowan.dwdp.view.PopupDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take a photo or pick one from the gallery, writes it as a JPEG into the thumb
 * cache directory and hands that path to the callback. One picker at a time: init replaces it.
 */
public class AvatarPicker implements DialogActionListener {
    static final int REQUEST_CAMERA = 1001;
    static final int REQUEST_GALLERY = 1002;

    private static AvatarPicker instance;

    private final Activity activity;
    private final PickerCallback callback;

    private AvatarPicker(Activity activity, PickerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static AvatarPicker init(Activity activity, PickerCallback callback) {
        instance = new AvatarPicker(activity, callback);
        return instance;
    }

    public static AvatarPicker getInstance() {
        return instance;
    }

    /**
     * OK takes a photo, Cancel opens the gallery.
     */
    public void showPopup() {
        new PopupDialog(activity)
                .setTitle(activity.getString(R.string.avatar_picker_title))
                .setMessage(null)
                .setButtonTexts(activity.getString(R.string.avatar_from_camera),
                        activity.getString(R.string.avatar_from_gallery))
                .setDialogListener(this)
                .show(activity.getWindow().getDecorView());
    }

    @Override
    public void onConfirm() {
        callback.startIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        callback.startIntent(intent, REQUEST_GALLERY);
    }

    /**
     * The camera returns its picture in the "data" extra, the gallery a content Uri. Cancelled or
     * other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap bitmap = null;
            if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
            if (bitmap == null) {
                return;
            }
            File file = new File(CacheManager.getInstance().getThumbCacheDir(), "avatar.jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            callback.onImageSelected(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
