/*
 * LibVlcPlayer that renders into its own SurfaceView. Holder callbacks forward the Surface to the
 * player base class on creation, change and destruction, while video size changes resize the
 * view's layout. The instance registers itself as the video-size listener through setVideoLayout
 * and as the holder callback.
 */
package com.d.player;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SurfacePlayerView extends LibVlcPlayer implements SurfaceHolder.Callback, VideoSizeListener {

	private SurfaceView surfaceView = null;
	private SurfaceHolder surfaceHolder = null;

	public SurfacePlayerView(Context context,Bundle options) {
		super(context,options);
		setVideoLayout(this);
		surfaceView = new SurfaceView(context);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}


	@Override
	public View getVideoView() {
		return surfaceView;
	}
	
	@Override
	public void onVideoSizeChanged(int videoWidth, int videoHeight,
			int viewWidth, int viewHeight) {
		// Guards calls arriving before the constructor creates the view, since this listener is
		// registered first.
		if (surfaceView == null) return;
		// When isIcsOrLater is false, the surface buffer is also pinned to the view size.
		if (!isIcsOrLater()) {
			surfaceHolder.setFixedSize(viewWidth, viewHeight);
		}

		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

		lp.width = videoWidth;
		lp.height = videoHeight;
		// Gravity is set only inside a FrameLayout with a nonzero scaleMode: horizontal videos go
		// top-start, others centered.
		if(lp instanceof FrameLayout.LayoutParams && scaleMode != 0){
			if(horizontalVideo)
				((FrameLayout.LayoutParams)lp).gravity = Gravity.TOP|Gravity.START;
			else 
				((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;

		}
		surfaceView.setLayoutParams(lp);
		surfaceView.invalidate();
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		onSurfaceChanged(holder.getSurface(), 0, width, height);
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The screen stays on only while the surface exists.
		holder.setKeepScreenOn(true);
		attachSurface(holder.getSurface());
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		holder.setKeepScreenOn(false);
		onSurfaceDestroyed(holder.getSurface());
	}

}
