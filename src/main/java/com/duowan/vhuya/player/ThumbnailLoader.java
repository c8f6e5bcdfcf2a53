package com.duowan.vhuya.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.duowan.vhuya.http.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;

class ThumbnailLoader  implements Runnable {
	final VideoController controller;
	final String imgUrl;

	ThumbnailLoader(VideoController controller, String imgUrl) {
		this.controller = controller;
		this.imgUrl = imgUrl;
	}

	/**
	 * Any failure is only printed, leaving the thumbnail as it was; a bitmap that fails to decode
	 * arrives as null. The connection is always closed. The bitmap is set on the main thread.
	 */
	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imgUrl);
			conn = HttpUtil.openConnection(url, "GET");
			final Bitmap bmp = BitmapFactory.decodeStream(conn.getInputStream());
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					controller.setThumbnail(bmp);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
