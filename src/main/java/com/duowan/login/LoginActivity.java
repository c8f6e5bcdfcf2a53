/*
 * Signs the user in with an account and password, or through one of three third-party
 * authorizations. When showCodeInput sets a step type, an extra code step is added. showCodeInput
 * records the type and the captcha id and reveals the code row, and doLogin then picks the
 * UdbLogin call from that type. loggingIn and the field contents drive updateLoginButton.
 * showLoading sets loggingIn before each attempt, and handleLoginResult clears it on failure. A
 * logged-in result becomes the active account through LoginManager and is returned to the caller
 * with RESULT_OK.
 */
package com.duowan.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.login.api.LoginCallback;
import com.duowan.login.api.LoginUtils;
import com.duowan.login.api.ThirdPartyLoginManager;
import com.duowan.login.api.UdbLogin;
import com.duowan.login.view.ClearableEditText;
import com.duowan.login.view.OnClearTextListener;

import duowan.com.sharesdk.BaseShareActivity;

/**
 * Login Activity
 */
public class LoginActivity extends BaseShareActivity implements View.OnClickListener, OnClearTextListener {

    private ClearableEditText accountEdit;
    private ClearableEditText passwordEdit;
    private View codeLayout;
    private EditText codeEdit;
    private ImageView codeImage;
    private TextView codeSendText;
    private Button loginButton;
    private LoadingDialogFragment loadingDialog;

    /**
     * True from showLoading until a failed result arrives. While it is true, the account and
     * password fields and the login button are disabled.
     */
    boolean loggingIn;
    /**
     * Starts at 0. Values 0, 1 and any unlisted value use plain password login. 2 uses an image
     * code with captchaId, 3 a mobile token, 4 a hardware token, and 5 an SMS code.
     */
    private int loginType;
    private String captchaId;

    /**
     * The single callback shared by every UdbLogin call that doLogin makes.
     */
    LoginCallback loginCallback = new LoginActivityCallback(this);

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * Clears any earlier code on each call so a stale one is not sent again. For type 2, image
     * must hold decodable image bytes. The bitmap is marked medium density, so on a 320 dpi screen
     * it is drawn at twice its pixel size.
     */
    final void showCodeInput(int type, String cid, byte[] image) {
        loginType = type;
        captchaId = cid;
        codeEdit.setText("");
        switch (type) {
            case 0:
            case 1:
                break;
            case 2:
                codeEdit.setHint(R.string.code_hint);
                Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
                codeImage.setImageBitmap(bitmap);
                codeImage.setVisibility(View.VISIBLE);
                codeSendText.setVisibility(View.GONE);
                break;
            case 3:
                codeEdit.setHint(R.string.code_mobile_token_hint);
                codeImage.setVisibility(View.GONE);
                codeSendText.setVisibility(View.GONE);
                break;
            case 4:
                codeEdit.setHint(R.string.code_hw_token_hint);
                codeImage.setVisibility(View.GONE);
                codeSendText.setVisibility(View.GONE);
                break;
            case 5:
                codeEdit.setHint(R.string.code_sms_hint);
                codeImage.setVisibility(View.GONE);
                codeSendText.setVisibility(View.VISIBLE);
                break;
        }
        // Types 0 and 1 hide the code row. Any other value shows it; an unlisted value leaves the
        // hint and the image as they were.
        codeLayout.setVisibility((type == 0 || type == 1) ? View.GONE : View.VISIBLE);
    }

    /**
     * A null account, or one not logged in, counts as failure: the inputs are re-enabled and the
     * screen stays open.
     */
    void handleLoginResult(Account account) {
        hideLoading();
        if (account != null && account.isLoggedIn()) {
            LoginManager.getInstance().switchAccount(account);
            setResult(RESULT_OK, LoginUtils.toIntent(account));
            finish();
        } else {
            loggingIn = false;
            updateLoginButton();
        }
    }

