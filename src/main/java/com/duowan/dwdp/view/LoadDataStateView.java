/*
 * Overlay that switches among loading, empty and error panels by an integer state. setState shows
 * one panel, or hides the whole view for state 2, and starts or stops the frame animation on the
 * loading image. Panel references are looked up only in onFinishInflate, so setState and
 * setEmptyContent need that call to have happened first. isLoading and isLoaded read the last
 * state passed in.
 */
package com.duowan.dwdp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.dwdp.R;

public class LoadDataStateView extends FrameLayout {

	private View loadingView, emptyView, errorView;
	private int state;
	private TextView emptyText;
	private ImageView loadingImage, emptyImage;
	private AnimationDrawable loadingAnimation;
	OnRetryListener retryListener;

	public LoadDataStateView(Context context) {
		this(context, null);
	}

	public LoadDataStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflates the layout straight into this FrameLayout, so its panels become children that
		// findViews can look up by id.
		LayoutInflater.from(getContext()).inflate(
				R.layout.load_data_state_view, this, true);

	}

	private void findViews() {
		loadingView = findViewById(R.id.ll_loading_view);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		emptyView = findViewById(R.id.ll_empty_view);
		emptyImage = (ImageView) findViewById(R.id.iv_empty_view);
		emptyText = (TextView) findViewById(R.id.tv_empty_view);
		errorView = findViewById(R.id.ll_error_view);

		// The whole error panel takes clicks, which are handled by a RetryClickListener built
		// around this view.
		errorView.setOnClickListener(new RetryClickListener(this));
	}

	private void startLoadingAnimation() {
		loadingImage.setImageResource(R.drawable.anim_drawable_loading);
		// The drawable is set fresh from the resource each time and then cast, so it can be
		// started from its first frame.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		loadingAnimation.start();
	}
	
	private void stopLoadingAnimation(){
		// Re-reads the image's current drawable. The null check covers stopping before any loading
		// state has set one.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
	}

	public void setState(int state) {
		// Values other than 1 to 4 are stored, but they change no visibility.
		this.state = state;
		switch (state) {
		case 1: // loading
			setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			startLoadingAnimation();
			break;
		case 2: // loaded
			// Loaded hides the whole overlay and leaves the panels' own visibilities as they were.
			setVisibility(View.GONE);
			stopLoadingAnimation();
			break;
		case 3: // empty
			setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			stopLoadingAnimation();
			break;
		case 4: // error
			setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
			stopLoadingAnimation();
			break;

		default:
			break;
		}
	}

	public void setEmptyContent(int icon, String content) {
		emptyImage.setImageResource(icon);
		emptyText.setText(content);
	}
	
	public boolean isLoading() {
		return state == 1; 
	}
	
	public boolean isLoaded() {
		return state == 2; 
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
	}

	public void setOnRetryListener(OnRetryListener listener) {
		this.retryListener = listener;
	}
}
