/*
 * Plays a video URI with Android's MediaPlayer onto this SurfaceView and implements Player on top
 * of it. setVideoPath parses the path and calls openVideo, which builds a fresh MediaPlayer,
 * installs the listener fields and prepares asynchronously. The other Player methods check
 * isInPlaybackState before using the player. Seeks requested too early wait in seekWhenReady,
 * while currentState and targetState record where playback is and where callers want it.
 * setFullscreen resizes the view, changes window flags and orientation, and hides the activity's
 * other leaf views, remembering them for restoration. onMeasure keeps the video's aspect ratio
 * within the space given.
 */
package com.duowan.vhuya.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.VideoView;

import com.duowan.vhuya.listener.ControlListener;
import com.duowan.vhuya.listener.PlaybackListener;
import com.duowan.vhuya.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class VideoSurfaceView extends SurfaceView implements Player {
  // currentState is the current state, targetState the state a caller wants to reach:
  // -1 error, 0 idle, 1 preparing, 3 playing, 4 paused.
  private int currentState;
  private int targetState;

  // All the stuff we need for playing and showing a video
  private Uri videoUri;
  /**
   * openVideo returns early while this or videoUri is null; the player draws into it through
   * setDisplay.
   */
  private SurfaceHolder surfaceHolder;
  private MediaPlayer mediaPlayer;
  /**
   * 0 until the first player is created. That player's session id is then kept and handed to every
   * later MediaPlayer, so successive players share one audio session.
   */
  private int audioSessionId;
  /**
   * Read by onMeasure; while either is 0 the view takes its default size from the measure spec.
   */
  private int videoWidth;
  private int videoHeight;

  private int seekWhenReady; // recording the seek position while preparing
  private int bufferPercent; // Buffer update position from MediaPlayer

  // container activity
  private Context context;
  /**
   * Request headers, passed to setDataSource only on API 14 and up.
   */
  private Map<String, String> headers;
  /**
   * Message 0 is posted by start and removed by stop and releaseMediaPlayer, so this must be set
   * before those run.
   */
  Handler eventHandler;
  /**
   * Optional; every use checks it for null.
   */
  private ControllerView controllerView;
  // Listeners outside
  private PlaybackListener playbackEventListener;
  private ControlListener stateChangeListener;
  private PlayerController playerController;

  // Control for fullscreen
  private int savedWidth;
  /**
   * Laid-out pixel size captured on entering fullscreen and put back as layout params on leaving;
   * it is 0 until fullscreen was entered once.
   */
  private int savedHeight;
  /**
   * Leaf views hidden on entering fullscreen that were INVISIBLE beforehand.
   */
  private List<View> hiddenViews = new ArrayList<View>();
  /**
   * Leaf views hidden on entering fullscreen that were VISIBLE beforehand.
   */
  private List<View> visibleViews = new ArrayList<View>();

  /**
   * openVideo installs these on each new MediaPlayer, so changing one later affects only players
   * opened afterwards.
   */
  MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
  MediaPlayer.OnPreparedListener preparedListener;
  private MediaPlayer.OnCompletionListener completionListener;
  private MediaPlayer.OnInfoListener infoListener;
  private MediaPlayer.OnErrorListener errorListener;
  private MediaPlayer.OnBufferingUpdateListener bufferingListener;

  protected VideoSurfaceView() {
    super(null);
  }

  private void openVideo() {
    if (videoUri == null || surfaceHolder == null) {
      // Not ready for playback just yet, will try again later
      return;
    }
    // Releasing with false keeps targetState, so a state callers asked for earlier survives the
    // reopen.
    releaseMediaPlayer(false);
    try {
      mediaPlayer = new MediaPlayer();

      if (audioSessionId != 0) {
        mediaPlayer.setAudioSessionId(audioSessionId);
      } else {
        audioSessionId = mediaPlayer.getAudioSessionId();
      }

      mediaPlayer.setOnPreparedListener(preparedListener);

      mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);

      mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
      mediaPlayer.setOnCompletionListener(completionListener);
      mediaPlayer.setOnInfoListener(infoListener);
      mediaPlayer.setOnErrorListener(errorListener);

      // Reset so the new source's buffering starts from 0 percent.
      bufferPercent = 0;

      if (Build.VERSION.SDK_INT < 14) {
        mediaPlayer.setDataSource(context, videoUri);
      } else {
        mediaPlayer.setDataSource(context, videoUri, headers);

      }

      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setDisplay(surfaceHolder);
      // Keeps the screen on while the video plays.
      mediaPlayer.setScreenOnWhilePlaying(true);
      mediaPlayer.prepareAsync();
      currentState = 1;

      if (stateChangeListener != null) {
        stateChangeListener.onControllerShown();
      }

      if (playerController != null) {
        playerController.notifyLoading();
      }

      // prepareAsync returns before the player is ready and currentState is 1, so start only
      // records 3 as the target here.
      start();
    } catch (IOException ex) {
      Logger.log("Unable to open content: " + videoUri);
      currentState = -1;
      targetState = -1;

      if (stateChangeListener != null) {
        stateChangeListener.onControllerHidden();
      }
    }
  }

  /**
   * Hides every leaf view under siblingView, recording each one by its prior visibility. Instances
   * of this class and LandscapeController are skipped, as is any GONE view with its whole subtree.
   * A ViewGroup with children is only descended into, never hidden itself, so the containers
   * around this view stay visible while their other leaves go. An empty ViewGroup counts as a
   * leaf.
   */
  private void hideSiblingViews(View siblingView) {
    if (!(siblingView instanceof VideoSurfaceView) && !(siblingView instanceof LandscapeController)
            && siblingView.getVisibility() != View.GONE) {
      // Recursion depth equals the depth of the view tree.
      if (siblingView instanceof ViewGroup && ((ViewGroup) siblingView).getChildCount() > 0) {
        int childCount = ((ViewGroup) siblingView).getChildCount();
        for (int i = 0; i < childCount; i++) {
          hideSiblingViews(((ViewGroup) siblingView).getChildAt(i));
        }
      } else {
        if (siblingView.getVisibility() == View.VISIBLE) {
          visibleViews.add(siblingView);
        } else {
          hiddenViews.add(siblingView);
        }
        siblingView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The controller gets this view and is enabled only when playback is ready.
   */
  private void attachController() {
    if (controllerView != null) {
      controllerView.setControllerView(VideoSurfaceView.this);
      controllerView.setControllerEnabled(isInPlaybackState());
    }
  }

  /**
   * reset then release, then back to state 0. clearTargetState true, from release, also drops the
   * wanted state; false, from openVideo, keeps it. Audio focus is given up only when a player
   * existed.
   */
  private void releaseMediaPlayer(boolean clearTargetState) {
    eventHandler.removeMessages(0);
    if (mediaPlayer != null) {
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
      currentState = 0;
      if (clearTargetState) {
        targetState = 0;
      }
      AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      am.abandonAudioFocus(null);
    }
  }

  @Override
  public void setVideoPathKeepPosition(String path) {
    // Must be read before setVideoPath, which releases the old player and zeroes seekWhenReady;
    // afterwards the new player is preparing and this would give 0. For example, at 42000 ms
    // seekWhenReady ends at 42000. An empty path leaves the player alone but still sets
    // seekWhenReady.
    int currentPosition = getCurrentPosition();
    setVideoPath(path);
    seekWhenReady = currentPosition;
  }

  /**
   * Adjust the size of the video
   * fullscreen: fullmode or not
   */
  @Override
  public void setFullscreen(boolean fullscreen) {
    if (fullscreen) {
      // getContext() must be an Activity for the casts below. For example, a laid-out size of 1080
      // by 608 is kept here and restored exactly on leaving.
      savedWidth = getWidth();
      savedHeight = getHeight();
      ((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      ViewGroup.LayoutParams layoutParams = getLayoutParams();
      layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      setLayoutParams(layoutParams);

      // Clearing first means leaving fullscreen restores only the views hidden by the latest
      // entry.
      visibleViews.clear();
      hiddenViews.clear();
      // The walk starts at the first child of the activity's content frame.
      hideSiblingViews(((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()
              .findViewById(android.R.id.content)).getChildAt(0));
    } else {
      ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      ViewGroup.LayoutParams layoutParams = getLayoutParams();
      layoutParams.width = savedWidth;
      layoutParams.height = savedHeight;
      setLayoutParams(layoutParams);
      // Views that were INVISIBLE return to INVISIBLE and visible ones to VISIBLE; views that were
      // GONE were never recorded and stay GONE.
      for (View view : hiddenViews) {
        view.setVisibility(View.INVISIBLE);
      }
      for (View view : visibleViews) {
        view.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void seekTo(int millis) {
    // In playback the seek goes straight to the player and clears any pending seek. Otherwise the
    // position waits in seekWhenReady, and a later seek overwrites an earlier one.
    if (isInPlaybackState()) {
      mediaPlayer.seekTo(millis);
      seekWhenReady = 0;
      if (playbackEventListener != null) {
        playbackEventListener.onSeekTo(millis);
      }
    } else {
      seekWhenReady = millis;
    }
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
  }

  /**
   * Reports VideoView's class name so accessibility services treat this view as a video view.
   */
  @Override
  public CharSequence getAccessibilityClassName() {
    return VideoView.class.getName();
  }

  /**
   * 0 whenever not in playback: no player, idle, preparing or error.
   */
  public int getCurrentPosition() {
    if (isInPlaybackState()) {
      return mediaPlayer.getCurrentPosition();
    } else {
      return 0;
    }
  }

  @Override
  public int getDuration() {
    if (isInPlaybackState()) {
      return mediaPlayer.getDuration();
    }

    // -1 marks an unknown duration; getCurrentPosition gives 0 in the same case.
    return -1;
  }

  @Override
  public void start() {
    // Acts only in states 2, 3 or 4, but targetState becomes 3 on every call, so a start during
    // preparing is still recorded.
    if (isInPlaybackState()) {
      Logger.log("start play video " + videoUri.getPath());
      mediaPlayer.start();
      if (playbackEventListener != null) {
        playbackEventListener.onPlayStarted();
      }
      if (controllerView != null) {
        controllerView.showController();
        // Removing first keeps at most one message 0 queued.
        eventHandler.removeMessages(0);
        eventHandler.sendEmptyMessage(0);
      }
      // onControllerLocked and notifyPlaying fire only when coming from state 2; resuming from 4,
      // or calling again while at 3, skips them.
      if (currentState == 2) {
        if (stateChangeListener != null) {
          stateChangeListener.onControllerLocked();
        }
        if (playerController != null) {
          playerController.notifyPlaying();
        }
      }
      if (controllerView != null) {
        controllerView.setThumbnailViewVisibility(false);
      }
      currentState = 3;
    }
    targetState = 3;
  }

  @Override
  public void pause() {
    // currentState becomes 4 only if the player was really playing. Yet onPlayPaused fires on
    // every call in playback, and targetState is 4 either way.
    if (isInPlaybackState()) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
        currentState = 4;
      }
      if (playbackEventListener != null) {
        playbackEventListener.onPlayPaused();
      }
    }
    targetState = 4;
  }

  @Override
  public void stop() {
    // Unlike releaseMediaPlayer, this stops the player without reset and clears both states; audio
    // focus is given up only if a player existed.
    eventHandler.removeMessages(0);
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
      currentState = 0;
      targetState = 0;
      AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      am.abandonAudioFocus(null);
    }
    // The listener has no stop callback; paused is the one that says playback halted.
    if (playbackEventListener != null) {
      playbackEventListener.onPlayPaused();
    }
  }

  @Override
  public void replay() {
  }

  @Override
  public void release() {
    // true also clears targetState, so no wanted state carries into a later openVideo.
    releaseMediaPlayer(true);
  }

  @Override
  public boolean isPlaying() {
    return isInPlaybackState() && mediaPlayer.isPlaying();
  }

  @Override
  public boolean isInPlaybackState() {
    // True only with a player in state 2, 3 or 4. Preparing (1) counts as not ready, so seekTo,
    // start, pause and the position getters do not touch a preparing player.
    return (mediaPlayer != null && currentState != -1 && currentState != 0
            && currentState != 1);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The controller is bound only once this view is in a window.
    attachController();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back, volume, menu and call keys go straight to the superclass, so the system keeps handling
    // them.
    boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
            && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
            && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
            && keyCode != KeyEvent.KEYCODE_ENDCALL;
    // Other keys act only in playback with a controller. Media keys are consumed here; any other
    // key toggles the controller and still reaches the superclass.
    if (isInPlaybackState() && isKeyCodeSupported && controllerView != null) {
      // Headset hook and play/pause toggle playback: the controller is shown on pause and hidden
      // on start.
      if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
        if (mediaPlayer.isPlaying()) {
          pause();
          controllerView.setControllerViewVisibility(true);
        } else {
          start();
          controllerView.setControllerViewVisibility(false);
        }
        return true;
      } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
        if (!mediaPlayer.isPlaying()) {
          start();
          controllerView.setControllerViewVisibility(false);
        }
        return true;
      } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
        if (mediaPlayer.isPlaying()) {
          pause();
          controllerView.setControllerViewVisibility(true);
        }
        return true;
      } else {
        controllerView.toggleControllerVisibility();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed && controllerView != null) {
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Fits the video's aspect ratio into the measure spec. With both sides exact, the side that
    // would overflow shrinks.
    int widthMeasureMode = View.MeasureSpec.EXACTLY, heightMeasureMode = View.MeasureSpec.EXACTLY;

    int width = getDefaultSize(videoWidth, widthMeasureSpec);
    // While the video size is 0, getDefaultSize gives the spec size, or 0 when the spec is
    // unspecified.
    int height = getDefaultSize(videoHeight, heightMeasureSpec);
    if (videoWidth > 0 && videoHeight > 0) {

      widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
      heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
      int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

      if (widthMeasureMode == MeasureSpec.EXACTLY && heightMeasureMode == MeasureSpec.EXACTLY) {

        // the size is fixed
        width = widthSpecSize;
        height = heightSpecSize;

        // for compatibility, we adjust size based on aspect ratio
        if (videoWidth * height < width * videoHeight) {
          width = height * videoWidth / videoHeight;
        } else if (videoWidth * height > width * videoHeight) {
          height = width * videoHeight / videoWidth;
        }
      } else if (widthMeasureMode == MeasureSpec.EXACTLY) {
        // only the width is fixed, adjust the height to match aspect ratio if
        // possible
        width = widthSpecSize;
        // For example, width 800 with a 1920x1080 video gives height 450, cut to the AT_MOST limit
        // if larger.
        height = width * videoHeight / videoWidth;
        if (heightMeasureMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
          // not enough space, clip the height
          height = heightSpecSize;
        }
      } else if (heightMeasureMode == MeasureSpec.EXACTLY) {
        // only the height is fixed, adjust the width to match aspect ratio if
        // possible
        height = heightSpecSize;
        width = height * videoWidth / videoHeight;
        if (widthMeasureMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
          // not enough space, clip the width
          width = widthSpecSize;

        }
      } else {
        // neither the width nor the height are fixed, try to use actual video
        // size
        width = videoWidth;
        // For example, a 1920x1080 video under AT_MOST 1280x1280: the height fits, the width is
        // cut to 1280 and the height becomes 720.
        height = videoHeight;
        if (heightMeasureMode == MeasureSpec.AT_MOST && height > heightSpecSize) {
          // too tall, decrease both width and height
          height = heightSpecSize;
          width = height * videoWidth / videoHeight;
        }
        if (widthMeasureMode == MeasureSpec.AT_MOST && width > widthSpecSize) {
          // too wide, decrease both width and height
          width = widthSpecSize;
          height = width * videoHeight / videoWidth;
        }
      }
    }

    setMeasuredDimension(width, height);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Any touch in playback toggles the controller. Returning false leaves the event unconsumed,
    // and Android then sends no further events of that gesture here, so one tap toggles once.
    if (isInPlaybackState() && controllerView != null) {
      controllerView.toggleControllerVisibility();
    }
    return false;
  }

  @Override
  public boolean onTrackballEvent(MotionEvent ev) {
    // Trackball events toggle the controller the same way, also without consuming the event.
    if (isInPlaybackState() && controllerView != null) {
      controllerView.toggleControllerVisibility();
    }
    return false;
  }

  public void setControllerViewListener(ControllerView controllerView) {
    // Only stores the reference; binding happens in onAttachedToWindow, so a controller set after
    // attachment is not bound there.
    this.controllerView = controllerView;
  }

  public void setPlaybackEventListener(PlaybackListener playbackEventListener) {
    this.playbackEventListener = playbackEventListener;
  }

  public void setPlayerController(PlayerController playerController) {
    this.playerController = playerController;
  }

  public void setPlayerStateChangeListener(ControlListener playerStateChangeListener) {
    this.stateChangeListener = playerStateChangeListener;
  }

  @Override
  public void setVideoPath(String path) {
    // Null or empty paths are ignored. A new path drops any pending seek before openVideo starts
    // preparation, and layout is requested because the measured size depends on the video size.
    if (!TextUtils.isEmpty(path)) {
      videoUri = Uri.parse(path);
      seekWhenReady = 0;
      openVideo();
      requestLayout();
      invalidate();
    }
  }

}
