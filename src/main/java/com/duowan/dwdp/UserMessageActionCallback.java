/*
 * Callback that a message row calls with the message the user chose to reply to.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.UserMessageModel;

public interface UserMessageActionCallback {

    void onMessageClick(UserMessageModel reply);
}
