/*
 * Base video view that concrete players extend: it supplies the volume/brightness overlay, touch
 * and key handling, the fullscreen switch and the state callbacks, while media hooks such as
 * initialize, prepare, seekTo, position, duration, onStart, onPause and release are empty here for
 * subclasses to fill. State changes go three ways: to the ControllerView UI, to the
 * PlayerController that drives playback, and to the app's PlaybackListener. A tap toggles the
 * controls, a double tap toggles fullscreen, a horizontal swipe seeks, and a vertical drag,
 * through SeekGestureListener, changes volume or brightness.
 */
package com.duowan.vhuya.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.duowan.vhuya.DrawableRes;
import com.duowan.vhuya.IdRes;
import com.duowan.vhuya.LayoutRes;
import com.duowan.vhuya.listener.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class PlayerView extends FrameLayout implements Player {

    /**
     * These are instance constants, not static; playState begins as STATE_PAUSED.
     */
    final public int STATE_IDLE = 1;
    final public int STATE_PLAYING = 2;
    final public int STATE_PREPARING = 3;
    final public int STATE_PAUSED = 4;
    final public int STATE_COMPLETED = 5;

    public String videoPath;
    public int savedPosition; // 保存播放进度
    public int videoWidth;
    public int videoHeight;
    public boolean fullscreen; // 是否全屏
    public ControllerView controller;
    public PlaybackListener playbackListener;
    /**
     * 是否自定义全屏。为true时全屏状态只通知监听方，player不做切换，需要调用方手动处理。
     */
    public boolean customFullscreen;
    public PlayerController playerController;
    public int playState = STATE_PAUSED;
    private int savedWidth; // 全屏前的player宽度
    private int savedHeight; // 全屏前的player高度
    private int savedFlags; // 全屏前的窗口flags
    private ViewGroup.LayoutParams savedParentParams; // 全屏前的parent布局参数
    private int savedParentWidth; // 全屏前的parent宽度
    private int savedParentHeight; // 全屏前的parent高度
    private List<View> shownViews = new ArrayList<View>(); // 全屏前可见的views
    private List<View> hiddenViews = new ArrayList<View>(); // 全屏前不可见的views

    private AudioManager audioManager;
    private int maxVolume;
    /**
     * -1 means no volume or brightness gesture is under way; the first adjust call of a gesture
     * fills these in, and resetGestureState puts them back.
     */
    private int savedVolume = -1;
    private float savedBrightness = -1;
    View overlayView;
    private ImageView overlayIcon;
    private ProgressBar overlayProgress;

    /**
     * Time of the last single tap, used to spot a double tap within 300 ms.
     */
    private long lastTapTime;
    private long secondTapTime;
    private boolean controllerInitialized;
    private Handler hideHandler = new HideOverlayHandler(this);
    private GestureDetector.SimpleOnGestureListener gestureListener = new SeekGestureListener(this);
    private GestureDetector gestureDetector;
    public boolean touchable = true;
    /**
     * Taps counted since the last gap longer than 300 ms.
     */
    private int tapCount;
    private float downX;
    private float downY;
    /**
     * Offset from the down point, updated on each move and read on up to detect a swipe.
     */
    private float deltaX;
    private float deltaY;


    public PlayerView(Context context) {
        this(context, null, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initialize runs before the overlay is added, so a surface that a subclass puts at index
        // 0 stays beneath the overlay; it also runs before any subclass field initializers.
        initialize();
        initOverlay();
        // 黑色背景
        setBackgroundResource(android.R.color.black);
        gestureDetector = new GestureDetector(getContext(), gestureListener);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Gesture volume is scaled by this maximum of the music stream.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Hook for subclasses to build their surface; the constructor calls it.
     */
    public void initialize() {

    }

    @Override
    public void prepare(String url) {

    }

    @Override
    public void setVideoPathKeepPosition(String path) {
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    @Override
    public void seekTo(int timeMs) {
    }

    @Override
    public void onFullscreenChange(boolean fullscreen) {
    }

    /**
     * percent is the drag travel since the gesture began, as a share of the full range. The base
     * volume is captured only on the gesture's first call, so the steps do not add up. Example:
     * max 15, start 6 and percent 0.4 give 12 and progress 80.
     */
    void adjustVolume(float percent) {
        if (savedVolume == -1) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (savedVolume < 0) {
                savedVolume = 0;
            }

            overlayIcon.setImageResource(DrawableRes.vhuya_video_volumn_bg);
            overlayView.setVisibility(View.VISIBLE);
        }

        float gestureVolume = savedVolume + percent * maxVolume;
        if (gestureVolume > maxVolume) {
            gestureVolume = maxVolume;
        } else if (gestureVolume < 0) {
            gestureVolume = 0;
        }
        // Flags of 0 set the volume without the system volume panel, since the overlay shows the
        // level.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) gestureVolume, 0);
        overlayProgress.setProgress((int) (gestureVolume / maxVolume * 100));
    }

    /**
     * Same scheme as adjustVolume, applied to the window's screenBrightness (0..1): a start of 0.5
     * and percent 0.3 give 0.8 and progress 80. A negative value means the window follows the
     * system setting, so the gesture starts from 0.5.
     */
    void adjustBrightness(float percent) {
        if (savedBrightness < 0) {
            // 取得当前亮度
            savedBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            if (savedBrightness <= 0.00f) {
                // 默认亮度
                savedBrightness = 0.5f;
            }
            if (savedBrightness < 0.01f) {
                savedBrightness = 0.01f;
            }

            overlayIcon.setImageResource(DrawableRes.vhuya_video_brightness_bg);
            overlayView.setVisibility(View.VISIBLE);
        }
        // 手势改变后的亮度
        WindowManager.LayoutParams lpa = ((Activity) getContext()).getWindow().getAttributes();
        // Clamped to 0.01..1.0; the floor keeps the window brightness from being set to 0.
        lpa.screenBrightness = savedBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        ((Activity) getContext()).getWindow().setAttributes(lpa);

        overlayProgress.setProgress((int) (lpa.screenBrightness * 100));
    }

    /**
     * Relative seek through the overridable seekTo; no clamping is done here.
     */
    private void seekBy(int ms) {
        seekTo(getCurrentPosition() + ms);
    }

    private void initOverlay() {
        // Inflated without attaching, so it can be added with centred wrap-content params; its
        // 0..100 bar is shared by volume and brightness.
        overlayView = LayoutInflater.from(getContext()).inflate(LayoutRes.vhuya_volume_brightness_view, this, false);
        overlayIcon = (ImageView) overlayView.findViewById(IdRes.vhuya_iv_bg);
        overlayProgress = (ProgressBar) overlayView.findViewById(IdRes.vhuya_progress_bar);
        overlayProgress.setMax(100);
        overlayProgress.setProgress(0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(overlayView, lp);
    }

    private void hideViewsRecursively(View view) {
        // Player views and views already GONE are left alone and not recorded, so restoring cannot
        // show them.
        if (view instanceof VideoSurfaceView || view instanceof CorePlayerView
                || view instanceof FullscreenVideoView || view instanceof LandscapeController
                || view.getVisibility() == View.GONE) return;

        // Only leaves are hidden. Groups keep their visibility, which lets the player's own
        // ancestors stay visible while their other children disappear.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            int size = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < size; i++) {
                hideViewsRecursively(((ViewGroup) view).getChildAt(i));
            }
        } else {
            // 保存视图隐藏前的状态，使视图在恢复后保持之前的状态
            if (view.getVisibility() == View.VISIBLE)
                shownViews.add(view);
            else hiddenViews.add(view);

            view.setVisibility(View.GONE);
        }
    }

    private void hideContentViews() {
        shownViews.clear();
        hiddenViews.clear();

        // Starts from the first child of the activity's content frame, which is the root of its
        // own layout.
        hideViewsRecursively(((ViewGroup) ((Activity) getContext()).getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0));
    }

    public void restoreViewVisibility() {
        for (View v : hiddenViews) {
            // Only VISIBLE and INVISIBLE views were recorded, so the hidden ones go back to
            // INVISIBLE. The lists are not cleared, so a second call repeats the same restore.
            v.setVisibility(View.INVISIBLE);
        }

        for (View v : shownViews) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void setFullscreenMode(boolean fullscreen) {
        if (fullscreen != this.fullscreen) {
            this.fullscreen = fullscreen;
            PlayerControllerView newController = null;
            if (fullscreen) {
                // Captures the measured size, parent params and window flags; leaving fullscreen
                // restores the player at these fixed pixel sizes, not at its original layout
                // values.
                savedWidth = getWidth();
                savedHeight = getHeight();
                savedParentParams = ((ViewGroup) getParent()).getLayoutParams();
                // savedParentParams is the parent's live params object, which is set to
                // MATCH_PARENT below, so its original width and height are copied out here.
                savedParentWidth = savedParentParams.width;
                savedParentHeight = savedParentParams.height;
                savedFlags = ((Activity) getContext()).getWindow().getAttributes().flags;

                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                android.view.ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
                setLayoutParams(lp);
                android.view.ViewGroup.LayoutParams lpParent = ((ViewGroup) getParent()).getLayoutParams();
                lpParent.width = LayoutParams.MATCH_PARENT;
                lpParent.height = LayoutParams.MATCH_PARENT;
                (((ViewGroup) getParent())).setLayoutParams(lpParent);

                hideContentViews();

                newController = new LandscapeController(getContext());
            } else if (savedParentParams != null) {
                // Leaving fullscreen is undone only if this method saved state on the way in;
                // otherwise the flag flips, but nothing else changes and no controller is swapped.
                WindowManager.LayoutParams attrs = ((Activity) getContext()).getWindow().getAttributes();
                // The whole saved flags word is restored, which undoes the fullscreen flag along
                // with any other flag change made since.
                attrs.flags = savedFlags;
                ((Activity) getContext()).getWindow().setAttributes(attrs);
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                android.view.ViewGroup.LayoutParams lp = getLayoutParams();
                lp.width = savedWidth;
                lp.height = savedHeight;
                setLayoutParams(lp);
                savedParentParams.width = savedParentWidth;
                savedParentParams.height = savedParentHeight;
                (((ViewGroup) getParent())).setLayoutParams(savedParentParams);

                restoreViewVisibility();

                newController = new PortraitControllerView(getContext());
            }

            if (newController != null) {
                // Only the first controller child found is removed.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof LandscapeController || child instanceof PortraitControllerView) {
                        removeViewAt(i);
                        break;
                    }
                }

                // playerController must be set here, since it is dereferenced. attachController is
                // also called directly, because setControllerViewListener attaches only once per
                // view.
                setControllerViewListener(newController);
                newController.setPlayerListener(this);
                newController.setPlayerController(playerController);
                playerController.thumbView = newController;

                attachController();

                // Carries the duration and progress over, so the new controller starts where the
                // old one was.
                newController.refreshDuration();
                newController.setProgress(playerController.progress, playerController.duration);
                // The rate list goes over too, checked before its listener so no switch starts.
                newController.setVideoRates(playerController.videoRates, playerController.currentRate);
            }

            // Reported whether or not a controller swap happened.
            if (playbackListener != null) {
                playbackListener.onFullscreenChanged(PlayerView.this.fullscreen);
            }
        }
    }

    public void setControllerViewListener(ControllerView l) {
        controller = l;

        // attachController runs at most once, on whichever comes first of this call or
        // onAttachedToWindow with a controller set.
        if (l != null && !controllerInitialized) {
            attachController();
            controllerInitialized = true;
        }
    }

    public void attachController() {
    }

    public void setCustomFullscreen(boolean custom) {
        this.customFullscreen = custom;
    }

    public void setPlaybackEventListener(PlaybackListener l) {
        this.playbackListener = l;
    }

    public void setPlayerController(PlayerController l) {
        this.playerController = l;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (controller != null && !controllerInitialized) {
            attachController();
            controllerInitialized = true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void resetGestureState() {
        savedVolume = -1;
        savedBrightness = -1;

        // 延时隐藏音量/亮度浮层
        hideHandler.removeMessages(0);
        // The pending hide is dropped first, so the overlay hides 500 ms after the last gesture
        // ends rather than after an earlier one.
        hideHandler.sendEmptyMessageDelayed(0, 500);
    }

    public void pause() {
        playState = STATE_PAUSED;
        if (playbackListener != null) {
            playbackListener.onPlayPaused();
        }
    }

    public void start() {
        playState = STATE_PLAYING;

        if (controller != null) {
            controller.showController();
        }

        if (playbackListener != null) {
            playbackListener.onPlayStarted();
        }
    }

    /**
     * playerController.stopPlayer() is called only from paused, completed or preparing. The state
     * becomes idle in every case.
     */
    public void stop() {
        if (playerController != null && (playState == STATE_PAUSED || playState == STATE_COMPLETED
                || playState == STATE_PREPARING)) {
            playerController.stopPlayer();
        }
        playState = STATE_IDLE;

        // The listener has no stop callback; paused is the one that says playback halted.
        if (playbackListener != null) {
            playbackListener.onPlayPaused();
        }
    }

    /**
     * Base position and duration are 0; subclasses return the real values.
     */
    public int getCurrentPosition() {
        return 0;
    }


    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // getDuration is 0 in the base class, so progress is pushed only when a subclass reports a
        // positive duration.
        if (playerController != null && getDuration() > 0) {
            playerController.setProgress(getCurrentPosition(), getDuration());
        }

        if (controller != null) {
            controller.setControllerViewVisibility(false);
        }
    }

    public void onBufferProgress(int progress) {
        if (controller != null) {
            // The spinner stays until progress is exactly 100.
            controller.setLoadingViewVisibility(progress != 100);
        }

        if (playbackListener != null) {
            playbackListener.onSeekTo(progress);
        }
    }

    /**
     * The controls are shown and the state becomes STATE_PREPARING; playerController's progress is
     * touched only for a positive position.
     */
    public void onPreparing(int currentPosition) {
        if (playerController != null && currentPosition > 0) {
            playerController.setProgress(currentPosition, currentPosition);
        }

        if (controller != null) {
            controller.setControllerViewVisibility(true);
            controller.showController();
            controller.setProgress(0, currentPosition);
        }
        playState = STATE_PREPARING;
        if (playbackListener != null) {
            playbackListener.onPlayCompleted();
        }

    }

    public void onCompletion() {
        this.playState = STATE_COMPLETED;
        // post defers ShowErrorRunnable to the UI message queue, after the current callback
        // returns; it tries the next rate before it shows an error.
        post(new ShowErrorRunnable(this));
    }

    public void setProgress(int progress, int duration) {
        if (controller != null) {
            controller.setProgress(progress, duration);
        }
    }

    public void pauseControllerUpdate() {
        if (playerController != null) {
            playerController.pauseUpdate();
        }
    }

    @Override
    public void onReplay() {
    }

    @Override
    public void replay() {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    /**
     * Anything but playing counts as paused, so the play button can start a stopped or finished
     * video again.
     */
    @Override
    public boolean isPaused() {
        return !isPlaying();
    }

    @Override
    public boolean isInPlaybackState() {
        return false;
    }

    /**
     * The source is opening: the spinner shows, and the load is counted and told to the app.
     */
    public void onLoading() {
        if (controller != null) {
            controller.setLoadingViewVisibility(true);
        }
        if (playerController != null) {
            playerController.notifyLoading();
        }
    }

    /**
     * The engine plays. The states from here on are the ones CorePlayerView reads: 1 playing,
     * 2 paused, 3 completed, 4 idle, 5 stopped or failed.
     */
    public void resetState() {
        playState = 1;
        if (controller != null) {
            controller.setLoadingViewVisibility(false);
        }
        if (playerController != null) {
            playerController.notifyPlaying();
        }
        if (playbackListener != null) {
            playbackListener.onPlayStarted();
        }
    }

    /**
     * The engine paused; start resumes from state 2.
     */
    public void onVideoStart() {
        playState = 2;
        if (controller != null) {
            controller.showController();
        }
        if (playbackListener != null) {
            playbackListener.onPlayPaused();
        }
    }

    /**
     * The engine stopped; start opens the source again from state 5.
     */
    public void onBufferStart() {
        playState = 5;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }


    @Override
    public void setVideoPath(String path) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first down of a key is handled; repeats and key-ups go straight to super.
        boolean firstDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (firstDown) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_SPACE:
                    if (isPlaying()) {
                        // playerController must be non-null for these keys, since it is used
                        // without a check.
                        playerController.pausePlayer();
                    } else {
                        playerController.startPlayer();
                    }
                    if (controller != null) {
                        controller.showController();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    playerController.startPlayer();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    playerController.pausePlayer();
                    return true;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                case KeyEvent.KEYCODE_CAMERA:
                    // Volume, mute and camera keys pass through, so the system handles them.
                    return super.dispatchKeyEvent(event);
                case KeyEvent.KEYCODE_BACK: {
                    // Back leaves fullscreen first, through the controller when there is one so
                    // its UI follows. Outside fullscreen it pauses a playing video, and it reaches
                    // super for the activity only otherwise.
                    if (fullscreen) {
                        if (controller != null) {
                            controller.setFullscreen(!fullscreen);
                        } else {
                            setFullscreenMode(!fullscreen);
                        }
                        return true;
                    } else {
                        if (isPlaying()) {
                            playerController.pausePlayer();
                            if (controller != null) {
                                controller.showController();
                            }
                            return true;
                        }
                    }
                    break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches go on to the parent.
        if (!touchable) return false;

        // Events the detector reports as handled end here; the rest go on to the tap and swipe
        // logic below.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Taps more than 300 ms apart start a new count.
                if (System.currentTimeMillis() - lastTapTime > 300) {
                    tapCount = 0;
                }
                tapCount++;
                break;
            }
            case MotionEvent.ACTION_UP: {
                float upX = event.getX();
                float upY = event.getY();
                // A press that moved less than 5 px on both axes counts as a tap. Example: a tap
                // at 0 ms sets lastTapTime to 0; a second up at 250 ms has tapCount 2 and 250 <
                // 300, so fullscreen toggles. A third quick tap does nothing.
                if (Math.abs(upX - downX) < 5 && Math.abs(upY - downY) < 5) {
                    if (tapCount == 1) {
                        lastTapTime = System.currentTimeMillis();
                        if (controller != null) {
                            controller.toggleControllerVisibility();
                        }
                    } else if (tapCount == 2) {
                        // 判断双击事件
                        secondTapTime = System.currentTimeMillis();
                        if (secondTapTime - lastTapTime < 300) {
                            // 双击切换全屏
                            if (controller != null) {
                                controller.setFullscreen(!fullscreen);
                            } else {
                                setFullscreenMode(!fullscreen);
                            }
                        }
                    }
                } else if (Math.abs(deltaX) > 100 && Math.abs(deltaX) > 3 * Math.abs(deltaY)) {
                    // A swipe needs more than 100 px of sideways travel, at over three times the
                    // vertical travel: dx 150 with dy 40 passes (150 > 120) and seeks forward 10
                    // s.
                    if (deltaX > 100) {
                        // 向右滑动快进10s
                        seekBy(10000);

                    } else if (deltaX < -100) {
                        // 向左滑动快退6s
                        seekBy(-6000);
                    }
                }
                // Runs on every up, tap or not, so each gesture reads volume and brightness
                // afresh.
                resetGestureState();
                break;
            }
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getX() - downX;
                deltaY = event.getY() - downY;
                break;
        }

        // Consuming the down event is what brings the later move and up events here.
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (controller != null) {
            controller.toggleControllerVisibility();
        }

        // Not consumed, so the trackball event still reaches other handlers.
        return false;
    }

}
