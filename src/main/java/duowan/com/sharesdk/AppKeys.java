/*
 * Holds the app identifiers and the Weibo redirect URL that ShareActivity copies into the share
 * parameters before each share.
 */
package duowan.com.sharesdk;

public class AppKeys {

	public static String wechatAppId = "YOUR_WECHAT_APP_ID";
	public static String wechatAppSecret = "YOUR_WECHAT_APP_SECRET";

	public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
	public static String weiboAppSecret = "";
	public static String weiboRedirectUrl = "https://api.weibo.com/oauth2/default.html";

	public static String qqAppId = "YOUR_QQ_APP_ID";
}
