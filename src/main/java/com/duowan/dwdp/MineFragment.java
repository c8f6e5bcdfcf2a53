/*
 * Backs the "mine" tab. It shows the current user's header and routes six menu rows to their
 * activities, sending guests to login where an account is needed. The user profile is requested on
 * attach, after like events and on login. The reply comes back as a GetUserInfoEvent, which fills
 * userModel, caches profile fields in PrefsStore and reports the push token. The fragment receives
 * EventBus events only from onViewCreated to onDestroyView, so a reply posted outside that window
 * is not applied.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.event.LikeVideoEvent;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.api.model.UserModel;
import com.duowan.dwdp.update.AppInfo;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.login.AccountChangedEvent;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;
import com.yy.hdpush.api.PushClient;

import de.greenrobot.event.EventBus;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Does nothing for guests. The result arrives asynchronously through
     * onEventMainThread(GetUserInfoEvent).
     */
    private void requestUserInfo() {
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
            ApiRequests.loadUserInfo(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()), null, 1, false);
        }
    }

    /**
     * Set up in initViews, and updated from the user-info, update and account events.
     */
    private UserCenterHeaderView headerView;
    /**
     * Null until a matching user-info reply succeeds, and reset to null on logout. The
     * UpdateUserInfoEvent handler skips updates while it is null.
     */
    private UserModel userModel;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private void initViews(View view) {
        headerView = (UserCenterHeaderView) view.findViewById(R.id.user_header_view);
        headerView.setIsCurrentUser(true);
        // Reflects login state at creation time. Later changes arrive through AccountChangedEvent.
        headerView.setIsLogin(CurrentAccountHolder.getCurrentAccount().isLoggedIn());
        view.findViewById(R.id.my_liked).setOnClickListener(this);
        view.findViewById(R.id.my_upload).setOnClickListener(this);
        view.findViewById(R.id.my_comment).setOnClickListener(this);
        view.findViewById(R.id.my_message).setOnClickListener(this);
        view.findViewById(R.id.my_history).setOnClickListener(this);
        view.findViewById(R.id.my_setting).setOnClickListener(this);
    }

    private void onUserDataCleared() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sent before the view exists. The reply is handled only once onViewCreated has registered
        // this fragment.
        requestUserInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Upload, comment and message need an account and open LoginActivity for guests. Liked and
        // history open for guests with a null uid, and settings opens for everyone.
        switch (view.getId()) {
            case R.id.my_upload:
                if (CurrentAccountHolder.getCurrentAccount().isLoggedIn())
                    VideoUploadActivity.start(getActivity(),
                            String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()));
                else
                    LoginActivity.start(getActivity());
                break;
            case R.id.my_liked:
                if (CurrentAccountHolder.getCurrentAccount().isLoggedIn())
                    VideoLikeActivity.start(getActivity(),
                            String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()));
                else
                    VideoLikeActivity.start(getActivity(), null);
                break;
            case R.id.my_history:
                if (CurrentAccountHolder.getCurrentAccount().isLoggedIn())
                    VideoRecordActivity.start(getActivity(),
                            String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()));
                else
                    VideoRecordActivity.start(getActivity(), null);
                break;
            case R.id.my_comment:
                if (CurrentAccountHolder.getCurrentAccount().isLoggedIn())
                    UserCommentActivity.start(getActivity());
                else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.my_message:
                if (CurrentAccountHolder.getCurrentAccount().isLoggedIn())
                    UserMessageActivity.start(getActivity());
                else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.my_setting:
                MySettingActivity.start(getActivity());
                break;
        }
    }

    public void onEventMainThread(GetUserInfoEvent event) {
        // Ignores replies after detach, while logged out, or for any uid other than the current
        // account's. For example, a reply for uid 123 while account 456 is logged in is dropped.
        if (getActivity() != null && CurrentAccountHolder.getCurrentAccount().isLoggedIn() && event.req.yyuid.equals(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()))) {
            if (event.isSuccess() && event.rsp.data != null && event.rsp.data.user != null) {
                userModel = event.rsp.data.user;
                // Each successful load reports the push token and device id for this uid to the
                // server before caching avatar, nickname and signature.
                String token = PushClient.getInstance().getToken();
                String deviceId = AppInfo.getDeviceId();
                // 上报用户信息
                ApiRequests.reportUserToken(String.valueOf(userModel.yyuid), token, deviceId);
                PrefsStore.putString("user_avatar", userModel.avatar);
                PrefsStore.putString("user_nickname", userModel.nickname);
                PrefsStore.putString("user_signature", userModel.signature);
                headerView.setData(userModel);
                onUserDataCleared();
            }
        }
    }

    public void onEventMainThread(LikeVideoEvent event) {
        // A successful like triggers a full profile reload.
        if (event.isSuccess()) {
            requestUserInfo();
        }
    }

    public void onEventMainThread(UpdateUserInfoEvent event) {
        // Applies only when userModel is already loaded for this uid.
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn() && event.req.yyuid.equals(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()))) {
            if (event.isSuccess() && userModel != null) {
                // Only one field is copied per event, in the order avatar, then nickname, then
                // signature. A request carrying both avatar and nickname updates only avatar. A
                // request with neither sets signature, even when it is null.
                if (event.req.avatar != null)
                    userModel.avatar = event.req.avatar;
                else if (event.req.nickname != null) {
                    userModel.nickname = event.req.nickname;
                } else {
                    userModel.signature = event.req.signature;
                }
                headerView.setData(userModel);
            }
        }
    }

    public void onEventMainThread(final AccountChangedEvent accountchangedevent) {
        // Skipped when detached. Otherwise a login reloads the profile, a logout drops the cached
        // model, and in both cases the header's login state follows the new account.
        if (getActivity() != null) {
            if (accountchangedevent.account.isLoggedIn()) {
                requestUserInfo();
            } else {
                userModel = null;
                onUserDataCleared();
            }
            headerView.setIsLogin(accountchangedevent.account.isLoggedIn());
        }
    }
}
