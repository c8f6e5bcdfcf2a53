/*
 * Receives login outcomes: a token, an error message or a cancellation.
 */
package duowan.com.sharesdk;

public interface ShareCallback {
	void onAuthCancel();
	void onAuthToken(String token);
	void onAuthError(String error);
}
