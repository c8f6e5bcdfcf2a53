/*
 * Backs VideoPlayer with a SurfaceView. The constructor registers this object as both the size
 * adjuster and the holder callback, layout sizes the SurfaceView to the box it is given, and the
 * holder callbacks forward to the base class while tying keep-screen-on to the surface's lifetime.
 */
package com.duowan.vhuya.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.vhuya.util.BuildCompat;

public class SurfaceVideoView extends VideoPlayer implements SurfaceHolder.Callback, SizeAdjuster {

    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;


    public SurfaceVideoView(Context context) {
        super(context);
        this.setSizeAdjuster(this);
        surfaceView = new SurfaceView(context);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }


    @Override
    public void layoutVideo(int parentWidth, int parentHeight, int videoWidth, int videoHeight) {
        layout(parentWidth, parentHeight, videoWidth, videoHeight);
    }

    @Override
    public void layout(int parentWidth, int parentHeight, int videoWidth, int videoHeight) {

        if (surfaceView != null) {
            if (!BuildCompat.isAtLeastApi14()) {
                surfaceHolder.setFixedSize(videoWidth, videoHeight);
            }

            // getLayoutParams is only set once the view has been added to a parent, as
            // FullscreenVideoView does; the box given here is the fitted size from
            // adjustVideoSize.
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = parentWidth;
            surfaceParams.height = parentHeight;
            surfaceView.setLayoutParams(surfaceParams);
            surfaceView.invalidate();
        }
    }


    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceChanged(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The screen stays awake for as long as the surface exists; surfaceDestroyed clears the
        // flag.
        holder.setKeepScreenOn(true);
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holder.setKeepScreenOn(false);

        surfaceDestroyed();

    }
}
