/*
 * Pull-to-refresh header that inflates ptr_header_view. On each position callback it sets a title
 * and starts or stops the frame animation of its image. While refreshing, or while the position
 * grows past the last one, it shows the refreshing or release text and runs the animation.
 * Otherwise it shows the pull text and stops the animation. Every position is also passed to an
 * optional PullDistanceListener first.
 */
package com.duowan.dwdp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.R;

public class RefreshHeaderView extends LinearLayout implements PositionChangeCallback {

    private PullDistanceListener distanceListener;
    private ImageView refreshImage;

    private TextView titleView;

    private AnimationDrawable refreshAnimation;

    public RefreshHeaderView(Context context) {
        this(context, null);

    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);
        // The header fills the parent's width and wraps the inflated content's height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
        // attachToRoot true puts the layout's views straight under this LinearLayout, so the
        // findViewById calls in initViews can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.ptr_header_view, this, true);
        initViews();
    }

    private void initViews() {
        refreshImage = (ImageView) findViewById(R.id.iv_refreshing);
        // The start and stop helpers cast the image's drawable to AnimationDrawable, so this
        // resource has to be an animation-list.
        refreshImage.setImageResource(R.drawable.anim_drawable_refreshing);
        titleView = (TextView) findViewById(R.id.tv_refresh_title);
    }

    private void startRefreshAnimation() {
        // Read again from the image on every call instead of kept. AnimationDrawable.start does
        // not restart a running animation, so repeated position callbacks do not reset it.
        refreshAnimation = (AnimationDrawable) refreshImage.getDrawable();
        refreshAnimation.start();
    }

    private void stopRefreshAnimation() {
        refreshAnimation = (AnimationDrawable) refreshImage.getDrawable();
        if (refreshAnimation != null) {
            refreshAnimation.stop();
        }
    }

    @Override
    public void onPositionChanged(boolean isRefreshing, boolean isTouch, int currentPosY,
                                  int LastPosY) {
        if (this.distanceListener != null) {
            this.distanceListener.onDistanceChanged(currentPosY);
        }
        // The refreshing state takes priority over the direction of movement.
        if (isRefreshing) {
            titleView.setText(R.string.refreshing_title);
            startRefreshAnimation();
        } else {
            // Example: current 120 and last 100 shows the release text and animates. Current 100
            // and last 100 counts as not growing, so it shows the pull text and stops.
            if (currentPosY > LastPosY) {
                titleView.setText(R.string.release_refresh_title);
                startRefreshAnimation();
            } else {
                titleView.setText(R.string.pull_refresh_title);
                stopRefreshAnimation();
            }
        }

    }

    /**
     * Holds a single listener; a new call replaces it, and null turns forwarding off.
     */
    public void setOnPtrUIPositionChangeListener(PullDistanceListener distanceListener) {
        this.distanceListener = distanceListener;
    }
}
