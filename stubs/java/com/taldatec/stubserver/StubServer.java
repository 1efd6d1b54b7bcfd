// Stand-in for the app's account and storage servers (not to be had): the seven account calls
// (form-encoded POSTs, answers {"result":1|0,"desc":...,...}), the Qiniu client's multipart form
// upload, the stored files (GET files/<key>), and the lyric and cover URLs of the speaker
// stand-in's songs (GET lyric/<id>, GET cover/<id>, from duer/playlist.json or -Dduer.playlist).
// State lives in memory; every answer is computed from what was sent. Loopback only.
package com.taldatec.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer implements HttpHandler {

    private static class User {
        String passportName, token = "", nickName, avatar = "";
        long passportId;
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, String> codes = new ConcurrentHashMap<>();        // mobile -> code
    private final Map<String, User> users = new ConcurrentHashMap<>();          // passportName -> user
    private final Map<String, String> uploadTokens = new ConcurrentHashMap<>(); // upload token -> key
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();        // key -> content
    private HttpServer server;
    private ExecutorService executor;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        // The app's update package, downloaded by DialogUtils.showUpdateDialog.
        byte[] apk = new byte[256 * 1024];
        s.random.nextBytes(apk);
        s.files.put("hoolay.apk", apk);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s);
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    /** The code last issued to mobile and not yet used (the one printed to the log), or null. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        URI uri = URI.create(System.getProperty("speaker.server.url", "http://127.0.0.1:8800/"));
        StubServer s = start(uri.getPort() < 0 ? 80 : uri.getPort());
        System.out.println("StubServer listening on " + s.baseUrl());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().substring(1);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
                upload(ex, body, type);
            } else if (path.startsWith("files/")) {
                byte[] f = files.get(path.substring(6));
                send(ex, f == null ? 404 : 200, "application/octet-stream", f == null ? new byte[0] : f);
            } else if (path.startsWith("lyric/")) {
                JsonObject song = song(path.substring(6));
                if (song == null) {
                    send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("lycContent", song.get("lrc").getAsString());
                    JsonObject o = new JsonObject();
                    o.add("data", data);
                    send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("cover/")) {
                send(ex, 200, "image/png", png(path.substring(6).hashCode()));
            } else {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                String q = ex.getRequestURI().getRawQuery();
                if (q != null) form.putAll(form(q));
                JsonObject answer = account(path, form);
                if (answer == null) {
                    send(ex, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    System.out.println("[StubServer] " + path + " " + form + " -> " + answer);
                    send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"error\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject account(String path, Map<String, String> f) {
        String name = f.get("passportName");
        User user = name == null ? null : users.get(name);
        switch (path) {
            case "sms/appMobileCode": {
                String mobile = f.get("mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) return answer(0, "手机号码格式不正确");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[StubServer] validate code for " + mobile + ": " + code);
                return answer(1, "验证码已发送");
            }
            case "login/appMobileCode": {
                String code = name == null ? null : codes.get(name);
                if (code == null || !code.equals(f.get("validateCode"))) return answer(0, "验证码错误");
                codes.remove(name);
                if (user == null) {
                    user = new User();
                    user.passportName = name;
                    user.passportId = ids.incrementAndGet();
                    user.nickName = "用户" + name.substring(name.length() - 4);
                    users.put(name, user);
                }
                user.token = hex(16);
                JsonObject o = answer(1, "登录成功");
                o.addProperty("passportName", user.passportName);
                o.addProperty("passportId", String.valueOf(user.passportId));
                o.addProperty("token", user.token);
                o.addProperty("nickName", user.nickName);
                o.addProperty("avatar", user.avatar);
                return o;
            }
            case "token/appValidate":
                if (user == null || !user.token.equals(f.get("token"))) return answer(0, "登录已失效，请重新登录");
                return answer(1, "token有效");
            case "app/queryPersonInfo": {
                if (user == null) return answer(0, "用户不存在");
                JsonObject o = answer(1, "查询成功");
                o.addProperty("passportName", user.passportName);
                o.addProperty("nickName", user.nickName);
                o.addProperty("avatar", user.avatar);
                return o;
            }
            case "app/updatePersonInfo":
                if (user == null) return answer(0, "用户不存在");
                user.nickName = f.get("nickName");
                return answer(1, "修改成功");
            case "app/updateToken": {
                if (user == null) return answer(0, "用户不存在");
                String key = "avatar/" + user.passportId + "/" + hex(8);
                // Qiniu form: accessKey:sign:base64(put policy with scope and deadline)
                String policy = "{\"scope\":\"avatar:" + key + "\",\"deadline\":"
                        + (System.currentTimeMillis() / 1000 + 3600) + "}";
                String token = "stub:" + hex(10) + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
                uploadTokens.put(token, key);
                JsonObject o = answer(1, "获取成功");
                o.addProperty("updateToken", token);
                o.addProperty("key", key);
                return o;
            }
            case "app/updateAvatar": {
                if (user == null) return answer(0, "用户不存在");
                String key = f.get("avatarKey");
                if (key == null || !files.containsKey(key)) return answer(0, "头像文件不存在");
                user.avatar = baseUrl() + "files/" + key;
                JsonObject o = answer(1, "修改成功");
                o.addProperty("avatar", user.avatar);
                return o;
            }
        }
        return null;
    }

    private static JsonObject answer(int result, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("desc", desc);
        return o;
    }

    // multipart/form-data with the fields token, key and file, as the Qiniu form upload posts them
    private void upload(HttpExchange ex, byte[] body, String type) throws Exception {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (int i = all.indexOf(boundary); i >= 0; ) {
            int next = all.indexOf(boundary, i + boundary.length());
            int head = all.indexOf("\r\n\r\n", i);
            if (next < 0 || head < 0) break;
            String headers = all.substring(i, head);
            int n = headers.indexOf(" name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 7, headers.indexOf('"', n + 7));
                parts.put(name, all.substring(head + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
            i = next;
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        String key = token == null ? null : uploadTokens.get(token);
        String sentKey = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : key;
        JsonObject o = new JsonObject();
        if (key == null || !key.equals(sentKey) || !parts.containsKey("file")) {
            o.addProperty("error", key == null ? "bad token" : "key doesn't match scope or file missing");
            send(ex, key == null ? 401 : 400, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] file = parts.get("file");
        files.put(key, file);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(file);
        byte[] etag = new byte[21];
        etag[0] = 0x16;
        System.arraycopy(sha1, 0, etag, 1, 20);
        o.addProperty("key", key);
        o.addProperty("hash", Base64.getUrlEncoder().encodeToString(etag));
        System.out.println("[StubServer] stored " + file.length + " bytes under " + key);
        send(ex, 200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject song(String id) throws IOException {
        String file = System.getProperty("duer.playlist");
        InputStream in = file != null ? new FileInputStream(new File(file))
                : StubServer.class.getClassLoader().getResourceAsStream("duer/playlist.json");
        if (in == null) return null;
        JsonArray songs = JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : songs) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    // 48x48 RGB PNG: a disc in a colour taken from the seed on a light ground
    private static byte[] png(int seed) throws IOException {
        int w = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                boolean in = (x - 23.5) * (x - 23.5) + (y - 23.5) * (y - 23.5) < 20 * 20;
                int c = in ? (seed & 0x7f7f7f) | 0x404040 : 0xeeeeee;
                raw.write(c >> 16 & 0xff);
                raw.write(c >> 8 & 0xff);
                raw.write(c & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
        }
        ex.close();
    }
}
