/*
 * Handles the QQ login callbacks. A response has access_token and expires_in parsed from its JSON
 * text; both are handed to the registered QQ API object, and the token goes to the auth callback.
 * Errors and cancellation go to the auth error and cancel notifications.
 */
package duowan.com.sharesdk;

import org.json.JSONException;
import org.json.JSONObject;

class QqLoginListener implements com.tencent.tauth.b_2 {

	@Override
	public void a(com.tencent.tauth.d_2 error) {
		ShareHelper.notifyAuthError(error.b);
	}

	@Override
	public void a(Object response) {
		// A response lacking either key throws JSONException, which is reported as an auth error
		// with its message, so nothing is passed to qqApi.
		try {
			JSONObject jo = new JSONObject(response.toString());
			String accessToken = jo.getString("access_token");
			String expiresIn = jo.getString("expires_in");
			ShareHelper.qqApi.a(accessToken, expiresIn);
			ShareHelper.notifyAuthToken(accessToken);
		} catch (JSONException e) {
			ShareHelper.notifyAuthError(e.getMessage());
		}
	}

	@Override
	public void b() {
		ShareHelper.notifyAuthCancel();
	}

}
