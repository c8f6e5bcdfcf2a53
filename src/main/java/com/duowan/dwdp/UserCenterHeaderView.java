/*
 * Header for a profile page that renders a UserModel and turns clicks into navigation or follow
 * requests. setIsCurrentUser chooses the layout. In own-profile mode the header, info block,
 * avatar and login prompt open the info editor or login. In the other-user mode only the follow
 * button gets a click listener. Each of these click paths checks the login state and sends a
 * logged-out user to LoginActivity, and a follow click reads the model that setData stored.
 */
package com.duowan.dwdp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.model.UserModel;
import com.duowan.login.CurrentAccountHolder;
import com.duowan.login.LoginActivity;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserCenterHeaderView extends FrameLayout implements View.OnClickListener {

  private View backButton;
  private View arrowView;
  private LinearLayout userInfoLayout;
  private SimpleDraweeView avatarView;
  private TextView nicknameView;
  private TextView signatureView;
  private TextView followCountView;
  private TextView fanCountView;

  private View followView;
  private TextView followLabelView;

  private View loginPromptView;

  private UserModel user;

  public UserCenterHeaderView(Context context) {
    this(context, null);
  }

  public UserCenterHeaderView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UserCenterHeaderView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(getContext()).inflate(R.layout.user_info_header_view, this, true);
    initViews();
  }

  private void initViews() {
    backButton = findViewById(R.id.iv_back);
    // The back button listens in both modes, and its click casts the context to an Activity.
    backButton.setOnClickListener(this);
    arrowView = findViewById(R.id.iv_arrow);
    userInfoLayout = (LinearLayout) findViewById(R.id.user_info);
    avatarView = (SimpleDraweeView) findViewById(R.id.user_avatar);
    nicknameView = (TextView) findViewById(R.id.user_nickname);
    signatureView = (TextView) findViewById(R.id.user_signature);
    followCountView = (TextView) findViewById(R.id.user_follow_count);
    fanCountView = (TextView) findViewById(R.id.user_fan_count);

    followView = findViewById(R.id.follow_view);
    followLabelView = (TextView) findViewById(R.id.tv_follow_label);

    loginPromptView = findViewById(R.id.to_login_view);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        ((Activity) getContext()).onBackPressed();
        break;
      case R.id.user_avatar:
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
          startMyInfoEdit();
        } else {
          toLogin();
        }
        break;
      case R.id.follow_view:
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
          // The op reverses the stored state: a followed user gets "cancel", otherwise "add". The
          // outcome reaches the hosting activity as an event, not this view.
          String op = user.is_followed ? "cancel" : "add";
          ApiRequests.followUser(String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()),
              user.yyuid, op);
        } else {
          toLogin();
        }
        break;
      case R.id.to_login_view:
        toLogin();
        break;
      default:
        // Reached by clicks on the header itself and on the info layout, which get this listener
        // only in own-profile mode.
        if (CurrentAccountHolder.getCurrentAccount().isLoggedIn()) {
          startMyInfoEdit();
        } else {
          toLogin();
        }
        break;
    }
  }

  private void startMyInfoEdit() {
    MyInfoEditActivity
        .start(getContext(), String.valueOf(CurrentAccountHolder.getCurrentAccount().getYyuid()));
  }

  private void toLogin() {
    LoginActivity.start(getContext());
  }

  /**
   * Stores the model for later follow clicks; a null user keeps the previous model and only hides
   * the follow button.
   */
  public void setData(UserModel user) {
    if (user != null) {
      this.user = user;
      avatarView.setImageURI(user.avatar);
      nicknameView.setText(user.nickname);
      signatureView.setText(user.signature);
      followCountView.setText(user.follow_num);
      fanCountView.setText(user.fans_num);
      setFollowStatus(user.is_followed);
    } else {
      followView.setVisibility(GONE);
    }
  }

  public void setFollowStatus(boolean followed) {
    // Writes through to the stored model so the next follow click sends the opposite op; it needs
    // setData to have stored a user first.
    user.is_followed = followed;

    // The selected state drives the button's look, while the label switches between the follow and
    // follow_cancel strings.
    followView.setSelected(followed);
    if (followed) {
      followLabelView.setText(getResources().getString(R.string.follow_cancel));
    } else {
      followLabelView.setText(getResources().getString(R.string.follow));
    }
  }

  /**
   * Own-profile mode hides the follow button and makes the header areas clickable; the other mode
   * shows back and follow, hides the login prompt and attaches only the follow listener.
   */
  public void setIsCurrentUser(boolean isCurrentUser) {
    if (isCurrentUser) {
      backButton.setVisibility(View.GONE);
      arrowView.setVisibility(View.VISIBLE);
      followView.setVisibility(View.GONE);
      userInfoLayout.setOnClickListener(this);
      setOnClickListener(this);
      loginPromptView.setOnClickListener(this);
      avatarView.setOnClickListener(this);
    } else {
      backButton.setVisibility(View.VISIBLE);
      arrowView.setVisibility(View.GONE);
      followView.setVisibility(View.VISIBLE);
      loginPromptView.setVisibility(View.GONE);
      followView.setOnClickListener(this);
    }
  }

  /**
   * Logged out clears the avatar and swaps the info block for the login prompt; logged in reverses
   * this and shows the arrow.
   */
  public void setIsLogin(boolean login) {
    if (login) {
      userInfoLayout.setVisibility(View.VISIBLE);
      loginPromptView.setVisibility(View.GONE);
      arrowView.setVisibility(View.VISIBLE);
    } else {
      userInfoLayout.setVisibility(View.GONE);
      arrowView.setVisibility(View.GONE);
      avatarView.setImageURI((String) null);
      loginPromptView.setVisibility(View.VISIBLE);
    }
  }

}
