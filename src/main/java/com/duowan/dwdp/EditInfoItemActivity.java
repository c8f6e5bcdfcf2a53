/*
 * Lets the user edit the nickname or the intro. A submit sends only the edited field for the
 * current account. The activity then waits on the event bus for the UpdateUserInfoEvent that
 * answers it. On success the value is written to the prefs and the screen closes; on failure a
 * toast shows and the screen stays open.
 */
package com.duowan.dwdp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.dwdp.api.ApiRequests;
import com.duowan.dwdp.api.event.UpdateUserInfoEvent;
import com.duowan.dwdp.update.PrefsStore;
import com.duowan.dwdp.view.ClearableEditText;
import com.duowan.login.CurrentAccountHolder;

import de.greenrobot.event.EventBus;

/**
 * Edits one profile field: the nickname (mode "edit_nickname") or the intro (mode "edit_intro").
 * The server's accepted value is kept in the prefs and the screen closes.
 */
public class EditInfoItemActivity extends BaseActivity {

  ClearableEditText contentEdit;
  TextView remainCountView;

  private boolean editNickname;

  public static void start(Context context, String mode) {
    Intent intent = new Intent(context, EditInfoItemActivity.class);
    intent.putExtra("mode", mode);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_info_item);

    // Any mode other than "edit_nickname", null included, edits the intro.
    editNickname = "edit_nickname".equals(getIntent().getStringExtra("mode"));
    ((TextView) findViewById(R.id.tv_title)).setText(
        editNickname ? R.string.edit_nickname_title : R.string.edit_intro_title);
    findViewById(R.id.iv_back).setOnClickListener(new EditInfoBackClickListener(this));
    findViewById(R.id.tv_save).setOnClickListener(new SaveClickListener(this));
    findViewById(R.id.btn_submit).setOnClickListener(new SubmitClickListener(this));

    remainCountView = (TextView) findViewById(R.id.tv_remain_count);
    contentEdit = (ClearableEditText) findViewById(R.id.et_content);
    contentEdit.setOnClearTextListener(new ClearInputListener(this));
    contentEdit.addTextChangedListener(new WordCountWatcher(this));
    // The field opens with the value last stored in the prefs, under the key that matches the
    // mode.
    contentEdit.setText(PrefsStore.getString(editNickname ? "user_nickname" : "user_signature"));

    // Registration comes after the views are bound, so an event never finds contentEdit unset.
    // onDestroy unregisters it.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The title-bar save does the same as the submit button.
   */
  void save() {
    submit();
  }

  void submit() {
    String text = contentEdit.getText().toString();
    // Concatenating with "" turns the uid into a string.
    String uid = CurrentAccountHolder.getCurrentAccount().getYyuid() + "";
    if (editNickname) {
      // Only the field being edited is non-null. The event handler relies on that to tell which
      // pref to write.
      ApiRequests.updateUserInfo(uid, text, null, null);
    } else {
      ApiRequests.updateUserInfo(uid, null, text, null);
    }
  }

  public void onEventMainThread(UpdateUserInfoEvent event) {
    // Avatar updates also raise this event, and they are none of this screen's business.
    if (event.req.avatar != null) {
      return;
    }
    if (event.isSuccess()) {
      // The value stored is the one from the request carried in the event, not one read back from
      // the response.
      if (event.req.nickname != null) {
        PrefsStore.putString("user_nickname", event.req.nickname);
      } else {
        PrefsStore.putString("user_signature", event.req.signature);
      }
      finish();
    } else {
      Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
    }
  }
}
