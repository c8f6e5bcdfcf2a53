/*
 * Saves four values (uid, access_token, refresh_token, expires_in) into the shared preferences
 * file com_weibo_sdk_android and reads them back into a new token object. A null context makes
 * readToken return null and writeToken do nothing.
 */
package duowan.com.sharesdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
    /**
     * 读取授权信息
     */
    public static com.sina.weibo.sdk.b.b_2 readToken(Context context) {
        if (context == null) {
            return null;
        }

        com.sina.weibo.sdk.b.b_2 token = new com.sina.weibo.sdk.b.b_2();

        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
        // Keys never written read back as empty strings, and expires_in reads back as 0.
        token.a(pref.getString("uid", ""));
        token.b(pref.getString("access_token", ""));
        token.c(pref.getString("refresh_token", ""));
        token.a(pref.getLong("expires_in", 0));
        return token;
    }

    /**
     * 保存授权信息
     */
    public static void writeToken(Context context, com.sina.weibo.sdk.b.b_2 token) {
        if (context == null || token == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com_weibo_sdk_android", Context.MODE_APPEND).edit();
        editor.putString("uid", token.b());
        editor.putString("access_token", token.c());
        editor.putString("refresh_token", token.d());
        editor.putLong("expires_in", token.e());
        // commit writes synchronously, so a readToken call made right after sees the new values.
        editor.commit();
    }
}
