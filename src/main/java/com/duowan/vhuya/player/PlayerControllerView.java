/*
 * On-screen playback controls built as a FrameLayout: setControllerView inflates a
 * subclass-supplied layout and binds its buttons, seek bar, barrage input and quality selector,
 * then the ControllerView methods switch loading, error, thumbnail and control states. Player
 * state and start/pause go through the Player listener, which must be set before methods that
 * query it. Control visibility lives in controlsVisible and is frozen by locked; auto-hide is a
 * delayed message on a Handler built around this view, and each show restarts it. The quality
 * popup is built lazily from a panel that setVideoRates or setVideoRate inflates.
 */
package com.duowan.vhuya.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.vhuya.ColorStateRes;
import com.duowan.vhuya.IdRes;
import com.duowan.vhuya.LayoutRes;
import com.duowan.vhuya.model.VideoDetail;
import com.duowan.vhuya.util.DimenUtil;
import com.duowan.vhuya.util.TimeFormatter;

import java.util.List;

/**
 * 播放控制视图
 */
public abstract class PlayerControllerView extends FrameLayout implements ControllerView {

    /**
     * Message code that showControls posts with a delay; each showControls call removes any
     * pending one first, so only the latest delay counts.
     */
    private static final int MSG_HIDE_CONTROLLER = 0x01;// 隐藏视图消息
    /**
     * Milliseconds the controls stay up when shown through showControlsDefault, which
     * toggleControllerVisibility and setControllerViewVisibility(true) use.
     */
    private static final int DURATION_SHORT = 3000;// 显示播放条、按钮时长

