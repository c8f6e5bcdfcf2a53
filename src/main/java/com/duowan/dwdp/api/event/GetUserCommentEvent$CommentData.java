package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.model.UserCommentModel;

import java.util.ArrayList;

/**
 * An unset total stays 0, and unset comments stays null.
 */
public class GetUserCommentEvent$CommentData {
    final GetUserCommentEvent event;

    public int total;
    public ArrayList<UserCommentModel> comments;

    public GetUserCommentEvent$CommentData(GetUserCommentEvent event) {
        this.event = event;
    }
}
