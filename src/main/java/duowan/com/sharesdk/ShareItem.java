package duowan.com.sharesdk;

/**
 * One cell of the share grid: its view id, top icon (drawable id) and label (string id).
 */
public class ShareItem {
	public int id;
	public int icon;
	public int text;

	public ShareItem(int id, int icon, int text, int type) {
		this.id = id;
		this.icon = icon;
		this.text = text;
	}
}
