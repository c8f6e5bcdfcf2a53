/*
 * Fetches a page of a user's messages by yyuid and records the response or the exception.
 * isSuccess needs both a response and its own success check. As with user comments, the response's
 * data is the UserMessageModel list itself.
 */
package com.duowan.dwdp.api.event;

import com.duowan.dwdp.api.BaseResponse;
import com.duowan.dwdp.api.model.UserMessageModel;

import java.util.ArrayList;

public class GetUserMessageEvent {
    public final GetMessageReq req;
    public final GetMessageRsp rsp;
    public final Exception e;

    public GetUserMessageEvent(GetMessageReq req, GetMessageRsp rsp) {
        this.req = req;
        this.rsp = rsp;
        this.e = null;
    }

    public GetUserMessageEvent(GetMessageReq req, Exception e) {
        this.req = req;
        this.rsp = null;
        this.e = e;
    }

    public boolean isSuccess() {
        return rsp != null && rsp.isSuccess();
    }

    public static class GetMessageReq {
        /**
         * Each page holds thirty messages. The response carries no total, so a short returned list
         * is what marks a partial page.
         */
        public static final int PAGE_SIZE = 30;

        public final String yyuid;
        public final int page;

        public GetMessageReq(String yyuid, int page) {
            this.yyuid = yyuid;
            this.page = page;
        }
    }

    public class GetMessageRsp extends BaseResponse {

        public ArrayList<UserMessageModel> data;
    }

    public class MessageData {

        public int total;
        public ArrayList<UserMessageModel> msg;
    }
}
