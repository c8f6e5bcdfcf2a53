/*
 * Stand-in for the sign-in account server behind the SDK com.yy.android.udbopensdk: the SDK's
 * frames (UdbProtoParser, length-prefixed JSON) on a TCP port of 127.0.0.1, and the IP list as
 * HTTP GET /iplist?type=<network> on a second port. Accounts are read from stubs/udbserver/accounts.txt;
 * pictures, pending second-factor logins, credentials and SMS codes are kept in memory.
 * Start: java udbserver.SignInServer [port [httpPort [accountsFile]]] (defaults 18600, 18601).
 */
package udbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yy.android.udbopensdk.parser.UdbProtoParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class SignInServer {

    static final class Account {
        final String user;
        final String password;
        final long yyuid;
        final String factor;
        final String tokenCode;

        Account(String user, String password, long yyuid, String factor, String tokenCode) {
            this.user = user;
            this.password = password;
            this.yyuid = yyuid;
            this.factor = factor;
            this.tokenCode = tokenCode;
        }
    }

    /** A login that passed the password and waits for its second factor. */
    static final class Pending {
        final Account account;
        final String uri;
        final String code;

        Pending(Account account, String uri, String code) {
            this.account = account;
            this.uri = uri;
            this.code = code;
        }
    }

    /** Digits 0-9 as 3x5 pixel masks, rows top to bottom. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111",
            "111001111100111", "111001111001111", "101101111001001", "111100111001111",
            "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<Long, Account> byYyuid = new ConcurrentHashMap<>();
    private final Map<String, Account> byOpenId = new ConcurrentHashMap<>();
    private final Map<String, String> pictures = new ConcurrentHashMap<>();
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final Map<Long, String> credentials = new ConcurrentHashMap<>();
    private final Map<String, String> smsSent = new ConcurrentHashMap<>();
    private final ServerSocket serverSocket;
    private final HttpServer http;

    public SignInServer(int port, int httpPort, File accountsFile) throws IOException {
        for (String line : Files.readAllLines(accountsFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 4 && !f[0].startsWith("#")) {
                add(new Account(f[0], f[1], Long.parseLong(f[2]), f[3], f.length > 4 ? f[4] : null));
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        serverSocket = new ServerSocket(port, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/iplist", this::ipList);
        http.start();
        Thread accept = new Thread(this::acceptLoop, "SignInServer");
        accept.setDaemon(true);
        accept.start();
    }

    private void add(Account account) {
        accounts.put(account.user, account);
        byYyuid.put(account.yyuid, account);
    }

    public String address() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    public String ipListUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/iplist";
    }

    /** The code shown in picture picId, as a person reads it off the image. */
    public String pictureCode(String picId) {
        return pictures.get(picId);
    }

    /** The last SMS code sent to user, as the user's phone receives it. */
    public String smsCode(String user) {
        return smsSent.get(user);
    }

    public void close() throws IOException {
        http.stop(0);
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "SignInServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            JSONObject request = UdbProtoParser.readFrame(s.getInputStream());
            JSONObject reply;
            try {
                reply = answer(request);
                reply.put("result", "SUCCESS");
            } catch (IllegalArgumentException e) {
                reply = new JSONObject().put("result", "INVALID_PARAM").put("reason", e.getMessage());
            }
            UdbProtoParser.writeFrame(s.getOutputStream(), reply.put("uri", request.optString("uri")));
        } catch (IOException | JSONException e) {
            System.err.println("SignInServer: " + e);
        }
    }

    private static String need(JSONObject request, String key) {
        String value = request.optString(key, null);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    JSONObject answer(JSONObject req) throws JSONException, IOException {
        switch (req.optString("uri")) {
            case "password":
                return password(req);
            case "mobile_token":
            case "hw_token":
            case "sms_code":
                return secondFactor(req);
            case "account_info":
                return accountInfo(req);
            case "shortcut":
            case "ticket":
                return withCredential(req);
            case "pic_code":
                return picture(new JSONObject());
            default:
                throw new IllegalArgumentException("unknown uri " + req.optString("uri"));
        }
    }

    private static JSONObject ack(int resCode, String reason) throws JSONException {
        return new JSONObject().put("resCode", resCode).put("reason", reason);
    }

    private JSONObject password(JSONObject req) throws JSONException, IOException {
        Account account = accounts.get(need(req, "user"));
        if (account == null) {
            return ack(4, "账号不存在");
        }
        if (account.factor.equals("picture")) {
            String picId = req.optString("picId", null);
            if (picId == null) {
                return picture(ack(1, "请输入验证码"));
            }
            String code = pictures.remove(picId);
            if (code == null || !code.equals(req.optString("picCode"))) {
                return picture(ack(10, "验证码错误"));
            }
        }
        if (!account.password.equals(req.optString("pwd"))) {
            return ack(3, "密码错误");
        }
        int tokenType;
        String uri;
        String code = account.tokenCode;
        switch (account.factor) {
            case "mobile":
                tokenType = 2;
                uri = "mobile_token";
                break;
            case "hw":
                tokenType = 4;
                uri = "hw_token";
                break;
            case "sms":
                tokenType = 8;
                uri = "sms_code";
                code = String.format("%06d", random.nextInt(1000000));
                smsSent.put(account.user, code);
                System.out.println("SignInServer: SMS to " + account.user + ": " + code);
                break;
            default:
                return success(account);
        }
        String session = token();
        pending.put(session, new Pending(account, uri, code));
        return ack(2, "请输入动态密码").put("session", session)
                .put("tokenTypes", new JSONArray().put(tokenType));
    }

    private JSONObject secondFactor(JSONObject req) throws JSONException {
        String session = need(req, "session");
        Pending login = pending.get(session);
        if (login == null || !login.uri.equals(req.optString("uri"))) {
            return ack(6, "登录已过期，请重新登录");
        }
        if (!login.code.equals(req.optString("code"))) {
            return ack(5, "动态密码错误");
        }
        pending.remove(session);
        return success(login.account);
    }

    private JSONObject accountInfo(JSONObject req) throws JSONException {
        String openId = need(req, "openId");
        need(req, "accountInfo");
        Account account = byOpenId.get(openId);
        if (account == null) {
            synchronized (this) {
                long yyuid = 10001;
                for (long known : byYyuid.keySet()) {
                    yyuid = Math.max(yyuid, known + 1);
                }
                account = new Account(openId, null, yyuid, "none", null);
                byYyuid.put(yyuid, account);
                byOpenId.put(openId, account);
            }
        }
        return success(account);
    }

    private JSONObject withCredential(JSONObject req) throws JSONException {
        long yyuid = req.optLong("yyuid");
        String credential = credentials.get(yyuid);
        if (credential == null || !credential.equals(req.optString("token"))) {
            return ack(7, "登录凭证已失效，请重新登录");
        }
        if (req.optString("uri").equals("shortcut")) {
            return success(byYyuid.get(yyuid));
        }
        byte[] ticket = new byte[16];
        random.nextBytes(ticket);
        return ack(0, "").put("otps", Base64.getEncoder().encodeToString(ticket));
    }

    /** Signs account in: a fresh cookie, and its credential for later shortcut logins and tickets. */
    private JSONObject success(Account account) throws JSONException {
        String credential = credentials.computeIfAbsent(account.yyuid, k -> token());
        JSONObject cookie = new JSONObject().put("yyuid", String.valueOf(account.yyuid))
                .put("username", account.user).put("udb_oar", token());
        return ack(0, "登录成功").put("yyuid", account.yyuid).put("cookie", cookie)
                .put("token", credential);
    }

    private String token() {
        return new java.math.BigInteger(96, random).toString(16);
    }

    /** Adds a new picture code to reply: its id and a PNG that shows its four digits. */
    private JSONObject picture(JSONObject reply) throws JSONException, IOException {
        String code = String.format("%04d", random.nextInt(10000));
        String picId = token();
        pictures.put(picId, code);
        int scale = 6;
        BufferedImage image = new BufferedImage((4 * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int col = x / scale - 1;
                int row = y / scale - 1;
                boolean ink = col >= 0 && col % 4 < 3 && col / 4 < 4 && row >= 0 && row < 5
                        && DIGITS[code.charAt(col / 4) - '0'].charAt(row * 3 + col % 4) == '1';
                image.setRGB(x, y, ink ? 0x202060 : 0xF0F0E0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return reply.put("picId", picId).put("picData", Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    private void ipList(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            body = new JSONObject().put("isSuccess", true)
                    .put("data", new JSONArray().put(new JSONObject().put("ip", address())))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18600;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 18601;
        File file = new File(args.length > 2 ? args[2] : "stubs/udbserver/accounts.txt");
        SignInServer server = new SignInServer(port, httpPort, file);
        System.out.println("SignInServer on " + server.address() + ", IP list " + server.ipListUrl());
        Thread.currentThread().join();
    }
}
