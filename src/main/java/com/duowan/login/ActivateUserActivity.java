/*
 * Collects a nickname, a gender and an email for a user, then sends the nickname and gender
 * together with the uid and cookie taken from the starting intent. The submitting flag and the
 * gender field feed updateViews, which enables or disables each input and the submit button. It
 * runs after clears, gender picks and the start of a submit. Gender is picked in a full-screen
 * popup that getStatusBarHeight builds on first use and toggles afterwards. The request reports to
 * an ActivateUserCallback built with this activity.
 */
package com.duowan.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.login.api.UdbLogin;
import com.duowan.login.view.ClearableEditText;
import com.duowan.login.view.OnClearTextListener;

/**
 * 激活用户
 */
public class ActivateUserActivity extends StatusBarActivity implements View.OnClickListener, OnClearTextListener {

    private ClearableEditText nicknameEdit;
    private ClearableEditText emailEdit;
    private TextView genderText;
    private Button submitButton;
    private View genderPopupView;
    private PopupWindow genderPopup;

    /**
     * Read from the intent extra; it is 0 when the extra is absent.
     */
    private long yyuid;
    private String udbCookie;
    /**
     * 0 means none chosen, 1 male, 2 female. Submit stays disabled while it is 0.
     */
    private int gender;
    /**
     * Set to true when submit starts; while it is true, every input and the submit button are
     * disabled.
     */
    boolean submitting;

    /**
     * The first call builds the full-screen gender popup and shows it. After that, each call shows
     * it if hidden or dismisses it if showing. The root view and the male, female and cancel
     * entries all report to onClick.
     */
    private void getStatusBarHeight() {
        if (genderPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_gender, null, false);
            genderPopupView = view;
            view.setOnClickListener(this);
            view.findViewById(R.id.tv_male).setOnClickListener(this);
            view.findViewById(R.id.tv_female).setOnClickListener(this);
            view.findViewById(R.id.tv_cancel).setOnClickListener(this);
            genderPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            genderPopup.setTouchable(true);
            genderPopup.setOutsideTouchable(true);
            genderPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_popup_bg)));
            genderPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
        } else {
            if (!genderPopup.isShowing()) {
                genderPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
            } else {
                genderPopup.dismiss();
            }
        }
    }

    /**
     * The keyboard is hidden and the inputs disabled before the request starts, so the fields
     * cannot change while it is in flight.
     */
    private void submit() {
        hideKeyboard();
        submitting = true;
        updateViews();
        String nickname = nicknameEdit.getText().toString();
        UdbLogin.loginWithTicket(nickname, gender, yyuid, udbCookie, new ActivateUserCallback(this));
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    private void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public int getDefaultStatusBarColor() {
        return R.color.activity_activate_user_bg;
    }

    /**
     * A field shows its clear icon only when it has text. Submit needs three things: no submit in
     * progress, a gender other than 0, and a non-empty nickname. The email field does not affect
     * it.
     */
    final void updateViews() {
        nicknameEdit.setEnabled(!submitting);
        nicknameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, nicknameEdit.getText().length() > 0 ? R.drawable.login_delete : 0, 0);

        genderText.setEnabled(!submitting);

        emailEdit.setEnabled(!submitting);
        emailEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, emailEdit.getText().length() > 0 ? R.drawable.login_delete : 0, 0);

        submitButton.setEnabled(!submitting && gender > 0 && !TextUtils.isEmpty(nicknameEdit.getText()));
    }

    /**
     * Empties whichever field's clear icon was tapped and refreshes the views. Returns true for
     * any view.
     */
    @Override
    public boolean onClear(View view) {
        final int id = view.getId();
        if (id == R.id.et_nickname) {
            nicknameEdit.setText(null);
            updateViews();
        } else if (id == R.id.et_email) {
            emailEdit.setText(null);
            updateViews();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            hideKeyboard();
            onBackPressed();
        } else if (id == R.id.tv_gender) {
            hideKeyboard();
            getStatusBarHeight();
        } else if (id == R.id.btn_submit) {
            submit();
        } else if (id == R.id.tv_male) {
            // The popup is showing at this point, so the toggle call dismisses it.
            gender = 1;
            genderText.setText(R.string.male);
            getStatusBarHeight();
            updateViews();
        } else if (id == R.id.tv_female) {
            gender = 2;
            genderText.setText(R.string.female);
            getStatusBarHeight();
            updateViews();
        } else if (id == R.id.fl_popup || id == R.id.tv_cancel) {
            getStatusBarHeight();
        }
    }

    /**
     * Gender starts at 0, so submit stays disabled until one is picked. The same text watcher
     * serves both text fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_user);

        yyuid = getIntent().getLongExtra("com.duowan.bbs.login.YYUID", 0L);
        udbCookie = getIntent().getStringExtra("com.duowan.bbs.login.UDB_COOKIE");
        gender = 0;

        TextWatcher textWatcher = new ActivateTextWatcher(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        nicknameEdit = (ClearableEditText) findViewById(R.id.et_nickname);
        nicknameEdit.setOnClearTextListener(this);
        nicknameEdit.addTextChangedListener(textWatcher);
        nicknameEdit.setHintTextColor(getResources().getColor(R.color.register_login_hint_color));

        genderText = (TextView) findViewById(R.id.tv_gender);
        genderText.setHintTextColor(getResources().getColor(R.color.register_login_hint_color));
        genderText.setOnClickListener(this);

        emailEdit = (ClearableEditText) findViewById(R.id.et_email);
        emailEdit.setOnClearTextListener(this);
        emailEdit.addTextChangedListener(textWatcher);
        emailEdit.setHintTextColor(getResources().getColor(R.color.register_login_hint_color));

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }
}
