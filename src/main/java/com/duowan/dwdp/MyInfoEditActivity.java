/*
 * Lets the logged-in user view and edit their avatar, nickname and signature. On start the fields
 * are filled from PrefsStore, and onCreate also requests fresh user info, which replaces them when
 * the matching event arrives. Nickname and signature edits go to EditInfoItemActivity. An avatar
 * picked through AvatarPicker is uploaded with uploadFile; the returned URL is then cached, sent
 * as a profile update and shown. All replies arrive as EventBus events, registered in onCreate and
 * unregistered in onDestroy.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.UpdateUserAvatarEvent;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.api.model.UserModel;
import com.duowan.dwdp.update.AvatarPicker;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.login.CurrentAccountHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import de.greenrobot.event.EventBus;

public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView avatarView;

    private TextView nicknameView;

    private TextView signatureView;

    private UserModel user;

    private String userId;

    /**
     * The user id travels as the "user_id" extra; onCreate finishes the activity if it is missing.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MyInfoEditActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    /**
     * Reached through the picker callback; the upload result arrives later as an
     * UpdateUserAvatarEvent.
     */
    void uploadFile(String filepath) {
        Log.d("MyInfoEditActivity", "路径是：" + filepath);
        ApiRequests.updateUserAvatar(filepath);
    }

    private void initViews() {
        findViewById(R.id.edit_nickname).setOnClickListener(this);
        findViewById(R.id.edit_intro).setOnClickListener(this);
        findViewById(R.id.edit_avatar).setOnClickListener(this);

        avatarView = (SimpleDraweeView) findViewById(R.id.my_setting_edit_avatar);
        nicknameView = (TextView) findViewById(R.id.my_setting_edit_nickname);
        signatureView = (TextView) findViewById(R.id.my_setting_brief_info);
    }

    // 绑定数据
    private void bindUserInfo() {
        avatarView.setImageURI(user.avatar);
        nicknameView.setText(user.nickname);
        signatureView.setText(user.signature);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to the picker singleton, which is where the picked image's path is
        // turned into an upload.
        AvatarPicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_nickname:
                EditInfoItemActivity.start(this, "edit_nickname");
                break;
            case R.id.edit_intro:
                EditInfoItemActivity.start(this, "edit_intro");
                break;
            case R.id.edit_avatar:
                AvatarPicker.init(this, new MyInfoEditCallback(this)).showPopup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_edit);

        initViews();
        findViewById(R.id.iv_back).setOnClickListener(new MyInfoEditBackListener(this));
        if (getIntent() == null || !getIntent().hasExtra("user_id")) {
            // finish() does not end onCreate, so the later steps still run and onDestroy still
            // unregisters from EventBus.
            finish();
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_setting_edit_info_title);
        }

        EventBus.getDefault().register(this);

        userId = getIntent().getStringExtra("user_id");
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            // The request uses the logged-in account's id, which is the id that the
            // GetUserInfoEvent handler checks for.
            ApiRequests.loadUserInfo(CurrentAccountHolder.getCurrentAccount().getYyuid() + "", null, 1, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GetUserInfoEvent event) {
        // Applies only a successful reply for the current account that contains a user, so replies
        // for other users or empty replies leave the fields as they are.
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn() && event.req.yyuid
                .equals(CurrentAccountHolder.getCurrentAccount().getYyuid() + "") && event.isSuccess()
                && event.rsp.data != null && event.rsp.data.user != null) {
            user = event.rsp.data.user;
            bindUserInfo();
        }
    }

    public void onEventMainThread(UpdateUserAvatarEvent event) {
        if (event.isSuccess()) {
            if (event.rsp.url != null) {
                // The URL is cached before the profile update, so onStart shows the new avatar
                // even if this screen is rebuilt.
                PrefsStore.putString("user_avatar", event.rsp.url);
                ApiRequests.updateUserInfo(userId, null, null, event.rsp.url);
                avatarView.setImageURI(event.rsp.url);
            }
        }
    }

    public void onEventMainThread(UpdateUserInfoEvent event) {
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn() && event.req.yyuid
                .equals(CurrentAccountHolder.getCurrentAccount().getYyuid() + "")) {
            if (event.isSuccess()) {
                // One field is applied per event, in the order avatar, nickname, then signature,
                // so a request carrying a nickname and a signature only updates the nickname view.
                if (event.req.avatar != null) {
                    avatarView.setImageURI(event.req.avatar);
                } else if (event.req.nickname != null) {
                    nicknameView.setText(event.req.nickname);
                } else {
                    signatureView.setText(event.req.signature);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filling from the cached values on every start lets a return from EditInfoItemActivity
        // show the edited text without waiting for a network reply.
        avatarView.setImageURI(PrefsStore.getString("user_avatar"));
        nicknameView.setText(PrefsStore.getString("user_nickname"));
        signatureView.setText(PrefsStore.getString("user_signature"));
    }
}
