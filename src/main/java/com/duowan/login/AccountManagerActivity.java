/*
 * Lists the saved accounts and lets the user switch to one through a confirmation popup, delete
 * several in an edit mode, add another through the login screen, or log out. The shared state is
 * selectedUids. Outside edit mode it holds the current account's uid, or the uid tapped for a
 * switch. In edit mode it holds the uids marked for deletion. Every change to editMode,
 * selectedUids or accounts is followed by getStatusBarHeight, which rebuilds the whole screen from
 * those three fields. The list is reloaded in onStart, after a deletion, and on each
 * AccountChangedEvent delivered by EventBus while the activity is started.
 */
package com.duowan.login;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.login.api.LoginUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashSet;

import de.greenrobot.event.EventBus;

/**
 * 账号管理
 */
public class AccountManagerActivity extends StatusBarActivity implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Loaded from LoginManager. It may be null; the rebuild then shows no rows and the confirm
     * handler skips the switch.
     */
    private ArrayList<Account> accounts;
    /**
     * Outside edit mode this holds one uid: the current account or the pending switch target. In
     * edit mode it holds zero or more uids marked for deletion.
     */
    private HashSet<Integer> selectedUids = new HashSet<>();

    private TextView editButton;
    private View addAccountView;
    private View logoutView;

    private LinearLayout accountListLayout;

    /**
     * Chooses which marker each row shows, what the edit button says, and whether Back leaves edit
     * mode instead of closing the screen.
     */
    private boolean editMode;
    private PopupWindow switchPopup;
    private View switchPopupView;
    private LayoutInflater inflater;

    /**
     * Pads the uid to nine digits and splits them 3/2/2/2 into path parts. For example, uid 12345
     * becomes 000012345, giving 000/01/23/45_avatar_middle.jpg. A blank size, or any size other
     * than small, middle or big (ignoring case), falls back to small.
     */
    private String buildAvatarUrl(int yyuid, String size) {
        if (isBlank(size) || (!size.equalsIgnoreCase("small") && !size.equalsIgnoreCase("middle") && !size.equalsIgnoreCase("big"))) {
            size = "small";
        }
        String strUid = String.format("%09d", yyuid);
        String prefix = strUid.substring(0, 3);
        String sub1 = strUid.substring(3, 5);
        String sub2 = strUid.substring(5, 7);
        String subfix = strUid.substring(7, 9) + "_avatar_" + size + ".jpg";
        return "http://avatar.bbs.example/" + prefix + "/" + sub1 + "/" + sub2 + "/" + subfix;
    }

    /**
     * Inflates one row and appends it to parent. The row is tagged with its account so onClick can
     * read it back. The edit marker and the current marker swap visibility by mode, and each is
     * selected only when the account's uid is in selectedUids.
     */
    private void addAccountItem(Account account, ViewGroup parent, int position, int sum) {
        View view = inflater.inflate(R.layout.account_manager_item_view, parent, false);

        SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
        avatar.setImageURI(Uri.parse(buildAvatarUrl(account.getUserId(), "middle")));

        TextView nickname = (TextView) view.findViewById(R.id.tv_nickname);
        nickname.setText(account.getUserName());

        ImageView edit = (ImageView) view.findViewById(R.id.iv_edit);
        edit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        edit.setSelected(editMode && selectedUids.contains(account.getUserId()));

        View current = view.findViewById(R.id.iv_current);
        current.setVisibility(editMode ? View.GONE : View.VISIBLE);
        current.setSelected(!editMode && selectedUids.contains(account.getUserId()));

        // The divider is hidden only under the last row in edit mode. With 3 accounts, that is the
        // row at position 2.
        view.findViewById(R.id.divider).setVisibility(editMode && position == sum - 1 ? View.GONE : View.VISIBLE);

        view.setTag(account);
        view.setOnClickListener(this);
        parent.addView(view);
    }

    /**
     * Only space, tab, carriage return and newline count as blank; any other character, including
     * other whitespace, makes the string non-blank.
     */
    private boolean isBlank(String s) {
        if (s == null || "".equals(s)) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * Redraws everything from editMode, selectedUids and accounts. The add row is hidden in edit
     * mode. The logout row shows only outside edit mode and while the current account is logged
     * in.
     */
    private void getStatusBarHeight() {
        editButton.setText(getString(editMode ? R.string.account_manager_delete : R.string.account_manager_edit));
        addAccountView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        logoutView.setVisibility(!editMode && CurrentAccountHolder.getCurrentAccount().isLoggedIn() ? View.VISIBLE : View.GONE);
        // Clearing first keeps rows from piling up, since this runs after every state change.
        accountListLayout.removeAllViews();
        int sum = accounts != null ? accounts.size() : 0;
        for (int i = 0; i < sum; i++) {
            Account account = accounts.get(i);
            addAccountItem(account, accountListLayout, i, sum);
        }
    }

    /**
     * The first call builds the full-screen popup and shows it. Later calls show it if hidden or
     * dismiss it if showing. Its root view and its confirm and cancel buttons all report to
     * onClick, and any dismissal runs onDismiss.
     */
    private void toggleSwitchPopup() {
        if (switchPopup == null) {
            switchPopupView = inflater.inflate(R.layout.popup_switch_account, null, false);
            switchPopupView.setOnClickListener(this);
            switchPopupView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            switchPopupView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            switchPopup = new PopupWindow(switchPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            switchPopup.setOnDismissListener(this);
            switchPopup.setTouchable(true);
            switchPopup.setOutsideTouchable(true);
            switchPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_popup_bg)));
            switchPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
        } else {
            if (!switchPopup.isShowing()) {
                switchPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);
            } else {
                switchPopup.dismiss();
            }
        }
    }

    /**
     * Request 1 is the login screen opened after logging out: its result is passed on and this
     * screen closes whatever it returned. Request 2 is adding an account: the screen closes only
     * when the returned account is logged in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            setResult(resultCode, data);
            finish();
        }
        if (requestCode == 2) {
            Account account = LoginUtils.fromIntent(data);
            if (account != null && account.isLoggedIn()) {
                setResult(resultCode, data);
                finish();
            }
        }
    }

    /**
     * In edit mode, Back leaves edit mode, drops the deletion marks and reselects the current
     * account, rather than closing.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            editMode = false;
            selectedUids.clear();
            selectedUids.add(CurrentAccountHolder.getCurrentAccount().getUserId());
            getStatusBarHeight();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_edit) {
            if (!editMode) {
                editMode = true;
                selectedUids.clear();
                getStatusBarHeight();
            } else {
                // With nothing marked, pressing the delete button just leaves edit mode.
                if (selectedUids.size() > 0) {
                    LoginManager.getInstance().removeAccounts(selectedUids);
                    accounts = LoginManager.getInstance().loadAccountList();
                    // If the current account was among those deleted, it is logged out and the
                    // login screen opens as request 1, so this screen closes on that result.
                    if (selectedUids.contains(CurrentAccountHolder.getCurrentAccount().getUserId())) {
                        LoginManager.getInstance().logout();
                        startActivityForResult(LoginManager.getLoginIntent(this), 1);
                    }
                }
                editMode = false;
                selectedUids.clear();
                selectedUids.add(CurrentAccountHolder.getCurrentAccount().getUserId());
                getStatusBarHeight();
            }
        } else if (id == R.id.ll_account_item) {
            final Account account = (Account) v.getTag();
            int uid = account.getUserId();
            if (editMode) {
                // Set.add returns false when the uid is already marked, so a second tap on the
                // same row unmarks it.
                if (!selectedUids.add(uid)) {
                    selectedUids.remove(uid);
                }
                getStatusBarHeight();
            } else {
                // Tapping the current account does nothing. Any other account becomes the only
                // selection, so its row shows as current while the confirm popup is open.
                if (uid == CurrentAccountHolder.getCurrentAccount().getUserId()) return;
                selectedUids.clear();
                selectedUids.add(uid);
                getStatusBarHeight();
                toggleSwitchPopup();
            }
        } else if (id == R.id.rl_account_add) {
            startActivityForResult(LoginManager.getLoginIntent(this), 2);
        } else if (id == R.id.ll_logout) {
            LoginManager.getInstance().logout();
            startActivityForResult(LoginManager.getLoginIntent(this), 1);
        } else if (id == R.id.tv_confirm) {
            // The popup is only opened outside edit mode, so onBackPressed here closes the screen
            // once the switch is made.
            if (selectedUids.size() == 1) {
                int uid = selectedUids.iterator().next();
                if (accounts != null) {
                    for (int i = 0; i < accounts.size(); i++) {
                        final Account account = accounts.get(i);
                        if (account.getUserId() == uid) {
                            LoginManager.getInstance().switchAccount(account);
                            onBackPressed();
                            break;
                        }
                    }
                }
            }
            // Runs whether or not a match was found, so the popup always closes after confirm.
            toggleSwitchPopup();
        } else if (id == R.id.fl_popup || id == R.id.tv_cancel) {
            toggleSwitchPopup();
        }
    }

    /**
     * Only finds views and attaches listeners; the list is filled in onStart.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        inflater = LayoutInflater.from(this);
        editButton = (TextView) findViewById(R.id.tv_edit);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        addAccountView = findViewById(R.id.rl_account_add);
        addAccountView.setOnClickListener(this);
        logoutView = findViewById(R.id.ll_logout);
        logoutView.setOnClickListener(this);
        findViewById(R.id.ll_logout).setOnClickListener(this);
        accountListLayout = (LinearLayout) findViewById(R.id.ll_account);
    }

    /**
     * When the popup closes outside edit mode, the tentative choice is dropped and the current
     * marker returns to the current account.
     */
    @Override
    public void onDismiss() {
        if (!editMode) {
            selectedUids.clear();
            selectedUids.add(CurrentAccountHolder.getCurrentAccount().getUserId());
            getStatusBarHeight();
        }
    }

    /**
     * The selection moves to the event's account only when neither edit mode nor the popup is
     * active. Pending deletion marks or a pending switch choice are kept.
     */
    public void onEventMainThread(AccountChangedEvent event) {
        accounts = LoginManager.getInstance().loadAccountList();
        if (!editMode && (switchPopup == null || !switchPopup.isShowing())) {
            selectedUids.clear();
            selectedUids.add(event.account.getUserId());
        }
        getStatusBarHeight();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to while the activity
        // is started.
        EventBus.getDefault().register(this);
        accounts = LoginManager.getInstance().loadAccountList();
        if (!editMode && (switchPopup == null || !switchPopup.isShowing())) {
            selectedUids.clear();
            selectedUids.add(CurrentAccountHolder.getCurrentAccount().getUserId());
        }
        getStatusBarHeight();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