    /**
     * Unlike launching with createIntent for a result, this returns nothing to the caller.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Hides the soft keyboard, but only when a view has focus, since the token comes from that
     * view.
     */
    private void getStatusBarHeight() {
        View v = getCurrentFocus();
        if (v != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public int getBackgroundRes() {
        return R.color.title_bar_bg;
    }

    /**
     * Register and forgotten password open in LoginWebActivity. Tapping the code image or the SMS
     * text asks for a fresh code.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_register) {
            LoginWebActivity.open(this, "https://register.example/reg/wap/reg4Wap.do?appid=YOUR_APP_ID&mode=wap&action=2",
                    getString(R.string.register));
        } else if (id == R.id.btn_login) {
            doLogin();
        } else if (id == R.id.tv_forget_password) {
            LoginWebActivity.open(this, "https://security.example/p/pwd/fgt/m/index.do", getString(R.string.forget_password));
        } else if (id == R.id.iv_code) {
            requestImageCode();
        } else if (id == R.id.tv_code) {
            requestSmsCode();
        } else if (id == R.id.iv_wechat) {
            loginWithWechat();
        } else if (id == R.id.iv_weibo) {
            loginWithWeibo();
        } else if (id == R.id.iv_qq) {
            loginWithQq();
        }
    }

    private void loginWithWechat() {
        ThirdPartyLoginManager.authorizeQq(this, new AccountLoginCallback(this));
    }

    private void loginWithQq() {
        ThirdPartyLoginManager.authorizeNewQq(this, new PhoneLoginCallback(this));
    }

    private void loginWithWeibo() {
        ThirdPartyLoginManager.authorizeSina(this, new ThirdPartyLoginCallback(this));
    }

    /**
     * Order matters: the keyboard is hidden and the dialog shown before the inputs are disabled.
     */
    final void showLoading() {
        getStatusBarHeight();
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.show(this);
        loggingIn = true;
        updateLoginButton();
    }

    /**
     * Types 3, 4 and 5 send only the code field. Type 2 also sends the account, the password and
     * the captchaId saved by showCodeInput.
     */
    private void doLogin() {
        showLoading();
        switch (loginType) {
            default:
                UdbLogin.loginWithPassword(accountEdit.getText().toString(), passwordEdit.getText().toString(), loginCallback);
                break;
            case 2:
                UdbLogin.loginWithPasswordAndCode(accountEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString(), captchaId, loginCallback);
                break;
            case 5:
                UdbLogin.loginWithSmsCode(codeEdit.getText().toString(), loginCallback);
                break;
            case 3:
                UdbLogin.loginWithMobileToken(codeEdit.getText().toString(), loginCallback);
                break;
            case 4:
                UdbLogin.loginWithHwToken(codeEdit.getText().toString(), loginCallback);
                break;
        }
    }

    /**
     * loadingDialog is null until the first showLoading, so a failure before then is ignored.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }
    }

    private void requestImageCode() {
        UdbLogin.refreshIdentifyCode(new LoginResultForwarder(this));
    }

    /**
     * Reruns the password login in the background with the current field values; errors go to
     * LoginErrorToaster.
     */
    private void requestSmsCode() {
        final String account = accountEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        UdbLogin.loginInBackground(account, password, new LoginErrorToaster(this));
    }

    /**
     * The login button needs both the account and the password to be non-empty; the code field is
     * not checked.
     */
    final void updateLoginButton() {
        accountEdit.setEnabled(!loggingIn);
        accountEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, accountEdit.getText().length() > 0 ? R.drawable.login_delete_selector : 0, 0);

        passwordEdit.setEnabled(!loggingIn);
        passwordEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, passwordEdit.getText().length() > 0 ? R.drawable.login_delete_selector : 0, 0);

        loginButton.setEnabled(!loggingIn && !TextUtils.isEmpty(accountEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText()));
    }

    /**
     * Empties the field whose clear icon was tapped and refreshes the inputs. Returns true for any
     * view.
     */
    @Override
    public boolean onClear(View view) {
        final int id = view.getId();
        if (id == R.id.et_account) {
            accountEdit.setText(null);
            updateLoginButton();
        } else if (id == R.id.et_password) {
            passwordEdit.setText(null);
            updateLoginButton();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns an account in its result intent. loggingIn is cleared before handling
        // so a failure leaves the inputs usable.
        if (requestCode == 1) {
            loggingIn = false;
            updateLoginButton();
            handleLoginResult(LoginUtils.fromIntent(data));
        }
    }

    /**
     * updateLoginButton runs once so the button starts disabled while the fields are empty.
     * UdbLogin is initialized after the views are ready.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);

        findViewById(R.id.iv_wechat).setOnClickListener(this);
        findViewById(R.id.iv_weibo).setOnClickListener(this);
        findViewById(R.id.iv_qq).setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        accountEdit = (ClearableEditText) findViewById(R.id.et_account);
        accountEdit.setOnClearTextListener(this);
        accountEdit.addTextChangedListener(new AccountTextWatcher(this));
        accountEdit.setHintTextColor(getResources().getColor(R.color.register_login_hint_color));
        passwordEdit = (ClearableEditText) findViewById(R.id.et_password);
        passwordEdit.setOnClearTextListener(this);
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        passwordEdit.setHintTextColor(getResources().getColor(R.color.register_login_hint_color));
        codeLayout = findViewById(R.id.ll_code);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeImage = (ImageView) findViewById(R.id.iv_code);
        codeImage.setOnClickListener(this);
        codeSendText = (TextView) findViewById(R.id.tv_code);
        codeSendText.setOnClickListener(this);

        updateLoginButton();
        UdbLogin.init(this, null);
    }

    /**
     * Passes permission results to the PermissionRequester instance for this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequester.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
