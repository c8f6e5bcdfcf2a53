/*
 * Static image and file helpers for the sharing code: reading the app label and icon, saving the
 * icon as PNG, building cache paths, downloading images and reading bytes from streams and files.
 * getCachedImage ties the download path together. It derives a file name from the URL and returns
 * an existing non-empty cache file, or else downloads, decodes and compresses the image into that
 * file. Most failures are printed or swallowed and surface as a null return.
 */
package duowan.com.sharesdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ShareUtils {

	public static String getAppName(Activity activity)
	{
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	public static String getCachedImage(Activity activity, String imageUrl) {
		String cachedImage = null;
		// The cache name is the text after the last slash, so a URL ending in /img/b.jpg gives
		// b.jpg; different URLs ending in the same name share one file.
		String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		File cacheFile = ShareUtils.getThumbFile(activity, filename);
		// An empty file counts as missing and is downloaded again.
		if (cacheFile.exists() && cacheFile.length() > 0) {
			cachedImage = cacheFile.getAbsolutePath();
		} else {
			try {
				byte[] imageBuffer = ShareUtils.downloadBytes(imageUrl);
				if (imageBuffer != null) {
					Bitmap webImage = BitmapFactory.decodeByteArray(
							imageBuffer, 0, imageBuffer.length);
					if (webImage != null) {
						cachedImage = ShareUtils.saveBitmapAsJpeg(webImage,
								cacheFile.getAbsolutePath(), 32); // limit file
																	// size to
																	// 32kb
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cachedImage;
	}

	/**
	 * First compresses at quality 100. If the result is over maxSize KB, it retries at 60, 50 and
	 * so on down to 0 until it fits, then writes the last attempt even if it is still too large.
	 * Size is compared in whole KB, so with maxSize 32 a result of 33,700 bytes (32 after
	 * division) is accepted.
	 */
	public static String saveBitmapAsJpeg(Bitmap bitmap, String filepath, int maxSize)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// 压缩率
		quality = 60;
		while (out.toByteArray().length / 1024 > maxSize && quality >= 0) {
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			quality -= 10;
		}
		FileOutputStream fos = new FileOutputStream(filepath);
		fos.write(out.toByteArray());
		fos.flush();
		fos.close();
		return filepath;
	}

	/**
	 * Encodes lossless PNG. When recycle is true the source bitmap is freed, so the caller must
	 * not use it afterwards.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] result = out.toByteArray();
		try {
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies one byte at a time until end of stream. Any exception, including one from a null
	 * stream, is printed and null is returned.
	 */
	public static byte[] readAllBytes(InputStream instream) {
		byte[] content = null;
		try {
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			int ch = 0;
			while ((ch = instream.read()) != -1) {
				outstream.write(ch);
			}
			content = outstream.toByteArray();
			outstream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Only a 200 response is read. Any other code or an I/O error leaves the stream null, so
	 * readAllBytes returns null and so does this method.
	 */
	public static byte[] downloadBytes(String bitmapUrl) {
		InputStream is = null;
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(bitmapUrl);
			URLConnection conn = url.openConnection();
			httpConn = (HttpURLConnection) conn;
			int responseCode = httpConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] ret = readAllBytes(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (httpConn != null) {
			httpConn.disconnect();
		}
		return ret;
	}

	/**
	 * Reads from offset start, and bytes of -1 means the whole file. Returns null for a null name,
	 * a missing file, a zero-length read or a range past the end. For example, a 10-byte file
	 * accepts start 4 with 6 bytes but not with 7.
	 */
	public static byte[] readFileBytes(String filename, int start, int bytes) {
		byte[] ret = null;
		if (filename != null) {
			File file = new File(filename);
			if (file.exists()) {
				if (bytes == -1) {
					bytes = (int) file.length();
				}
				if (start >= 0 && bytes > 0 && start + bytes <= (int) file.length()) {
					try {
						RandomAccessFile raf = new RandomAccessFile(filename,
								"r");
						ret = new byte[bytes];
						raf.seek(start); // set head pointer
						raf.readFully(ret);
						raf.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null when the icon is not a BitmapDrawable, because the failing cast is caught.
	 */
	public static Bitmap getAppIcon(Activity activity) {
		try {
			Bitmap appIcon = ((BitmapDrawable) activity.getApplicationInfo()
					.loadIcon(activity.getPackageManager())).getBitmap();
			if (appIcon != null) {
				return appIcon;
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Uses the app's external Pictures directory when external storage is mounted, else the
	 * internal files directory, and creates cache/.thumb/ beneath it. The returned file need not
	 * exist.
	 */
	public static File getThumbFile(Activity activity, String filename) {
		String rootDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File frontpagePath = activity.getApplication()
					.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			rootDir = frontpagePath.getAbsolutePath();
		} else {
			rootDir = activity.getApplication().getFilesDir().getAbsolutePath();
		}
		rootDir += File.separator + "cache/.thumb/";
		File dir = new File(rootDir);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		String filepath = rootDir + filename;
		File imgfile = new File(filepath);
		return imgfile;
	}

	/**
	 * Writes the icon to icon.png in the thumb directory, overwriting it each time, and returns
	 * its path. Returns null when there is no bitmap icon or writing fails.
	 */
	public static String saveAppIcon(Activity activity) {
		File imgfile = ShareUtils.getThumbFile(activity, "icon.png");
		try {
			Bitmap imgbmp = ShareUtils.getAppIcon(activity);
			if (imgbmp != null) {
				FileOutputStream fos = new FileOutputStream(imgfile);
				try {
					imgbmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				} finally {
					fos.close();
				}
				return imgfile.getAbsolutePath();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
