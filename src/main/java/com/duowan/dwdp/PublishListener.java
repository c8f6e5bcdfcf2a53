/*
 * Handles the comment panel's callbacks for the live detail fragment. Sending shows a loading
 * dialog and posts the comment with the fragment's live id plus the comment summary's key and
 * session. When the keyboard appears, the overlay becomes a full-screen clickable mask.
 */
package com.duowan.dwdp;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.login.LoadingDialogFragment;

class PublishListener implements CommentInputCallback {
  final LiveDetailFragment owner;

  PublishListener(LiveDetailFragment liveDetailFragment) {
    owner = liveDetailFragment;
  }

  @Override
  public void onSend(String text) {
    // Nothing is sent for empty text, or before the comment summary has been loaded.
    if (!TextUtils.isEmpty(text) && owner.commentSummary != null) { // 发送
      owner.loadingDialog = LoadingDialogFragment.newInstance();
      owner.loadingDialog.setMessage(owner.getString(R.string.sending_title));
      owner.loadingDialog.show(owner.getActivity());

      com.duowan.dwdp.api.ApiRequests.addLiveComment(owner.liveId, null, text, owner.commentSummary.content_key,
      owner.commentSummary.PHPSESSIONID);
    }
  }

  @Override
  public void onKeyboardVisibilityChanged(boolean visible) {
    if (visible) {
      // 弹出软键盘
      owner.overlayContainer.setLayoutParams(new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // When the keyboard hides, the fragment recomputes its layout rather than clearing the mask
      // here.
      owner.overlayContainer.setVisibility(View.VISIBLE);
      owner.overlayContainer.setBackgroundResource(R.color.popup_mask);
      owner.overlayContainer.setClickable(true);
      owner.overlayContainer.setOnClickListener(new MaskClickListener(this));
    } else {
      // 收起软键盘
      owner.computeLayoutBounds();
    }
  }
}