    /**
     * Read only in bindViews, where a true isFullscreenDisabled hides the fullscreen button; may
     * be null.
     */
    PlayerController controller;// 播放控制接口
    /**
     * Queried for ready, paused and duration and told to start or pause; several methods call it
     * without a null check, so it must be set before them.
     */
    Player listener;// 播放器接口
    private View rootView;// 根视图
    private View loadingView;// 缓冲视图
    ImageView thumbnail;// 视频封面视图
    TextView playTimeText;// 播放当前时间
    private TextView durationText;// 视频时间总长度
    TextView rateText;// 当前码流清晰度
    private TextView errorText;// 视频播放错误提示
    private TextView titleText;// 视频标题
    ImageButton fullscreenButton;// 全屏按钮
    private ImageButton playButton;// 视频播放/暂停按钮
    private ImageButton backButton;// 返回按钮
    private ImageButton shareButton;// 分享按钮
    private SeekBar seekBar;// 拖动条
    EditText barrageInput;// 弹幕输入框
    private View sendBarrageView;// 发送弹幕视图
    private View topBar;// 顶部视图
    private View bottomBar;// 底部视图
    private CheckBox barrageCheck;// 弹幕按钮
    /**
     * True between showBars and hideBars; starts false to match the bars bound as GONE, and
     * decides which way toggleControllerVisibility goes.
     */
    private boolean controlsVisible;//视图显示/隐藏标记
    /**
     * While true, showControls and hideControls return at once, so whatever is on screen stays.
     */
    public boolean locked;//视图显示/隐藏锁定标记
    /**
     * When true, setControllerView inflates and binds the layout but neither adds it as a child
     * nor attaches this view to a parent; it is also the flag passed to createControlView.
     */
    private boolean attached;
    public boolean playerLocked;
    /**
     * While true, setProgress leaves the seek bar and play time text untouched.
     */
    boolean dragging;//拖动条标记
    /**
     * Read only by showBars, so a change affects the next show, not bars already on screen.
     */
    private boolean showTopBar = true;// 是否显示顶部栏,默认显示
    /**
     * Created by the first toggleRatePopup call and reused afterwards.
     */
    private PopupWindow ratePopup;//码流弹出框
    /**
     * Inflated anew by each setVideoRates or setVideoRate call with a non-empty list;
     * toggleRatePopup needs it to exist.
     */
    private View ratePanel;//码流面板
    /**
     * Built around this view; it receives the MSG_HIDE_CONTROLLER messages posted by showControls.
     */
    private final Handler handler = new ControllerHandler(this);//handler消息
    private final View.OnClickListener backListener = new BackClickListener(this);//返回按钮监听器
    private final View.OnClickListener errorListener = new PlayClickListener(this);//错误信息监听器
    private final View.OnClickListener playListener = new ShowControlsClickListener(this);//播放按钮监听器
    private final View.OnClickListener fullscreenListener = new FullscreenClickListener(this);//全屏按钮监听器
    private final View.OnClickListener shareListener = new NoOpClickListener(this);//分享按钮监听器
    private final View.OnClickListener rateListener = new ControlClickListener(this);//码流按钮监听器
    private final View.OnClickListener sendListener = new SubmitClickListener(this);//发送弹幕监听器
    private final RadioGroup.OnCheckedChangeListener rateGroupListener = new QualityChangeListener(this);//码流改变监听器
    private final CompoundButton.OnCheckedChangeListener barrageListener = new BarrageCheckListener(this);//弹幕显示监听器
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);//拖动条监听器

    public PlayerControllerView(Context context) {
        super(context);
    }

    final void showControlsDefault() {
        showControls(DURATION_SHORT);
    }

    /**
     * Hides the play button and controls so only the buffering indicator is left;
     * setLoadingViewVisibility calls it only on a real change.
     */
    private void showLoading() {
        playButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        hideControls();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The error text and the thumbnail are kept apart: showing the thumbnail clears the error, and
     * showErrorMessage hides the thumbnail.
     */
    private void showThumbnail() {
        hideErrorMessage();
        thumbnail.setVisibility(View.VISIBLE);
    }

    private void hideThumbnail() {
        thumbnail.setVisibility(View.GONE);
    }

    private void hideErrorMessage() {
        errorText.setVisibility(View.GONE);
    }

    /**
     * An error replaces every other state: loading, thumbnail and controls are all removed,
     * leaving the message, which carries errorListener.
     */
    private void showErrorMessage(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
        hideLoading();
        hideThumbnail();
        hideControls();
    }

    /**
     * Looks up each child by id in the newly inflated layout and wires the listeners created at
     * construction; the bars start GONE to match controlsVisible being false. The bars, errorText,
     * thumbnail, loading view, rate text, fullscreen button and barrage check are used without
     * null checks, so every layout must contain them.
     */
    private void bindViews(View view) {
        topBar = view.findViewById(IdRes.vhuya_top_bar);
        topBar.setVisibility(View.GONE);
        bottomBar = view.findViewById(IdRes.vhuya_bottom_bar);
        bottomBar.setVisibility(View.GONE);
        errorText = (TextView) view.findViewById(IdRes.vhuya_tv_error_tip);
        thumbnail = (ImageView) view.findViewById(IdRes.vhuya_iv_thumbnail);
        loadingView = view.findViewById(IdRes.vhuya_progress_bar);
        titleText = (TextView) view.findViewById(IdRes.vhuya_tv_title);
        rateText = (TextView) view.findViewById(IdRes.vhuya_tv_rate);
        rateText.setOnClickListener(rateListener);
        errorText.setOnClickListener(errorListener);
        playButton = (ImageButton) view.findViewById(IdRes.vhuya_btn_play);
        playButton.setVisibility(View.GONE);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(playListener);
        }
        backButton = (ImageButton) view.findViewById(IdRes.vhuya_btn_back);
        if (backButton != null) {
            backButton.setOnClickListener(backListener);
        }
        shareButton = (ImageButton) view.findViewById(IdRes.vhuya_btn_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(shareListener);
        }
        fullscreenButton = (ImageButton) view.findViewById(IdRes.vhuya_btn_full_screen);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(fullscreenListener);
        }
        seekBar = (SeekBar) view.findViewById(IdRes.vhuya_seekbar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // Starts at 100 until setDuration replaces the max with the real duration.
            seekBar.setMax(100);
        }
        barrageCheck = (CheckBox) view.findViewById(IdRes.vhuya_cb_barrage);
        if (barrageCheck != null) {
            barrageCheck.setOnCheckedChangeListener(barrageListener);
        }
        barrageInput = (EditText) view.findViewById(IdRes.vhuya_et_barrage);
        sendBarrageView = view.findViewById(IdRes.vhuya_send_barrage);
        if (sendBarrageView != null) {
            sendBarrageView.setOnClickListener(sendListener);
        }
        durationText = (TextView) view.findViewById(IdRes.vhuya_tv_duration);
        playTimeText = (TextView) view.findViewById(IdRes.vhuya_tv_play_time);
        // The fullscreen button's selected state mirrors the requested orientation at bind time:
        // landscape selects it, anything else clears it; the context must be an Activity for the
        // cast.
        if ((controller != null) && (controller.isFullscreenDisabled())) {
            fullscreenButton.setVisibility(View.GONE);
        } else {
            if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                fullscreenButton.setVisibility(View.VISIBLE);
                fullscreenButton.setSelected(true);
            } else {
                fullscreenButton.setVisibility(View.VISIBLE);
                fullscreenButton.setSelected(false);
            }
        }
        // The barrage toggle is restored from the private "player" preferences, default false; the
        // listener is already attached, so a restored value differing from the layout's state
        // fires barrageListener.
        SharedPreferences share = getContext().getSharedPreferences("player", Context.MODE_PRIVATE);
        boolean isShowBarrage = share.getBoolean("show_barrage", false);
        barrageCheck.setChecked(isShowBarrage);
    }

    /**
     * The flag goes to the subclass's createControlView as is; the result becomes rootView and is
     * bound before being returned.
     */
    private View inflateView(boolean fullscreen) {
        rootView = createControlView(fullscreen);
        bindViews(rootView);
        return rootView;
    }

    /**
     * 创建控制布局
     */
    public abstract View createControlView(boolean isPlaying);

    /**
     * 将控制视图添加到 view 的父视图上
     */
    private void attachToParent(View view) {
        // Adds this view, sized to fill, to the parent of the given view only when not attached,
        // not already parented and given a view; that parent must be a ViewGroup.
        if (attached) {
        } else if (getParent() == null && view != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            if (params == null) {
                ((ViewGroup) view.getParent()).addView(this);
            } else {
                ((ViewGroup) view.getParent()).addView(this, params);
            }
        }
    }

    /**
     * Landscape controllers place the popup at the rate text's left edge, raised so its bottom
     * sits DimenUtil.dpToPx(40) above this view's bottom; portrait ones drop it below the rate
     * text. The flag picks the height source: false uses the measured height, needed on first show
     * when the panel has not been laid out and getHeight would still be 0.
     */
    private void showRatePopup(boolean isShown) {
        if (this instanceof LandscapeController) {
            if (isShown) {
                // Example: view height 1080, panel height 300 and dpToPx returning 120 give y =
                // 1080 - 300 - 120 = 660.
                ratePopup.showAtLocation(rateText, Gravity.LEFT | Gravity.TOP, rateText.getLeft(), getHeight() - ratePanel.getHeight() - DimenUtil.dpToPx(getContext(), 40));
            } else {
                int ratePanelHeight = ratePanel.getMeasuredHeight();
                ratePopup.showAtLocation(rateText, Gravity.LEFT | Gravity.TOP, rateText.getLeft(), getHeight() - ratePanelHeight - DimenUtil.dpToPx(getContext(), 40));
            }
        } else if (this instanceof PortraitControllerView) {
            ratePopup.showAsDropDown(rateText);
        }
    }

    /**
     * Makes this view focusable, in touch mode too, while letting descendants take focus first,
     * then asks for focus.
     */
    private void requestControllerFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Does nothing when locked or already hidden; otherwise hides the bars and any open rate
     * popup.
     */
    public void hideControls() {
        if (locked) {
            return;
        }
        if (controlsVisible) {
            hideBars();
            controlsVisible = false;
        }
    }

    private void showBars() {
        if (showTopBar) {
            topBar.setVisibility(View.VISIBLE);
        }
        bottomBar.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * The play button is hidden only when the player is not ready or is paused; with no listener
     * set it keeps its current visibility.
     */
    private void hideBars() {
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        if (listener != null) {
            if (!listener.isReady() || listener.isPaused()) {
                playButton.setVisibility(View.GONE);
            }
        }
        dismissRatePopup();
    }

    /**
     * Shows the bars once, then restarts the auto-hide timer: any pending hide message is removed
     * and, unless millisecond is 0, a new one is posted after that delay. Example:
     * showControls(3000) then showControls(0) one second later leaves the controls up with no hide
     * pending.
     */
    public void showControls(int millisecond) {
        if (locked) {
            return;
        }
        if (!controlsVisible) {
            if (playButton != null) {
                playButton.requestFocus();
            }
            showBars();
            controlsVisible = true;
        }
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        if (millisecond != 0) {
            Message msg = handler.obtainMessage(MSG_HIDE_CONTROLLER);
            handler.sendMessageDelayed(msg, millisecond);
        }
    }

    /**
     * Flips the player between paused and playing, then refreshes the play button's selected state
     * through showController.
     */
    final void togglePlayPause() {
        if (listener.isPaused()) {
            listener.start();
        } else {
            listener.pause();
        }
        showController();
    }

    /**
     * On first use builds the popup around ratePanel, measures the panel so showRatePopup(false)
     * has a height, and shows it; later calls only reshow it when it is not already showing.
     * showControls(0) then keeps the controls up with no auto-hide while the popup is open; hiding
     * the bars dismisses it.
     */
    final void toggleRatePopup() {
        if (ratePopup != null) {
            if (!ratePopup.isShowing()) {
                showRatePopup(true);
            }
        } else {
            // The last argument makes the popup focusable; with outside touches enabled and a
            // background drawable set, a touch outside the panel closes it.
            ratePopup = new PopupWindow(ratePanel, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ratePopup.setTouchable(true);
            ratePopup.setOutsideTouchable(true);
            ratePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            ratePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            ratePanel.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            showRatePopup(false);
        }
        showControls(0);
    }

    private void dismissRatePopup() {
        if (ratePopup != null && ratePopup.isShowing()) {
            ratePopup.dismiss();
        }
    }

    /**
     * Empty hook that toggleControllerVisibility calls with the state before it flips; subclasses
     * may override it.
     */
    public void onVisibilityChanged(boolean visible) {

    }

    /**
     * Discards earlier children and inflates and binds a new layout, so it must run before any
     * method that touches the bound views; when not attached, the layout fills this view and this
     * view is added to the given view's parent.
     */
    @Override
    public void setControllerView(View view) {
        requestControllerFocus();
        this.removeAllViews();
        View child = inflateView(attached);
        if (!attached) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            addView(child, params);
            attachToParent(view);
        }
    }

    /**
     * 设置码流列表，并选中当前码流
     */
    public void setVideoRates(List<VideoDetail> rates, VideoDetail selected) {
        // Null or empty hides the rate text; otherwise a fresh panel is inflated with one radio
        // button per entry.
        if (rates == null || rates.size() == 0) {
            rateText.setVisibility(View.GONE);
        } else {
            rateText.setVisibility(View.VISIBLE);
            ratePanel = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.vhuya_rate_dropdown_view, PlayerControllerView.this, false);
            RadioGroup rateGroup = (RadioGroup) ratePanel.findViewById(IdRes.vhuya_rg_rate);

            for (int i = 0; i < rates.size(); i++) {
                String quality = rates.get(i).getQuality();
                int padding = DimenUtil.dpToPx(getContext(), 4);
                RadioButton radioButton = new RadioButton(getContext());
                // Each button's id is the entry's url parsed as an int and its tag is the entry
                // itself; example: urls "1" and "2" give ids 1 and 2, and a selected entry with
                // url "2" checks the second button.
                radioButton.setId(Integer.parseInt(rates.get(i).getUrl()));
                radioButton.setText(quality);
                radioButton.setTextColor(getResources().getColorStateList(ColorStateRes.vhuya_rate_item_selector));
                radioButton.setTextSize(13);
                radioButton.setTag(rates.get(i));
                radioButton.setPadding(padding, padding, padding, padding);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                // An empty StateListDrawable and no background remove the radio circle, so only
                // the text colour selector marks the choice.
                radioButton.setButtonDrawable(new StateListDrawable());
                radioButton.setBackgroundResource(0);
                RadioGroup.LayoutParams radioLp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rateGroup.addView(radioButton, radioLp);
            }
            rateGroup.clearCheck();
            // 先选中再设置监听器，避免触发码流切换
            if (selected != null) {
                rateGroup.check(Integer.parseInt(selected.getUrl()));
                rateText.setText(selected.getQuality());
            }
            rateGroup.setOnCheckedChangeListener(rateGroupListener);
        }
    }

    @Override
    public void setErrorViewVisibility(boolean visible, String message) {
        if (visible) {
            showErrorMessage(message);
        } else {
            hideErrorMessage();
        }
    }

    @Override
    public void toggleControllerVisibility() {
        // A visible controller is hidden, a hidden one shown for DURATION_SHORT.
        onVisibilityChanged(controlsVisible);
        if (controlsVisible) {
            hideControls();
        } else {
            showControlsDefault();
        }
    }

    @Override
    public void setControllerEnabled(boolean enabled) {
        // Only the play, share, fullscreen and seek controls change; back, rate text and barrage
        // views keep their state.
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
        if (shareButton != null) {
            shareButton.setEnabled(enabled);
        }
        if (fullscreenButton != null) {
            fullscreenButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    @Override
    public void setProgress(int progress, int bufferProgress) {
        // Player updates are dropped while dragging; progress and bufferProgress use the seek
        // bar's units, which setDuration ties to the duration's units, and the same progress value
        // is formatted as the play time.
        if (!dragging) {
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(bufferProgress);
            playTimeText.setText(TimeFormatter.formatDuration(progress));
        }
    }

    @Override
    public void setDuration(long duration) {
        // The long is narrowed to int for the seek bar max while the text uses the full value.
        seekBar.setMax((int) duration);
        durationText.setText(TimeFormatter.formatDuration(duration));
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // The button follows the argument; the player's fullscreen flag is derived from the
        // requested orientation instead.
        fullscreenButton.setSelected(fullscreen);
        if (listener != null) {
            listener.setFullscreen(((Activity) getContext()).getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void setControllerViewVisibility(boolean visible) {
        if (visible) {
            showControlsDefault();
        } else {
            hideControls();
        }
    }

    @Override
    public void showController() {

        // Only updates the play button, selected meaning paused, and is skipped until a layout is
        // bound.
        if (rootView != null && playButton != null) {
            if (listener.isPaused()) {
                playButton.setSelected(true);
            } else {
                playButton.setSelected(false);
            }
        }

    }

    @Override
    public void setLoadingViewVisibility(boolean visible) {
        if (visible) {
            // The current visibility is checked first so showLoading, which also hides the
            // controls, runs only on a change.
            if (loadingView.getVisibility() != View.VISIBLE) {
                showLoading();
            }
        } else {
            if (loadingView.getVisibility() != View.GONE) {
                hideLoading();
            }
        }
    }

    public void setPlayerController(PlayerController controller) {
        this.controller = controller;
    }

    public void setPlayerListener(Player listener) {
        this.listener = listener;
    }

    @Override
    public void setThumbnailViewVisibility(boolean visible) {
        if (visible) {
            showThumbnail();
        } else {
            hideThumbnail();
        }
    }

    @Override
    public void setThumbnailImageBitmap(Bitmap bitmap) {
        // A null bitmap clears and hides the thumbnail; a real one is always set but made visible
        // only while the player is not ready, so a started video is not covered.
        if (bitmap == null) {
            thumbnail.setVisibility(View.GONE);
            thumbnail.setImageBitmap(null);
        } else {
            if (!listener.isReady()) {
                thumbnail.setVisibility(View.VISIBLE);
            }
            thumbnail.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setVideoRate(List<VideoDetail> rates) {
        if (rates == null || rates.size() == 0) {
            rateText.setVisibility(View.GONE);
        } else {
            rateText.setVisibility(View.VISIBLE);
            ratePanel = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.vhuya_rate_dropdown_view, PlayerControllerView.this, false);
            RadioGroup rateGroup = (RadioGroup) ratePanel.findViewById(IdRes.vhuya_rg_rate);

            for (int i = 0; i < rates.size(); i++) {
                String quality = rates.get(i).getQuality();
                int padding = DimenUtil.dpToPx(getContext(), 4);
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setId(Integer.parseInt(rates.get(i).getUrl()));
                radioButton.setText(quality);
                radioButton.setTextColor(getResources().getColorStateList(ColorStateRes.vhuya_rate_item_selector));
                radioButton.setTextSize(13);
                radioButton.setTag(rates.get(i));
                radioButton.setPadding(padding, padding, padding, padding);
                radioButton.setGravity(Gravity.CENTER_HORIZONTAL);
                radioButton.setButtonDrawable(new StateListDrawable());
                radioButton.setBackgroundResource(0);
                RadioGroup.LayoutParams radioLp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                rateGroup.addView(radioButton, radioLp);
            }
            rateGroup.clearCheck();
            // The listener is attached before checking, so checking the first entry fires
            // rateGroupListener; the first entry is the one selected.
            rateGroup.setOnCheckedChangeListener(rateGroupListener);

            rateGroup.check(Integer.parseInt(rates.get(0).getUrl()));
        }
    }

    @Override
    public void setTopBarViewVisibility(boolean visible) {
        setShowTopBarView(visible);
    }

    /**
     * Only stores the flag; bars already on screen keep their state until the next show.
     */
    public void setShowTopBarView(boolean visible) {
        showTopBar = visible;
    }

    //播放
    public void play() {
        listener.start();
    }

    //暂停
    public void pauseVideo() {
        listener.pause();
    }

    public void refreshDuration() {
        // Refreshes the play button state, then resets the seek bar max and duration text from the
        // player.
        showController();
        setDuration(listener.getDuration());
    }

    /**
     * 为弹幕输入框弹出软键盘
     */
    public void showKeyboard() {
        // Focuses the barrage input and forces the soft keyboard up for it; the context must be an
        // Activity.
        Activity activity = (Activity) getContext();
        if (activity != null) {
            barrageInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(barrageInput, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 隐藏弹幕输入框的软键盘
     */
    public void hideKeyboard() {
        Activity activity = (Activity) getContext();
        if (activity != null) {
            // Focus moves to the barrage input first; the keyboard is then hidden for the window
            // that holds it, found through its window token.
            barrageInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            imm.hideSoftInputFromWindow(barrageInput.getWindowToken(), 0);
        }
    }

}
