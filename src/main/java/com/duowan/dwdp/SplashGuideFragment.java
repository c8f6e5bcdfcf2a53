/*
 * Shows a splash layer for two seconds, then shows a pager of guide images on the first start, and
 * finally fades itself out and reports to a SplashCallback. The chain runs from the hold animation
 * to SplashAnimationListener, then to SplashFadeListener when the guide shows. finishGuide is then
 * called from a button, from the last image or from the blank end page, and its fade-out ends in
 * SplashFinishListener. The callback is kept in a static field that the listeners read;
 * newInstance sets it and onDestroy clears it.
 */
package com.duowan.dwdp;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.facebook.drawee.view.SimpleDraweeView;

public class SplashGuideFragment extends BaseFragment {
    /**
     * Shared across instances; a fragment created without newInstance reports to whichever
     * callback is stored, or to none.
     */
    static SplashCallback listener;

    /**
     * This instance's own callback, used only in onDestroy to tell whether the static callback
     * belongs to this instance.
     */
    private SplashCallback ownCallback;

    View rootView;

    View splashContainer;

    private SimpleDraweeView splashImage;

    ViewPager guidePager;

    View finishButton;

    View enterButton;

    public SplashGuideFragment() {
    }

    public static SplashGuideFragment newInstance(SplashCallback callback) {
        listener = callback;
        SplashGuideFragment fragment = new SplashGuideFragment();
        fragment.ownCallback = callback;
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this guide's own callback is let go; a newer guide's stays.
        if (listener == ownCallback) {
            listener = null;
        }
    }

    private void initGuide() {
        finishButton = rootView.findViewById(R.id.btn_finish_guide);
        finishButton.setOnClickListener(new FinishGuideClickListener(this));
        enterButton = rootView.findViewById(R.id.btn_enter_app);
        enterButton.setOnClickListener(new EnterAppClickListener(this));
        guidePager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Four images give the pager five pages; the adapter and the page listener get this same
        // array, so their last-index checks agree.
        final int[] guideImages = new int[]{
                R.drawable.guide_1,
                R.drawable.guide_2,
                R.drawable.guide_3,
                R.drawable.guide_4,
        };
        guidePager.setAdapter(new GuidePagerAdapter(this, guideImages));
        guidePager.addOnPageChangeListener(new GuidePageChangeListener(this, guideImages));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_splash_guide, container, false);
        splashContainer = rootView.findViewById(R.id.fl_splash);
        splashImage = (SimpleDraweeView) rootView.findViewById(R.id.iv_splash);
        initGuide();
        // An alpha animation from 1 to 1 changes nothing visible; it works as a two-second timer
        // whose end starts the next step.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(2000L);
        animation.setAnimationListener(new SplashAnimationListener(this));
        splashContainer.startAnimation(animation);
        return rootView;
    }

    /**
     * Calls onGuideShown right away, then fades the whole root out over one second;
     * SplashFinishListener completes the flow when the fade ends.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    final void finishGuide() {
        if (listener != null) {
            listener.onGuideShown();
        }
        rootView.animate().alpha(0)
                .setDuration(1000L)
                .setListener(new SplashFinishListener(this));
    }
}
