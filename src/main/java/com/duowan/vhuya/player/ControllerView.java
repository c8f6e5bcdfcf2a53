package com.duowan.vhuya.player;

import android.graphics.Bitmap;
import android.view.View;

import com.duowan.vhuya.model.VideoDetail;

import java.util.List;

/**
 * Controller UI driven by PlayerView: progress, loading, errors, fullscreen and visibility.
 */
public interface ControllerView {

    void setDuration(long duration);

    void toggleControllerVisibility();

    void setLoadingViewVisibility(boolean visible);

    void setControllerEnabled(boolean enabled);

    /**
     * 显示或隐藏错误信息
     *
     * @param show
     * @param errorMsg
     */
    void setErrorViewVisibility(boolean show, String errorMsg);

    /**
     * 设置播放进度
     *
     * @param progress
     * @param duration
     */
    void setProgress(int progress, int duration);

    /**
     * 全屏模式切换
     *
     * @param fullscreen : 是否显示全屏 true 全屏 false 非全屏
     */
    void setFullscreen(boolean fullscreen);

    /**
     * 设置播放view
     *
     * @param controlView
     */
    void setControllerView(View controlView);

    /**
     * 设置缩略图
     *
     * @param bitmap
     */
    void setThumbnailImageBitmap(Bitmap bitmap);

    /**
     * 设置缩略图是否可见
     *
     * @param show
     */
    void setThumbnailViewVisibility(boolean show);

    /**
     * 设置顶部栏是否可见
     *
     * @param show
     */
    void setTopBarViewVisibility(boolean show);

    /**
     * 控制栏是否可见
     *
     * @param visible
     */
    void setControllerViewVisibility(boolean visible);

    /**
     * PlayerView calls this after play and pause changes, and while preparing, to bring the
     * controls up.
     */
    void showController();

    /**
     * 设置清晰度
     *
     * @param videoDetails
     */
    void setVideoRate(List<VideoDetail> videoDetails);
}
