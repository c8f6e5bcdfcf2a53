package duowan.com.sharesdk;

import java.util.ArrayList;

/**
 * What a share sends, plus the keys of the target SDK. ShareActivity fills it from its extras.
 */
public class ShareParams {
	public String title;
	public String summary;
	public String targetUrl;
	public String imageUrl;
	public ArrayList<String> imageUrls;

	public String appId;
	public String appKey;
	public String appSecret;
	public String redirectUrl;
	public String scope;

	public ShareParams(String title, String summary, String targetUrl, String imageUrl,
			ArrayList<String> imageUrls) {
		this.title = title;
		this.summary = summary;
		this.targetUrl = targetUrl;
		this.imageUrl = imageUrl;
		this.imageUrls = imageUrls;
	}
}
