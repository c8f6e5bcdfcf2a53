/*
 * Callback through which a host is told which comment was clicked.
 */
package com.duowan.dwdp;

import com.duowan.dwdp.api.model.CommentModel;

public interface CommentCallback {

    public void onCommentClick(CommentModel comment);
}
