/*
 * Frames messages to and from the sign-in server and turns replies into result objects. writeFrame
 * and readFrame mirror each other: the length is written with writeInt and read with readInt, then
 * exactly that many bytes are read. getResult maps the reply's "result" text onto the enum.
 * toResult picks the result class by the echoed uri: "pic_code" and "ticket" get their own types,
 * and any other uri is read as a LoginAck2.
 */
package com.yy.android.udbopensdk.parser;

import android.util.Base64;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.entity.ExchangeTicketAck;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.LoginAck2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The wire format of the sign-in server, in one place: each message is one frame, a 4-byte
 * big-endian length and then that many bytes of UTF-8 JSON. A request names its "uri"; the reply
 * echoes it with "result" (a TransMsgAck.Result name) and the answer's fields.
 */
public final class UdbProtoParser {

    public static final class TransMsgAck {
        public enum Result {
            SUCCESS, INVALID_PARAM, TIMEOUT
        }
    }

    private UdbProtoParser() {
    }

    public static void writeFrame(OutputStream out, JSONObject message) throws IOException {
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(body.length);
        data.write(body);
        data.flush();
    }

    public static JSONObject readFrame(InputStream in) throws IOException, JSONException {
        DataInputStream data = new DataInputStream(in);
        // A negative length throws NegativeArraySizeException, and a stream that ends early makes
        // readFully throw EOFException.
        byte[] body = new byte[data.readInt()];
        data.readFully(body);
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /** The reply's result, or null when it names none this SDK knows. */
    public static TransMsgAck.Result getResult(JSONObject reply) {
        try {
            // optString gives an empty string when "result" is missing, and valueOf then throws,
            // so that case also returns null. The match is case-sensitive: "success" gives null.
            return TransMsgAck.Result.valueOf(reply.optString("result"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static IUdbResult toResult(JSONObject reply) {
        String uri = reply.optString("uri");
        if ("pic_code".equals(uri)) {
            GetPicCodeAck ack = new GetPicCodeAck();
            ack.strInternalId = reply.optString("picId");
            // Malformed Base64 makes decode throw IllegalArgumentException.
            ack.imgByte = Base64.decode(reply.optString("picData"), Base64.NO_WRAP);
            return ack;
        }
        if ("ticket".equals(uri)) {
            return new ExchangeTicketAck(reply.optInt("resCode"), reply.optString("reason"),
                    Base64.decode(reply.optString("otps"), Base64.NO_WRAP));
        }
        LoginAck2 ack = new LoginAck2();
        ack.resCode = reply.optInt("resCode");
        ack.reason = reply.optString("reason");
        ack.yyuid = reply.optLong("yyuid");
        // The null default leaves session null, not empty, when the reply has no session.
        ack.session = reply.optString("session", null);
        // Picture fields are filled only when picId is present, so picId stays null when no
        // picture code was asked for.
        if (reply.has("picId")) {
            ack.picId = reply.optString("picId");
            ack.picData = Base64.decode(reply.optString("picData"), Base64.NO_WRAP);
        }
        JSONArray tokenTypes = reply.optJSONArray("tokenTypes");
        // The null check in the loop condition leaves the list empty when tokenTypes is absent.
        // Example: [2, 8] adds two entries, a mobile token and an SMS code.
        for (int i = 0; tokenTypes != null && i < tokenTypes.length(); i++) {
            LoginAck2.DynamicTokenReq req = new LoginAck2.DynamicTokenReq();
            req.tokenType = tokenTypes.optInt(i);
            ack.dynamicTokenReqs.add(req);
        }
        JSONObject cookie = reply.optJSONObject("cookie");
        ack.loginData.cookie = cookie == null ? null : cookie.toString();
        // Null when "token" is absent. UdbRequest.getAccountData stores this value in the saved
        // account.
        ack.loginData.accessToken = reply.optString("token", null);
        return ack;
    }
}
