/* Stand-in for the Weibo SDK's web page object (WebpageObject): a action URL, c identify, d title, e description, g default text, a(Bitmap) thumbnail. */
package com.sina.weibo.sdk.a;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class n {
	public String a;
	public String c;
	public String d;
	public String e;
	public String g;
	public byte[] f;

	public void a(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		f = out.toByteArray();
	}
}
