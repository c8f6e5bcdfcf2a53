/*
 * Comment input bar made of a text field and a send button that is visible only while the soft
 * keyboard is up. A KeyboardVisibilityListener on the view tree sets keyboardVisible and, on each
 * change, calls updateSendButton and the callback. SendClickListener reads inputField and passes
 * the text to the callback. The listener is registered at construction, removed on detach and
 * added again on the next attach.
 */
package com.duowan.dwdp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 视频评论输入框
 */
public class CommentInputView extends LinearLayout {

    /**
     * 评论框
     */
    public EditText inputField;

    /**
     * 发送按钮
     */
    public View sendButton;

    /**
     * 键盘状态
     */
    public boolean keyboardVisible;

    /**
     * 回调
     */
    public CommentInputCallback callback;

    /**
     * This field is non-null exactly while a listener is registered, which onAttachedToWindow
     * relies on to avoid a second registration.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * 构造器
     * @param context 上下文
     */
    public CommentInputView(Context context) {
        this(context, null);
    }

    /**
     * 构造器
     * @param context 上下文
     * @param attrs 属性集合
     */
    public CommentInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造器
     * @param context 上下文
     * @param attrs 属性集合
     * @param defStyleAttr 属性配置
     */
    public CommentInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        // These defaults span the width and wrap the height. A parent's addView with its own
        // params, as the fragments use, replaces them.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // attachToRoot true puts the layout's children directly inside this LinearLayout, so
        // initViews can find et_comment and tv_send with findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.live_comment_view, this, true);
        initViews();
    }

    /**
     * Adds the keyboard listener; detaching removes it and attaching adds it again.
     */
    private void registerLayoutListener() {

        // 注册键盘监听器
        layoutListener = new KeyboardVisibilityListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layoutListener == null) {
            registerLayoutListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (layoutListener != null) {
            // Nulling the field after removal lets the next onAttachedToWindow register a fresh
            // listener.
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
        super.onDetachedFromWindow();
    }

    private void hideSoftInput() {
        // The context must be an Activity. The keyboard is hidden from whichever view holds focus,
        // and that need not be inputField.
        Activity activity = (Activity) getContext();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * 初始化视图
     */
    public void initViews() {

        // 获取视图实例
        inputField = (EditText) findViewById(R.id.et_comment);
        sendButton = findViewById(R.id.tv_send);

        // 设置点击事件
        sendButton.setOnClickListener(new SendClickListener(this));

        // 注册键盘监听
        registerLayoutListener();
    }

    /**
     * 更新发送按钮
     */
    public void updateSendButton() {

        // keyboardVisible is written by KeyboardVisibilityListener, which calls this method only
        // when the value changes.
        if (keyboardVisible) {
            sendButton.setVisibility(VISIBLE);
        } else {
            sendButton.setVisibility(GONE);
        }
    }

    /**
     * 隐藏键盘
     */
    public void dismissKeyboard() {
        hideSoftInput();
    }

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        // inputField takes focus first, so the focused view whose window token is used below can
        // be the field itself.
        inputField.requestFocus();

        Activity activity = (Activity) getContext();
        if (activity != null) {
            if (activity.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInputFromInputMethod(activity.getCurrentFocus().getWindowToken(), 0);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 设置回调
     * @param callback 回调
     */
    public void setCallback(CommentInputCallback callback) {
        // The callback may be null. SendClickListener and KeyboardVisibilityListener both check
        // for null before calling it.
        this.callback = callback;
    }

    /**
     * 设置评论框提示
     * @param hint 提示
     */
    public void setHint(String hint) {
        inputField.setHint(hint);
    }
}
