/*
 * Builds upload and download URLs for a local file from the hex MD5 string of its path. The last
 * characters of that string pick the host. getUploadUrl joins that host with a PHP endpoint chosen
 * by UploadType. getStaticUrl uses more of the string's trailing characters to build directory
 * segments, and ends the URL with a cache key made from the file length, the MD5 and the file
 * suffix. Every method is static and reads lookup tables that the static block fills once.
 */
package com.c.a.a.b.a;

import android.util.SparseArray;

import com.sdk.net.http.util.Logger;
import com.c.a.a.d.Md5Util;

import java.io.File;

public class UploadImCommon {

    /**
     * Port appended to every upload host, so the upload URLs name port 80 explicitly.
     */
    private static final int port = 80;
    /**
     * Keyed by sharding index; only 0 and 1 are mapped, and getUploadUrl always passes 0.
     */
    private static final SparseArray<String> domainSuffixes = new SparseArray<String>();
    private static final SparseArray<String> userPhpPaths = new SparseArray<String>();
    private static final SparseArray<String> uploadPaths = new SparseArray<String>();

    private static final String fallbackHost = "shot9.img.cdnone.example";
    /**
     * Eight shard hosts, which hostIndex picks by taking the last MD5 character modulo this
     * length.
     */
    private static final String[] hosts = { "shot1.img.cdnone.example", //
            "shot2.img.cdnone.example", //
            "shot3.img.cdnone.example", //
            "shot4.img.cdnone.example", //
            "shot5.img.cdnone.example", //
            "shot6.img.cdnone.example", //
            "shot7.img.cdnone.example", //
            "shot8.img.cdnone.example" //
    };

    static {
        domainSuffixes.put(0, ".dx");
        domainSuffixes.put(1, ".wt");

        userPhpPaths.put(UploadType.SCREEN_SHOT.getValue(), "/user_upl.php");
        userPhpPaths.put(UploadType.SMILEY.getValue(), "/user_sml.php");
        userPhpPaths.put(UploadType.AUDIO.getValue(), "/user_snd.php");

        uploadPaths.put(UploadType.SCREEN_SHOT.getValue(), "/upl");
        uploadPaths.put(UploadType.SMILEY.getValue(), "/sml");
        uploadPaths.put(UploadType.AUDIO.getValue(), "/snd");
    }

    /**
     * A hex character maps to 0..15 and is folded onto the hosts; for example 'a' gives 10 % 8 =
     * 2, which is hosts[2]. A non-hex character makes Integer.valueOf throw NumberFormatException.
     */
    private static int hostIndex(char hexChar) {
        // 根据 文件 hash 值 计算 按哪个 URL 进行缓存
        // 目前有8个 URL
        String s = String.valueOf(hexChar);
        return Integer.valueOf(s, 16) % hosts.length;
    }

    // 由文件md5名拼出上传主机地址
    private static String buildHostUrl(String filename, int shardingIndex, boolean fileInBackupHosts) {
        StringBuilder host = new StringBuilder();
        host.append("http://");

        host.append(filename.charAt(30 /* 32 - 2 */));
        host.append(domainSuffixes.get(shardingIndex));

        // When the flag is false, the fixed fallbackHost is used for every file instead of a
        // sharded host.
        if (fileInBackupHosts) {
            int index = hostIndex(filename.charAt(31 /* 32 - 1 */));
            host.append(hosts[index]);
        } else {
            host.append(fallbackHost);
        }

        host.append(":");
        host.append(port);
        return host.toString();
    }

    public static String getUploadUrl(String path, UploadType type, boolean fileInBackupHosts) {

        String filename = Md5Util.md5(path);

        Logger.info("UploadImCommon", "getUploadUrl: file path: %s", path);
        Logger.info("UploadImCommon", "getUploadUrl: file md5 name: %s", filename);

        // An unmapped sharding index or type would add the literal text "null", because
        // StringBuilder and string concatenation print null that way.
        return buildHostUrl(filename, 0, fileInBackupHosts) + userPhpPaths.get(type.getValue());
    }

    /**
     * File.length returns 0 for a missing file, so a missing file still yields a key starting with
     * "0-".
     */
    public static String buildCacheKey(String path, String md5Code) {
        // key = 文件长度-md5 + 后缀
        File file = new File(path);
        StringBuilder sb = new StringBuilder();
        sb.append(file.length());
        sb.append("-");
        sb.append(md5Code);
        sb.append(com.c.a.a.d.FileSuffix.getSuffix(path));
        return sb.toString();
    }

    private static final String[] typeNames = { "upl", "sml", "snd" };

    public static String getStaticUrl(String path, UploadType type, boolean inBackupHosts) {
        String filename = Md5Util.md5(path);
        int index = hostIndex(filename.charAt(31));
        String hostName = hosts[index];
        hostName = hostName.replace("cdnone", "cdntwo");
        String key = buildCacheKey(path, filename);
        // typeNames is indexed by the enum value, so the value order 0..2 must match "upl", "sml",
        // "snd".
        String url = String.format("http://%c.dx%s/%s_%c%c/%c%c/%c%c/%s", filename.charAt(30), hostName, typeNames[type.getValue()],
                filename.charAt(28), filename.charAt(29), filename.charAt(26), filename.charAt(27), filename.charAt(24),
                filename.charAt(25), key);
        return url;
    }
    
}
