/*
 * Background thread that downloads the response from url, parses it and builds the media URL into
 * player.currentUrl. The body must start with "QZOutputJson=", which is cut off before JSON
 * parsing. The URL comes from the first entry of vl.vi, combining its first ul.ui URL, file name,
 * clip number and key. Any failure is printed and leaves currentUrl unchanged.
 */
package com.d.player;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class VideoUrlFetchThread extends Thread {

    final LibVlcPlayer player;
    final String url;

    VideoUrlFetchThread(LibVlcPlayer player,String url){
        this.player = player;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            URL videoUrl = new URL(this.url);
            HttpURLConnection httpConn = (HttpURLConnection) videoUrl.openConnection();
            HttpURLConnection.setFollowRedirects(true);
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727)");
            // The body is read through httpConn, so the method and header set above are sent.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                InputStream inputStream = httpConn.getInputStream();
                try {
                    int i;
                    // Reads one byte at a time until end of stream, holding the whole body in
                    // memory.
                    do {
                        i = inputStream.read();
                        if (i != -1)
                            outputStream.write(i);
                        else
                            break;
                    } while (true);
                } finally {
                    // Closes the stream, and the outer finally then disconnects, even when reading
                    // fails.
                    inputStream.close();
                }
            } finally {
                httpConn.disconnect();
            }
            // Trimming drops leading whitespace so the prefix cut below starts at the body's first
            // character.
            String res = new String(outputStream.toByteArray(), "UTF-8").trim();
            // Drops the first 13 characters, the length of "QZOutputJson=", without checking their
            // text.
            JSONObject json = new JSONObject(res.substring(new String("QZOutputJson=").length()));
            // Without vl or vl.vi nothing is set.
            if (!json.isNull("vl")) {
                if (!json.getJSONObject("vl").isNull("vi")) {
                    String vi = json.getJSONObject("vl").getJSONArray("vi").getJSONObject(0).getJSONObject("ul").getJSONArray("ui").getJSONObject(0).getString("url");
                    String fn = json.getJSONObject("vl").getJSONArray("vi").getJSONObject(0).getString("fn");
                    String clip = json.getJSONObject("vl").getJSONArray("vi").getJSONObject(0).getString("fclip");
                    String fvkey = json.getJSONObject("vl").getJSONArray("vi").getJSONObject(0).getString("fvkey");
                    // fclip must be numeric; otherwise NumberFormatException is thrown and caught
                    // below.
                    int clipInt = Integer.parseInt(clip);
                    // A positive clip goes before the extension, e.g. fn "abc.mp4" with fclip "2"
                    // gives vi + "abc.2.mp4?vkey=" + fvkey; otherwise fn is used unchanged.
                    if (clipInt > 0) {
                        String realFn = fn.substring(0, fn.indexOf(".mp4"));
                        player.currentUrl = vi + realFn + "." + clip + ".mp4?vkey=" + fvkey;
                    } else {
                        player.currentUrl = vi + fn + "?vkey=" + fvkey;
                    }
                }
            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
