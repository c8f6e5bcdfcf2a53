/*
 * Receives share outcomes after ShareHelper has shown its toast and before it finishes the
 * Activity.
 */
package duowan.com.sharesdk;

public interface ShareUiCallback {
	void onShareSuccess();
	void onShareFailed(String error);
	void onShareCancel();
}
