/*
 * Builds a list of ip:port addresses for the current network type and tries them one by one until
 * a socket connects or the listener says to stop. The list comes from a static in-memory cache,
 * then from addresses saved in UdbPrefs, and last from an HTTP GET on ipListUrl. JSON responses
 * are parsed into IPinfo entries, then cached and saved. Excluded addresses are removed and
 * addresses known to be bad are moved to the end before any connect. Each run reports the first
 * connected socket to the listener and always ends with onSubThreadEnd.
 */
package com.yy.android.udbopensdk.connect;

import com.yy.android.prefs.UdbPrefs;
import com.yy.android.udbopensdk.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IpListConnector implements Runnable {
    SocketConnect.ConnectListener listener;
    private final int connectTimeout = 20000;
    String reportTag;
    String ipListUrl;
    String[] excludedIps = null;
    /**
     * Keyed by the lower-cased network name and shared by every instance and thread. Entries are
     * only ever added, never removed here.
     */
    static volatile ConcurrentHashMap<String, ArrayList<IPinfo>> ipCache = new ConcurrentHashMap<>();

    public IpListConnector(SocketConnect.ConnectListener connectListener, String reportTag,
            String ipListUrl, String[] excludedIps) {
        this.listener = connectListener;
        this.reportTag = reportTag;
        this.ipListUrl = ipListUrl;
        this.excludedIps = excludedIps;
    }

    /**
     * Returns an empty list instead of throwing, both when no addresses could be obtained and on
     * any exception. run then makes no attempts and just ends.
     */
    private ArrayList<IPinfo> loadIpList() {
        ArrayList<IPinfo> arrayList;
        try {
            String networkName = CommonUtils.getNetworkName().toLowerCase(Locale.getDefault());
            arrayList = ipCache.get(networkName);
            if (arrayList == null || arrayList.size() <= 0) {
                String httpIps = UdbPrefs.getHttpIps(networkName);
                // The HTTP request is made only when nothing is saved for this network. A network
                // name "x" gives the URL ipListUrl + "?type=x".
                if (httpIps == null || httpIps.length() <= 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(this.ipListUrl);
                    sb.append("?type=");
                    sb.append(networkName);
                    httpIps = fetchUrl(sb.toString());
                }
                HashSet<String> parseIpResponse = parseIpResponse(httpIps);
                if (parseIpResponse != null && parseIpResponse.size() > 0) {
                    arrayList = new ArrayList<>();
                    for (String ipPort : parseIpResponse) {
                        IPinfo ipInfo = IPinfo.getIPinfo(ipPort);
                        if (ipInfo != null) {
                            arrayList.add(ipInfo);
                        }
                    }
                    // Only a non-empty parsed list is cached and saved. If every entry fails
                    // IPinfo parsing, the same lookup runs again on the next call.
                    if (arrayList != null && arrayList.size() > 0) {
                        ipCache.put(networkName, arrayList);
                        UdbPrefs.saveHttpIps(networkName, httpIps);
                    }
                } else {
                    return new ArrayList<>();
                }
            }
            // The cached list is shared by later requests and parallel connectors, so edit a copy.
            arrayList = new ArrayList<>(arrayList);
            if (this.excludedIps != null && this.excludedIps.length > 0) {
                String[] excluded = this.excludedIps;
                int length = excluded.length;
                int i = 0;
                while (i < length) {
                    // Removal goes through IPinfo equality, so an excluded string must parse to an
                    // IPinfo equal to a list entry to take effect.
                    arrayList.remove(IPinfo.getIPinfo(excluded[i]));
                    i++;
                }
            }
            // move known bad addresses to the end of the list
            ArrayList<IPinfo> badIpList = BadIPManager.getIPList();
            int index = 0;
            // With list [A,B,C] and bad list [A], the list becomes [B,C,A]. Bad addresses are
            // still tried, only last, in bad-list order.
            while (index < badIpList.size()) {
                IPinfo badIp = badIpList.get(index);
                if (arrayList.contains(badIp)) {
                    arrayList.remove(badIp);
                    arrayList.add(badIp);
                }
                index++;
            }
            return arrayList;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Keeps "ip" values longer than one character that contain ':'. The set drops duplicates, and
     * its order is not the server's order. If isSuccess is false the result is empty. On a
     * JSONException the entries collected so far are returned.
     */
    private HashSet<String> parseIpResponse(String response) {
        HashSet<String> hashSet = new HashSet<>();
        try {
            JSONObject jSONObject = new JSONObject(response);
            if (jSONObject.getBoolean("isSuccess")) {
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                for (int i = 0; i < jSONArray.length(); i++) {
                    String optString = jSONArray.optJSONObject(i).optString("ip");
                    if (optString != null && optString.length() > 1 && optString.contains(":")) {
                        hashSet.add(optString);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashSet;
    }

    /**
     * Plain GET with 30-second connect and read timeouts. Any failure, including a non-success
     * status that makes getInputStream throw, returns null.
     */
    public String fetchUrl(String url) {
        HttpURLConnection httpURLConnection = null;
        BufferedReader bufferedReader = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            InputStream inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer = new StringBuffer();
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                // Lines are joined without separators, which does not affect JSON parsing.
                stringBuffer.append(readLine);
            }
            String body = stringBuffer.toString();
            bufferedReader.close();
            return body;
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception ignored) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override
    public void run() {
        ArrayList<IPinfo> loadIpList = loadIpList();
        int i = 0;
        int size = loadIpList.size();
        while (true) {
            // Checked before each attempt, so when another connector or message 8845 wins, this
            // loop stops without opening more sockets.
            if (!this.listener.needConnecting()) {
                break;
            }
            int index = i;
            int nextIndex = i + 1;
            if (index >= size) {
                break;
            }
            IPinfo iPinfo = loadIpList.get(index);
            Socket socket = new Socket();
            try {
                // Blocks for up to 20 seconds per address, so a list of n unreachable addresses
                // can hold this thread for up to n × 20 s.
                socket.connect(new InetSocketAddress(iPinfo.ip, iPinfo.port), 20000);
                // Checked again because another path may have won while connect was blocking. In
                // that case the new socket is closed and the loop ends.
                if (this.listener.needConnecting()) {
                    this.listener.onConnected(socket, iPinfo.toString(), this.reportTag);
                    break;
                }
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                break;
            } catch (Exception e) {
                // An unreachable address is removed from the best-address record before the next
                // index is tried.
                SocketConnect.INSTANCE.removeBestIpPort(iPinfo.toString());
                i = nextIndex;
            }
        }
        // Reached on every exit from the loop, including an empty list, so the monitor's pending
        // count drops exactly once per connector.
        this.listener.onSubThreadEnd();
    }
}
