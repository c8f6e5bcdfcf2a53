/*
 * Locates, measures and deletes the app's cache folders. init creates one instance from a Context
 * and builds a cache root with image and thumbnail subfolders. The size and clear requests run as
 * background tasks that read the package-visible fields and helpers here and then report through
 * callbacks. init must run before getInstance, which returns null until then.
 */
package com.duowan.dwdp.update;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class CacheManager {
    private static CacheManager instance;
    Context context;
    /**
     * Root cache path ending in a slash, read directly by the size and clear tasks.
     */
    String cacheDir;
    private String thumbCacheDir;
    private String imageCacheDir;

    private CacheManager(Context context) {
        this.context = context;
        createDirs();
    }

    public static CacheManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls keep the
     * first Context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
    }

    long calculateSize(String path) {
        return calculateSize(new File(path));
    }

    /**
     * Sums the byte lengths of every file below the path, recursing into subdirectories; a missing
     * path counts 0 and a plain file counts its own length.
     */
    long calculateSize(File file) {
        long s = 0;
        if (!file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            s = file.length();
        } else {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    s = s + calculateSize(files[i]);
                } else {
                    s = s + files[i].length();
                }
            }
        }
        return s;
    }

    /**
     * Deletes depth-first, emptying each child directory before deleting it, because File.delete
     * fails on a directory that is not empty.
     */
    final void deleteRecursive(String path) {
        File file = new File(path);

        if (file.exists()) {
            //delete file or dir
            if (!file.isDirectory()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursive(files[i].getAbsolutePath());
                    }
                    files[i].delete();
                }
                file.delete();
            }
        }
    }

    /**
     * Uses the external pictures files dir when storage is mounted and that dir is available,
     * otherwise internal files. It builds cache/, cache/.img/ and cache/.thumb/ under that root
     * and creates any that are missing. It runs again after a clear to restore them.
     */
    final void createDirs() {
        String root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            root = externalDir != null ? externalDir.getAbsolutePath()
                    : context.getFilesDir().getAbsolutePath();
        } else {
            root = context.getFilesDir().getAbsolutePath();
        }

        if (root != null) {
            cacheDir = root.concat(File.separator) + "cache/";
            imageCacheDir = root.concat(File.separator) + "cache/.img/";
            thumbCacheDir = root.concat(File.separator) + "cache/.thumb/";
        }

        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageDir = new File(imageCacheDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        File thumbDir = new File(thumbCacheDir);
        if (!thumbDir.exists()) {
            thumbDir.mkdirs();
        }
    }

    /**
     * The WebView cache location depends on API level: from 23 it sits inside the cache dir, from
     * 19 to 22 under app_webview/Cache beside it, and earlier in two folders that are added
     * together. An exception returns the total gathered so far.
     */
    final long getWebViewCacheSize() {
        long total = 0;
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                total += calculateSize(new File(context.getCacheDir(), "org.chromium.android_webview"));
            } else if (Build.VERSION.SDK_INT >= 19) {
                total += calculateSize(new File(context.getCacheDir().getParent(), "app_webview/Cache"));
            } else {
                total += calculateSize(new File(context.getCacheDir(), "webviewCacheChromium"));
                total += calculateSize(new File(context.getCacheDir(), "webviewCacheChromiumStaging"));
            }
        } catch (Exception e) {

        }
        return total;
    }

    /**
     * Uses the same per-level paths as getWebViewCacheSize, so the reported size matches what is
     * deleted.
     */
    final void clearWebViewCache() {
        if (Build.VERSION.SDK_INT >= 23) {
            deleteRecursive(new File(context.getCacheDir(), "org.chromium.android_webview").getAbsolutePath());
        } else if (Build.VERSION.SDK_INT >= 19) {
            deleteRecursive(new File(context.getCacheDir().getParent(), "app_webview/Cache").getAbsolutePath());
        } else {
            deleteRecursive(new File(context.getCacheDir(), "webviewCacheChromium").getAbsolutePath());
            deleteRecursive(new File(context.getCacheDir(), "webviewCacheChromiumStaging")
                    .getAbsolutePath());
        }

    }

    public void getCacheSize(CacheSizeCallback callback) {
        CacheSizeTask task = new CacheSizeTask(this, callback);
        task.execute();
    }

    public void clearCache(ClearCacheCallback callback) {
        ClearCacheTask task = new ClearCacheTask(this, callback);
        task.execute();
    }

    public String getThumbCacheDir() {
        return thumbCacheDir;
    }

    /**
     * Below 1024 bytes it returns "0 K"; otherwise it divides by the largest fitting unit and
     * keeps one decimal, e.g. 1536 gives "1.5 K" and 3145728 gives "3.0 M".
     */
    String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("###.0");
        if (size < 1024) {
            return "0 K";
        } else if (size < 1024 * 1024) {
            return df.format(1f * size / 1024) + " K";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(1f * size / (1024 * 1024)) + " M";
        } else {
            return df.format(1f * size / (1024 * 1024 * 1024)) + " G";
        }
    }
}
