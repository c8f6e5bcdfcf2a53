/*
 * Shows another user's profile page: start passes the user id as the "user_id" extra, and onCreate
 * wires up the header, two tabs and a pager, then requests the profile through getStatusBarHeight.
 * Results arrive as EventBus events handled on the main thread. Profile responses fill the header
 * and counts and attach the pager adapter, while typed responses only refresh one of the two
 * counts. The activity stays registered with the bus from onCreate to onDestroy, and both handlers
 * drop events for other user ids or that arrive after destruction.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.FollowUserEvent;
import com.duowan.dwdp.api.event.GetUserInfoEvent;
import com.duowan.dwdp.api.model.UserModel;
import com.duowan.dwdp.update.ToastCompat;
import com.duowan.dwdp.view.LoadDataStateView;
import com.duowan.dwdp.view.ScrollableViewPager;

import de.greenrobot.event.EventBus;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

  private LoadDataStateView loadStateView;
  private View dataView;
  private UserCenterHeaderView headerView;
  private View tabView;
  View uploadTab;
  View likeTab;
  private TextView uploadCountView;
  private TextView likeCountView;

  private ScrollableViewPager viewPager;
  private UserCenterPagerAdapter pagerAdapter;

  String userId;

  public static void start(Context context, String yyuid) {
    Intent intent = new Intent(context, UserCenterActivity.class);
    intent.putExtra("user_id", yyuid);
    context.startActivity(intent);
  }

  /**
   * States 1 and 4 hide the data area and states 2 and 3 show it; any other value leaves its
   * visibility unchanged. Every value is still forwarded to the load-state view.
   */
  private void updateState(int state) {
    switch (state) {
      case 1:
        dataView.setVisibility(View.GONE);
        break;
      case 2:
      case 3:
        dataView.setVisibility(View.VISIBLE);
        break;
      case 4:
        dataView.setVisibility(View.GONE);
        break;
      default:
    }
    loadStateView.setState(state);
  }

  @Override
  public ViewGroup getContentRoot() {
    return null;
  }

  @Override
  public int getStatusBarColor() {
    return 0;
  }

  @Override
  public void onClick(View v) {
    // Keeps tab selection and pager page in step: the upload tab maps to page 0 and the like tab
    // to page 1.
    switch (v.getId()) {
      case R.id.tab_upload:
        uploadTab.setSelected(true);
        likeTab.setSelected(false);
        viewPager.setCurrentItem(0);
        break;
      case R.id.tab_like:
        uploadTab.setSelected(false);
        likeTab.setSelected(true);
        viewPager.setCurrentItem(1);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
    setContentView(R.layout.activity_user_center);

    if (getIntent() == null || !getIntent().hasExtra("user_id")) {
      finish();
    }
    userId = getIntent().getStringExtra("user_id");

    loadStateView = (LoadDataStateView) findViewById(R.id.load_data_state_view);
    loadStateView.setOnRetryListener(new UserCenterRetryListener(this));

    dataView = findViewById(R.id.data_view);
    headerView = (UserCenterHeaderView) findViewById(R.id.user_header_view);
    headerView.setIsCurrentUser(false);
    tabView = findViewById(R.id.tab_view);

    uploadTab = findViewById(R.id.tab_upload);
    // The upload tab starts selected to match the pager's first page, 0.
    uploadTab.setSelected(true);
    uploadTab.setOnClickListener(this);
    likeTab = findViewById(R.id.tab_like);
    likeTab.setOnClickListener(this);
    uploadCountView = (TextView) findViewById(R.id.tv_upload_count);
    likeCountView = (TextView) findViewById(R.id.tv_like_count);

    viewPager = (ScrollableViewPager) findViewById(R.id.viewpager);
    viewPager.setOffscreenPageLimit(1);
    viewPager.addOnPageChangeListener(new UserCenterPageListener(this));

    // The adapter is created here but attached only once the first successful profile arrives in
    // the GetUserInfoEvent handler.
    pagerAdapter = new UserCenterPagerAdapter(this, getSupportFragmentManager());

    // Keeps the data area hidden until a profile response switches the state to 2.
    updateState(1);
    getStatusBarHeight();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  final void getStatusBarHeight() {
    // Requests the profile for the current userId; the reply comes back as a GetUserInfoEvent
    // whose request type is empty, which selects the profile branch below.
    ApiRequests.loadUserInfo(userId, null, 1, false);
  }

  /**
   * Collapsing hides the header and tab strip and stops the pager from being swiped; expanding
   * restores all three.
   */
  public void setHeaderCollapsed(boolean collapsed) {
    if (collapsed) {
      headerView.setVisibility(View.GONE);
      tabView.setVisibility(View.GONE);
      viewPager.setScrollable(false);
    } else {
      headerView.setVisibility(View.VISIBLE);
      tabView.setVisibility(View.VISIBLE);
      viewPager.setScrollable(true);
    }
  }

  public void onEventMainThread(FollowUserEvent event) {
    // Only follow results whose target is this page's user are handled.
    if (isActivityDestroyed() || !event.req.target.equals(userId)) {
      return;
    }
    if (event.isSuccess()) {
      // The new follow state comes from the request's op: "add" means followed, and any other op
      // means not followed.
      headerView.setFollowStatus(event.req.op.equals("add"));
      // The counts come with the profile, so it is loaded again.
      getStatusBarHeight();
    } else {
      // The toast uses the server's message when a response body exists, otherwise the send_fail
      // string.
      ToastCompat.makeText(this, event.rsp != null ? event.rsp.msg : getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
    }
  }

  public void onEventMainThread(GetUserInfoEvent event) {
    // Events are matched against userId, which the profile branch below may replace with the
    // server's id.
    if (isActivityDestroyed() || !event.req.yyuid.equals(userId)) {
      return;
    }
    // An empty request type marks a profile response; a non-empty type marks a video-list response
    // that is used only for its total.
    if (TextUtils.isEmpty(event.req.type)) {
      // The data area is shown even when the profile request failed or returned no user.
      updateState(2);
      if (event.isSuccess() && event.rsp.data != null && event.rsp.data.user != null) {
        UserModel user = event.rsp.data.user;
        // Later events are compared with this id taken from the response rather than with the id
        // from the intent.
        userId = user.yyuid;
        headerView.setData(user);
        uploadCountView.setText(user.upload_count);
        likeCountView.setText(user.like_count);

        // The adapter is attached only once, so profile reloads after a follow result do not reset
        // the pager.
        if (viewPager.getAdapter() == null) {
          viewPager.setAdapter(pagerAdapter);
        }
      }
    } else {
      if (event.isSuccess() && event.rsp.data != null && event.rsp.data.video != null) {
        // A "like" type updates the like count and any other type the upload count; for example, a
        // total of 12 shows as "12".
        if ("like".equals(event.req.type)) {
          likeCountView.setText(String.valueOf(event.rsp.data.video.total));
        } else {
          uploadCountView.setText(String.valueOf(event.rsp.data.video.total));
        }
      }
    }
  }

}
