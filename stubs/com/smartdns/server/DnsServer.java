/*
 * Stand-in for the DNS SDK's own DNS servers (the built-in 203.0.113.1-8, pointed at
 * 127.0.0.1-8 by -Dsmartdns.srv.net=127.0.0.). On <address>:15189 it answers the SDK's JSON
 * query by UDP ({"seq_id":n,"dns_name":["host"]}) and by HTTP (GET /dns_query?dns=host), from a
 * table of names seeded from stubs/dns_names; a name it doesn't hold gets status 3.
 * Start: java -cp target/classes com.smartdns.server.DnsServer
 */
package com.smartdns.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsServer {
    public static final int PORT = 15189;
    /** name -> TTL in seconds, then the addresses. */
    public static final Map<String, String[]> names = new ConcurrentHashMap<String, String[]>();
    /** The carrier every client is told it is on. */
    public static volatile String userIsp = "ISP_DianXin";

    private static final Pattern SEQ_ID = Pattern.compile("\"seq_id\"\\s*:\\s*(\\d+)");
    private static final Pattern DNS_NAME = Pattern.compile("\"dns_name\"\\s*:\\s*\\[\\s*\"([^\"]*)\"");

    static {
        try (BufferedReader in = new BufferedReader(new FileReader("stubs/dns_names"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length > 2 && !f[0].startsWith("#"))
                    names.put(f[0], Arrays.copyOfRange(f, 1, f.length));
            }
        } catch (IOException e) {
            System.err.println("DnsServer: no stubs/dns_names, " + e);
        }
    }

    private DatagramSocket udp;
    private HttpServer http;

    /** Serves UDP and/or HTTP on address:15189. */
    public static DnsServer start(String address, boolean udp, boolean http) throws IOException {
        final DnsServer server = new DnsServer();
        if (udp) {
            server.udp = new DatagramSocket(new InetSocketAddress(address, PORT));
            Thread t = new Thread(new Runnable() {
                public void run() {
                    server.serveUdp();
                }
            }, "DnsServer-udp-" + address);
            t.setDaemon(true);
            t.start();
        }
        if (http) {
            server.http = HttpServer.create(new InetSocketAddress(address, PORT), 0);
            server.http.createContext("/dns_query", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    String q = ex.getRequestURI().getQuery();
                    String name = q != null && q.startsWith("dns=") ? q.substring(4) : "";
                    byte[] body = answer(0, name, ex.getRemoteAddress().getAddress().getHostAddress()).getBytes("UTF-8");
                    ex.sendResponseHeaders(200, body.length);
                    OutputStream out = ex.getResponseBody();
                    out.write(body);
                    out.close();
                }
            });
            server.http.start();
        }
        return server;
    }

    /** Serves on 127.0.0.1-8, where -Dsmartdns.srv.net=127.0.0. points the SDK's servers. */
    public static List<DnsServer> startAll(boolean udp, boolean http) throws IOException {
        List<DnsServer> servers = new ArrayList<DnsServer>();
        for (int i = 1; i <= 8; i++)
            servers.add(start("127.0.0." + i, udp, http));
        return servers;
    }

    public void stop() {
        if (udp != null)
            udp.close();
        if (http != null)
            http.stop(0);
    }

    private void serveUdp() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String query = new String(p.getData(), 0, p.getLength(), "UTF-8");
                Matcher seq = SEQ_ID.matcher(query);
                Matcher name = DNS_NAME.matcher(query);
                if (!seq.find() || !name.find())
                    continue;
                byte[] reply = answer(Long.parseLong(seq.group(1)), name.group(1), p.getAddress().getHostAddress()).getBytes("UTF-8");
                udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            } catch (IOException e) {
                if (!udp.isClosed())
                    System.err.println("DnsServer: " + e);
            }
        }
    }

    /** The SDK's reply: the name's addresses under the user's carrier, or status 3 for an unknown name. */
    static String answer(long seqId, String name, String clientIp) {
        String[] entry = names.get(name);
        StringBuilder sb = new StringBuilder();
        sb.append("{\"seq_id\":").append(seqId).append(",\"status\":").append(entry == null ? 3 : 0)
                .append(",\"user_ip\":\"").append(clientIp).append("\",\"user_isp\":\"").append(userIsp)
                .append("\",\"result_set\":{");
        if (entry != null) {
            sb.append('"').append(name).append("\":{\"status\":0,\"data\":{\"").append(userIsp).append("\":[");
            for (int i = 1; i < entry.length; i++) {
                sb.append(i > 1 ? "," : "").append("{\"rtype\":1,\"data\":\"").append(entry[i])
                        .append("\",\"ttl\":").append(entry[0]).append(",\"weight\":100}");
            }
            sb.append("]}}");
        }
        return sb.append("}}").toString();
    }

    public static void main(String[] args) throws Exception {
        startAll(true, true);
        System.out.println("DnsServer on 127.0.0.1-8:" + PORT + " (UDP and HTTP)");
        Thread.currentThread().join();
    }
}
