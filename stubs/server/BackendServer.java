/*
 * Stands in for the app's backend (index.php?m=json&c=...&a=..., the version check and the pages,
 * pictures and files its answers point at). A small HTTP server on 127.0.0.1: the app reaches it
 * through the JVM proxy setting (http.proxyHost/http.proxyPort), so it answers for any host name.
 * The catalogue is read from /server/catalog.json on the class path; members, addresses,
 * collections, subscriptions, messages and orders live in memory, seeded from that file.
 * Start: java -cp <classes>:<gson.jar> server.BackendServer 8080
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendServer {
    /** 图片、页面、文件的地址都指回本服务器（经代理，任何主机名都行） */
    static final String HOST = "http://img.local/";
    static final int PAGE_SIZE = 6;

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject cat;   // 目录：分类、展会、商品、企业、广告、版本
    private final JsonObject db;    // 内存数据：会员、地址、收藏、订阅、消息、订单……
    private final Map<String, String> codes = new HashMap<>();      // 手机号 -> 最后一次验证码
    private final Map<Integer, byte[]> avatars = new HashMap<>();   // userid -> 上传的头像
    private final Random random = new Random();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** 业务失败：答 {"status":0,"msg":...} */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String msg) {
            super(msg);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend on 127.0.0.1:" + server.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    /** 启动（port 为 0 时取一个空闲端口） */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/server/catalog.json");
        cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        // Nothing is ever written back to catalog.json, so every start begins from the same seed
        // and all changes are lost when the process ends.
        db = cat.remove("seed").getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain; charset=utf-8", "error".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 测试用：按名取内存中的一张表或目录的一项（活的数据，可读可改），如 "feedbacks"、"orders"、"version" */
    public synchronized JsonElement data(String name) {
        return db.has(name) ? db.get(name) : cat.get(name);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if ("/index.php".equals(path)) {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, p, files);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            // Any request with m=content gets this one fixed agreement page, whatever its c and a
            // parameters say.
            if ("content".equals(p.get("m"))) {
                html(ex, "用户协议", "欢迎注册成为会员。注册即表示您同意遵守本平台的各项服务条款："
                        + "请如实填写个人资料，妥善保管账号；不得发布违法或侵权信息；"
                        + "平台依法保护您的个人信息，仅用于为您提供展会与样品服务。");
                return;
            }
            JsonObject answer = new JsonObject();
            synchronized (this) {
                try {
                    JsonElement results = api(p.get("c") + "/" + p.get("a"), p, files);
                    answer.addProperty("status", 1);
                    answer.add("results", results);
                } catch (Fail f) {
                    answer.addProperty("status", 0);
                    answer.addProperty("msg", f.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/avatar/")) {
            byte[] bytes;
            synchronized (this) {
                bytes = avatars.get(num(name(path), 0));
            }
            if (bytes == null) {
                // Without an upload, the avatar is a generated solid-colour picture chosen by the
                // user id, not a photo.
                send(ex, 200, "image/png", picture("avatar" + name(path)));
            } else {
                // The type is picked only by the JPEG start bytes, so any other upload is labelled
                // PNG whatever it holds.
                boolean jpeg = bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
                send(ex, 200, jpeg ? "image/jpeg" : "image/png", bytes);
            }
        } else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
            // Every picture address gets a generated PNG, whatever its extension. Only the last
            // path segment without its extension matters, so /pic/a.png and /x/a.jpg give the same
            // image.
            send(ex, 200, "image/png", picture(name(path)));
        } else if (path.endsWith(".html")) {
            page(ex, path);
        } else if (path.endsWith(".apk")) {
            // Not an installable package: 4096 bytes of the repeated text "apk ", so the download
            // completes but cannot be installed.
            send(ex, 200, "application/vnd.android.package-archive", filler("apk ", 4096));
        } else if (path.endsWith(".mp4")) {
            // 2048 bytes of the repeated text "mp4 ", not a playable video.
            send(ex, 200, "video/mp4", filler("mp4 ", 2048));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parseForm(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                p.put(k, v);
            }
        }
    }

    /** multipart/form-data：文本字段进 p，带 filename 的部分把字节存进 files */
    private static void parseMultipart(String type, byte[] body, Map<String, String> p, Map<String, byte[]> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) {
            return;
        }
        String delim = "--" + b.group(1);
        String all = new String(body, StandardCharsets.ISO_8859_1);   // 一字节一字符，可原样还原
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                break;
            }
            start = all.indexOf("\r\n", start) + 2;
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String head = part.substring(0, sep);
                byte[] data = part.substring(sep + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(head);
                if (n.find()) {
                    if (head.contains("filename=")) {
                        files.put(n.group(1), data);
                    } else {
                        p.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    /** 地址最后一段去掉扩展名 */
    private static String name(String path) {
        String n = path.substring(path.lastIndexOf('/') + 1);
        int dot = n.indexOf('.');
        return dot < 0 ? n : n.substring(0, dot);
    }

    /** 一张纯色小图（PNG），颜色由名字决定 */
    private static byte[] picture(String name) throws IOException {
        // The colour comes only from the name's hashCode. Each channel is 80 plus seven of its
        // bits, so channels range from 80 to 207 and the same name always gives the same colour.
        int w = 160, h = 120, hash = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;   // 行过滤：无
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (80 + (hash & 0x7f));
                raw[i++] = (byte) (80 + ((hash >> 7) & 0x7f));
                raw[i++] = (byte) (80 + ((hash >> 14) & 0x7f));
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(idat);
        z.write(raw);
        z.close();
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] filler(String word, int size) {
        byte[] bytes = new byte[size];
        byte[] w = word.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < size; i++) {
            bytes[i] = w[i % w.length];
        }
        return bytes;
    }

    /** 消息正文（/info/m<id>.html 会员消息，/info/s<id>.html 企业系统消息）及其它小页面 */
    private void page(HttpExchange ex, String path) throws IOException {
        String n = name(path);
        JsonObject msg = null;
        synchronized (this) {
            if (path.startsWith("/info/m")) {
                msg = find(table("infos"), "infoid", num(n.substring(1), -1));
            } else if (path.startsWith("/info/s")) {
                msg = find(table("sysinfos"), "infoid", num(n.substring(1), -1));
            }
        }
        if (msg != null) {
            html(ex, str(msg, "infotitle"), str(msg, "createdate") + "<br/>" + str(msg, "body"));
        } else {
            // Any other .html address, including share pages and unknown message ids, gets a
            // placeholder page showing only the file name.
            html(ex, "展会信息", n);
        }
    }

    private static void html(HttpExchange ex, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- 接口

    private JsonElement api(String action, Map<String, String> p, Map<String, byte[]> files) {
        switch (action) {
            // ---- c=user
            case "user/createVCode": {
                String mobile = p.get("mobile");
                if (mobile == null || !mobile.matches("\\d{11}")) {
                    throw new Fail("手机号应为11位数字");
                }
                // The code is printed to the console instead of being texted. Only the latest code
                // per number is kept, so asking again makes the earlier code fail at login.
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("SMS code for " + mobile + ": " + code);
                return obj("mobile", mobile);
            }
            case "user/login": {
                String mobile = p.get("mobile");
                String code = mobile == null ? null : codes.get(mobile);
                if (code == null || !code.equals(p.get("code"))) {
                    throw new Fail("验证码错误");
                }
                JsonObject m = first(table("members"), "mobile", mobile);
                if (m == null) {   // 首次登录即注册
                    m = insert("members", "userid", "mobile", mobile, "nickname", "用户" + mobile.substring(7),
                            "sex", "", "email", "", "address", "");
                }
                return userJson(m);
            }
            case "user/corplogin": {
                JsonObject c = first(cat.getAsJsonArray("companies"), "username", p.get("username"));
                if (c == null || p.get("password") == null || !p.get("password").equals(str(c, "password"))) {
                    throw new Fail("用户名或密码错误");
                }
                return obj("userid", 0, "companyid", num(c, "companyid"), "nickname", str(c, "companyname"),
                        "companyname", str(c, "companyname"), "thumb", pic("company" + num(c, "companyid")));
            }
            case "user/memberinfo":
                return obj("meminfo", memberInfo(member(p, "userid")));
            case "user/updatemember": {
                JsonObject m = member(p, "user_id");
                boolean changed = false;
                for (String key : new String[]{"nickname", "sex", "mobile", "address", "email"}) {
                    if (p.containsKey(key)) {
                        m.addProperty(key, p.get(key));
                        changed = true;
                    }
                }
                if (files.containsKey("thumb")) {   // 头像地址不变，换掉它背后的图
                    avatars.put(num(m, "userid"), files.get("thumb"));
                    changed = true;
                }
                if (!changed) {
                    throw new Fail("没有要修改的内容");
                }
                return obj("meminfo", memberInfo(m));
            }
            case "user/collect": {
                JsonObject m = member(p, "userid");
                int type = num(p.get("type"), 0);
                int id = num(p.get("id"), -1);
                if (collected(type, id) == null) {
                    throw new Fail("收藏的内容不存在");
                }
                JsonObject old = null;
                for (JsonObject c : where(table("collects"), "userid", num(m, "userid"))) {
                    if (num(c, "type") == type && num(c, "id") == id) {
                        old = c;
                    }
                }
                if (old != null) {
                    table("collects").remove(old);
                    return obj("collectflag", "0");
                }
                insert("collects", "collectid", "userid", num(m, "userid"), "type", type, "id", id, "createdate", now());
                return obj("collectflag", "1");
            }
            case "user/collectlist": {
                JsonArray list = new JsonArray();
                for (JsonObject c : newest(where(table("collects"), "userid", num(member(p, "userid"), "userid")))) {
                    JsonObject target = collected(num(c, "type"), num(c, "id"));
                    JsonObject o = obj("collectid", num(c, "collectid"), "type", num(c, "type"), "collecttype", num(c, "type"),
                            "parameterid", num(c, "id"), "createdate", str(c, "createdate"));
                    if (num(c, "type") == 1) {
                        o.addProperty("collecttitle", str(target, "exhibitionname"));
                        o.addProperty("thumb", pic("ex" + num(c, "id")));
                        o.addProperty("parametervalue", "热度：" + num(target, "hotnum"));
                    } else if (num(c, "type") == 2) {
                        o.addProperty("collecttitle", str(target, "catname"));
                        o.addProperty("thumb", pic("cat" + num(c, "id")));
                        o.addProperty("parametervalue", "展会：" + where(cat.getAsJsonArray("exhibitions"), "subcatid", num(c, "id")).size() + "个");
                    } else {
                        o.addProperty("collecttitle", str(target, "goodsname"));
                        o.addProperty("thumb", pic("goods" + num(c, "id")));
                        o.addProperty("parametervalue", "￥" + target.get("unitprice").getAsDouble());
                    }
                    list.add(o);
                }
                return obj("collectlist", list);
            }
            case "user/contact": {
                JsonObject m = member(p, "userid");
                JsonObject c = company(p);
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new Fail("留言内容不能为空");
                }
                JsonObject msg = insert("contacts", "messageid", "companyid", num(c, "companyid"), "userid", num(m, "userid"),
                        "messagedesc", content, "messagedate", now(), "isread", 0);
                return obj("messageid", num(msg, "messageid"));
            }
            case "user/subscribe": {
                JsonObject m = member(p, "userid");
                int catid = num(p.get("catid"), -1);
                if (category(catid) == null) {
                    throw new Fail("分类不存在");
                }
                for (JsonObject s : where(table("subscribes"), "userid", num(m, "userid"))) {
                    if (num(s, "catid") == catid) {
                        table("subscribes").remove(s);
                        return obj("subscribeflag", "0");
                    }
                }
                insert("subscribes", "subscribeid", "userid", num(m, "userid"), "catid", catid, "createdate", now(), "isnew", 0);
                return obj("subscribeflag", "1");
            }
            case "user/subscribelist": {
                JsonArray list = new JsonArray();
                for (JsonObject s : newest(where(table("subscribes"), "userid", num(member(p, "userid"), "userid")))) {
                    JsonObject o = pick(s, "subscribeid", "catid", "createdate", "isnew");
                    o.addProperty("catname", str(category(num(s, "catid")), "catname"));
                    list.add(o);
                }
                return obj("subscribelist", list);
            }
            case "user/readsubscribe": {
                int catid = num(p.get("catid"), -1);
                for (JsonObject s : where(table("subscribes"), "userid", num(member(p, "userid"), "userid"))) {
                    if (num(s, "catid") == catid) {
                        s.addProperty("isnew", 0);
                    }
                }
                return new JsonObject();
            }
            case "user/subscribecatlist": {
                JsonArray list = new JsonArray();
                for (JsonObject c : where(cat.getAsJsonArray("categories"), "parentid", num(p.get("catid"), -1))) {
                    list.add(categoryJson(c));
                }
                return obj("exhibitionlist", list);
            }
            case "user/infolist": {
                JsonArray list = new JsonArray();
                for (JsonObject i : newest(where(table("infos"), "userid", num(member(p, "userid"), "userid")))) {
                    list.add(infoJson(i, "m"));
                }
                return obj("infolist", list);
            }
            case "user/readinfo":
                for (JsonObject i : where(table("infos"), "userid", num(member(p, "userid"), "userid"))) {
                    i.addProperty("isread", 1);
                }
                return new JsonObject();
            case "user/readhot": {   // "0"：还有未读消息
                String isnew = "1";
                for (JsonObject i : where(table("infos"), "userid", num(member(p, "userid"), "userid"))) {
                    if (num(i, "isread") == 0) {
                        isnew = "0";
                    }
                }
                return obj("isnew", isnew);
            }
            case "user/sysmessage": {
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new Fail("反馈内容不能为空");
                }
                JsonObject f = insert("feedbacks", "feedbackid", "userid", num(p.get("userid"), 0), "content", content,
                        "createdate", now());
                System.out.println("Feedback from user " + p.get("userid") + ": " + content);
                return obj("feedbackid", num(f, "feedbackid"));
            }

            // ---- c=company
            case "company/message": {   // 索取资料：企业需要会员的手机和邮箱
                JsonObject m = member(p, "userid");
                JsonObject c = company(p);
                if (str(m, "mobile").isEmpty() || str(m, "email").isEmpty()) {
                    throw new Fail("请先在个人资料中填写手机和邮箱");
                }
                JsonObject r = insert("inforequests", "infoid", "companyid", num(c, "companyid"), "userid", num(m, "userid"),
                        "createdate", now(), "isread", 0);
                return obj("infoid", num(r, "infoid"));
            }
            case "company/messagelist": {
                JsonArray list = new JsonArray();
                for (JsonObject r : newest(where(table("inforequests"), "companyid", num(company(p), "companyid")))) {
                    JsonObject m = find(table("members"), "userid", num(r, "userid"));
                    JsonObject o = pick(r, "infoid", "createdate");
                    o.addProperty("realname", str(m, "nickname"));
                    o.addProperty("mobile", str(m, "mobile"));
                    o.addProperty("email", str(m, "email"));
                    list.add(o);
                }
                return obj("msglist", list);
            }
            case "company/corpmessage": {
                JsonArray list = new JsonArray();
                for (JsonObject c : newest(where(table("contacts"), "companyid", num(company(p), "companyid")))) {
                    JsonObject m = find(table("members"), "userid", num(c, "userid"));
                    JsonObject o = pick(c, "messageid", "messagedesc", "messagedate");
                    o.addProperty("messagetitle", "来自" + str(m, "nickname") + "的留言");
                    o.addProperty("realname", str(m, "nickname"));
                    o.addProperty("mobile", str(m, "mobile"));
                    o.addProperty("email", str(m, "email"));
                    o.addProperty("address", str(m, "address"));
                    o.addProperty("sex", sexText(str(m, "sex")));
                    list.add(o);
                }
                return obj("msglist", list);
            }
            case "company/corpinfo": {
                JsonArray list = new JsonArray();
                for (JsonObject i : newest(where(table("sysinfos"), "companyid", num(company(p), "companyid")))) {
                    list.add(infoJson(i, "s"));
                }
                return obj("infolist", list);
            }
            case "company/corporderlist": {
                int id = num(company(p), "companyid");
                List<JsonObject> all = new ArrayList<>();
                for (JsonObject o : newest(list(table("orders")))) {
                    if (num(goods(num(o, "goodsid")), "companyid") == id) {
                        all.add(orderJson(o));
                    }
                }
                return paged(new JsonObject(), "orderlist", all, p);
            }
            case "company/corpvideolist":
                return paged(new JsonObject(), "exhibitionlist",
                        exhibitionRows(where(cat.getAsJsonArray("exhibitions"), "companyid", num(company(p), "companyid"))), p);
            case "company/companyinfo": {
                int id = num(company(p), "companyid");
                int orders = 0;
                for (JsonObject o : list(table("orders"))) {
                    if (num(goods(num(o, "goodsid")), "companyid") == id) {
                        orders++;
                    }
                }
                return obj("companyname", str(company(p), "companyname"),
                        "videonum", "" + where(cat.getAsJsonArray("exhibitions"), "companyid", id).size(),
                        "ordernum", "" + orders, "contactnum", "" + unread("contacts", id),
                        "infonum", "" + unread("sysinfos", id), "exactinfonum", "" + unread("inforequests", id));
            }
            case "company/corpmessageupdate": {   // 1 留言 2 系统消息 3 索取资料：标为已读
                String[] tables = {null, "contacts", "sysinfos", "inforequests"};
                int type = num(p.get("msgtype"), 0);
                if (type < 1 || type > 3) {
                    throw new Fail("消息类型错误");
                }
                for (JsonObject o : where(table(tables[type]), "companyid", num(company(p), "companyid"))) {
                    o.addProperty("isread", 1);
                }
                return new JsonObject();
            }

            // ---- c=exhibition
            case "exhibition/home":
                return paged(obj("advertlist", adverts()), "exhibitionlist", exhibitionRows(list(cat.getAsJsonArray("exhibitions"))), p);
            case "exhibition/subcat": {
                int catid = num(p.get("catid"), -1);
                JsonObject c = category(catid);
                if (c == null) {
                    throw new Fail("分类不存在");
                }
                JsonObject category = categoryJson(c);
                category.addProperty("shareurl", HOST + "share/cat" + catid + ".html");
                JsonArray groups = new JsonArray();
                for (JsonObject g : where(cat.getAsJsonArray("groups"), "catid", catid)) {
                    groups.add(obj("groupid", num(g, "groupid"), "groupname", str(g, "groupname"),
                            "exhibitnum", where(cat.getAsJsonArray("exhibitions"), "groupid", num(g, "groupid")).size()));
                }
                category.add("grouplist", groups);
                JsonObject r = obj("advertlist", adverts(), "category", category, "collectflag", isCollected(p, 2, catid));
                return paged(r, "exhibitionlist", exhibitionRows(where(cat.getAsJsonArray("exhibitions"), "subcatid", catid)), p);
            }
            case "exhibition/lists":
                return paged(new JsonObject(), "exhibitionlist",
                        exhibitionRows(where(cat.getAsJsonArray("exhibitions"), "groupid", num(p.get("catid"), -1))), p);
            case "exhibition/search": {
                String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject e : list(cat.getAsJsonArray("exhibitions"))) {
                    if (str(e, "exhibitionname").contains(keyword)) {
                        found.add(e);
                    }
                }
                return paged(new JsonObject(), "exhibitionlist", exhibitionRows(found), p);
            }
            case "exhibition/show": {
                int id = num(p.get("exhibitionId"), -1);
                JsonObject e = find(cat.getAsJsonArray("exhibitions"), "exhibitionId", id);
                if (e == null) {
                    throw new Fail("展会不存在");
                }
                e.addProperty("hotnum", num(e, "hotnum") + 1);   // 每看一次热度加一
                JsonObject c = find(cat.getAsJsonArray("companies"), "companyid", num(e, "companyid"));
                JsonObject r = pick(e, "exhibitionId", "exhibitionname", "subcatid", "groupid", "companyid",
                        "companydesc", "hotnum", "exhibitiontime");
                r.addProperty("companyname", str(c, "companyname"));
                r.addProperty("catname", str(category(num(e, "subcatid")), "catname"));
                r.addProperty("thumb", pic("ex" + id));
                // Every exhibition's video address leads to the same filler mp4 answer above.
                r.addProperty("vidrourl", HOST + "video/ex" + id + ".mp4");
                r.addProperty("shareurl", HOST + "share/ex" + id + ".html");
                JsonArray goodsList = new JsonArray();
                for (JsonObject g : where(cat.getAsJsonArray("goods"), "companyid", num(e, "companyid"))) {
                    goodsList.add(goodsRow(g, "companyid"));
                }
                r.add("goodsList", goodsList);
                List<JsonObject> near = new ArrayList<>();   // 推荐：同分类的优先，最多4个
                for (JsonObject o : list(cat.getAsJsonArray("exhibitions"))) {
                    if (num(o, "exhibitionId") != id && num(o, "subcatid") == num(e, "subcatid")) {
                        near.add(o);
                    }
                }
                for (JsonObject o : list(cat.getAsJsonArray("exhibitions"))) {
                    if (num(o, "exhibitionId") != id && !near.contains(o)) {
                        near.add(o);
                    }
                }
                r.add("recommendList", array(exhibitionRows(near.subList(0, Math.min(4, near.size())))));
                r.addProperty("collectflag", isCollected(p, 1, id));
                return r;
            }
            case "exhibition/versions":
                return cat.get("version");

            // ---- c=goodsbuy
            case "goodsbuy/index": {
                JsonObject top = category(num(p.get("catid"), -1));
                if (top == null) {
                    throw new Fail("分类不存在");
                }
                JsonArray first = new JsonArray();
                first.add(pick(top, "catid", "catname"));
                JsonArray second = new JsonArray();
                for (JsonObject c : where(cat.getAsJsonArray("categories"), "parentid", num(top, "catid"))) {
                    second.add(pick(c, "catid", "catname"));
                }
                return obj("firstlist", first, "secondlist", second);
            }
            case "goodsbuy/catgoodslist": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : goodsIn(num(p.get("catid"), -1))) {
                    rows.add(goodsRow(g, "companyId"));
                }
                return paged(new JsonObject(), "goodslist", rows, p);
            }
            case "goodsbuy/companylist": {
                JsonArray list = new JsonArray();
                for (JsonObject c : list(cat.getAsJsonArray("companies"))) {
                    for (JsonObject g : goodsIn(num(p.get("catid"), -1))) {
                        if (num(g, "companyid") == num(c, "companyid")) {
                            JsonObject o = pick(c, "companyid", "companyname", "companydesc");
                            o.addProperty("thumb", pic("company" + num(c, "companyid")));
                            list.add(o);
                            break;
                        }
                    }
                }
                return obj("companylist", list);
            }
            case "goodsbuy/goodslist": {
                JsonObject c = company(p);
                JsonArray list = new JsonArray();
                for (JsonObject g : where(cat.getAsJsonArray("goods"), "companyid", num(c, "companyid"))) {
                    list.add(goodsRow(g, "companyid"));
                }
                return obj("companyname", str(c, "companyname"), "goodslist", list);
            }
            case "goodsbuy/show": {
                int id = num(p.get("goodsid"), -1);
                JsonObject g = goods(id);
                if (g == null) {
                    throw new Fail("商品不存在");
                }
                JsonObject c = find(cat.getAsJsonArray("companies"), "companyid", num(g, "companyid"));
                JsonObject r = pick(g, "goodsid", "goodsname", "companyid", "unitprice", "marketprcie", "desc", "createdate");
                r.addProperty("thumb", pic("goods" + id));
                r.addProperty("comapnyname", str(c, "companyname"));
                r.addProperty("companydesc", str(c, "companydesc"));
                r.addProperty("collectflag", num(isCollected(p, 3, id), 0));
                JsonArray images = new JsonArray();
                for (int i = 1; i <= 3; i++) {
                    // Always exactly three image addresses, built from the goods id rather than
                    // read from the catalogue.
                    images.add(obj("imageurl", pic("goods" + id + "_" + i)));
                }
                r.add("imagesList", images);
                return r;
            }

            // ---- c=order
            case "order/saveReceiver": {
                JsonObject m = member(p, "userid");
                for (String key : new String[]{"receiver", "mobile", "city", "address"}) {
                    if (p.get(key) == null || p.get(key).trim().isEmpty()) {
                        throw new Fail("收货信息不完整");
                    }
                }
                List<JsonObject> mine = where(table("receivers"), "userid", num(m, "userid"));
                JsonObject r;
                if (p.containsKey("receiverid")) {   // 修改
                    r = find(table("receivers"), "receiverid", num(p.get("receiverid"), -1));
                    if (r == null || !mine.contains(r)) {
                        throw new Fail("收货地址不存在");
                    }
                } else {   // 新增；默认地址只由设为默认决定
                    r = insert("receivers", "receiverid", "userid", num(m, "userid"), "isdefault", "0");
                }
                r.addProperty("receivername", p.get("receiver"));
                r.addProperty("mobile", p.get("mobile"));
                r.addProperty("city", p.get("city"));
                r.addProperty("address", p.get("address"));
                return receiverJson(r);
            }
            case "order/receiverlist": {
                JsonArray list = new JsonArray();
                for (JsonObject r : where(table("receivers"), "userid", num(member(p, "userid"), "userid"))) {
                    list.add(receiverJson(r));
                }
                return obj("receiverlist", list);
            }
            case "order/cancelreceiver": {
                JsonObject r = find(table("receivers"), "receiverid", num(p.get("receiverid"), -1));
                if (r == null) {
                    throw new Fail("收货地址不存在");
                }
                table("receivers").remove(r);
                return new JsonObject();
            }
            case "order/updateReceiverStatus": {
                JsonObject m = member(p, "userid");
                JsonObject r = find(table("receivers"), "receiverid", num(p.get("receiverid"), -1));
                if (r == null || num(r, "userid") != num(m, "userid")) {
                    throw new Fail("收货地址不存在");
                }
                for (JsonObject o : where(table("receivers"), "userid", num(m, "userid"))) {
                    o.addProperty("isdefault", o == r ? "1" : "0");
                }
                return receiverJson(r);
            }
            case "order/orderlist": {
                int status = num(p.get("status"), 0);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : newest(where(table("orders"), "userid", num(member(p, "userid"), "userid")))) {
                    if (num(o, "status") == status) {
                        rows.add(orderJson(o));
                    }
                }
                return paged(new JsonObject(), "orderlist", rows, p);
            }
            default:
                throw new Fail("未知接口：" + action);
        }
    }

    // ---------------------------------------------------------------- 数据小工具

    private JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            a.add(o);
        }
        return a;
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private static List<JsonObject> where(JsonArray a, String key, int value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list(a)) {
            if (num(o, key) == value) {
                l.add(o);
            }
        }
        return l;
    }

    private static JsonObject find(JsonArray a, String key, int value) {
        List<JsonObject> l = where(a, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject first(Iterable<?> a, String key, String value) {
        for (Object e : a) {
            JsonObject o = e instanceof JsonObject ? (JsonObject) e : ((JsonElement) e).getAsJsonObject();
            if (value != null && value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> newest(List<JsonObject> l) {
        Collections.reverse(l);
        return l;
    }

    private static int nextId(JsonArray a, String key) {
        int max = 0;
        for (JsonObject o : list(a)) {
            max = Math.max(max, num(o, key));
        }
        return max + 1;
    }

    private static int num(JsonObject o, String key) {
        return o == null || !o.has(key) ? -1 : o.get(key).getAsInt();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (src.has(k)) {
                o.add(k, src.get(k));
            }
        }
        return o;
    }

    /** obj("k1", v1, "k2", v2, ...) */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], String.valueOf(v));
            }
        }
        return o;
    }

    /** 新记录：取下一个编号，加进表 */
    private JsonObject insert(String table, String idKey, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty(idKey, nextId(table(table), idKey));
        table(table).add(o);
        return o;
    }

    private static String pic(String name) {
        return HOST + "pic/" + name + ".png";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** 分页：results.<key> 为第 page 页（每页6条，超出末页为空），results.pages {currentPage, pages, total} */
    private JsonObject paged(JsonObject r, String key, List<JsonObject> all, Map<String, String> p) {
        int page = Math.max(1, num(p.get("page"), 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        r.add(key, array(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
        r.add("pages", obj("currentPage", page, "pages", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE, "total", all.size()));
        return r;
    }

    private JsonObject member(Map<String, String> p, String key) {
        JsonObject m = find(table("members"), "userid", num(p.get(key), -1));
        if (m == null) {
            throw new Fail("请先登录");
        }
        return m;
    }

    private JsonObject company(Map<String, String> p) {
        JsonObject c = find(cat.getAsJsonArray("companies"), "companyid", num(p.get("companyid"), -1));
        if (c == null) {
            throw new Fail("企业不存在");
        }
        return c;
    }

    private JsonObject category(int catid) {
        return find(cat.getAsJsonArray("categories"), "catid", catid);
    }

    private JsonObject goods(int goodsid) {
        return find(cat.getAsJsonArray("goods"), "goodsid", goodsid);
    }

    /** 某分类（一级或二级）下的商品 */
    private List<JsonObject> goodsIn(int catid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : list(cat.getAsJsonArray("goods"))) {
            if (num(g, "catid") == catid || num(category(num(g, "catid")), "parentid") == catid) {
                l.add(g);
            }
        }
        return l;
    }

    /** 收藏对象：1 展会，2 分类，3 商品 */
    private JsonObject collected(int type, int id) {
        if (type == 1) {
            return find(cat.getAsJsonArray("exhibitions"), "exhibitionId", id);
        } else if (type == 2) {
            return category(id);
        } else if (type == 3) {
            return goods(id);
        }
        return null;
    }

    private String isCollected(Map<String, String> p, int type, int id) {
        for (JsonObject c : where(table("collects"), "userid", num(p.get("userid"), -1))) {
            if (num(c, "type") == type && num(c, "id") == id) {
                return "1";
            }
        }
        return "0";
    }

    private int unread(String name, int companyid) {
        int n = 0;
        for (JsonObject o : where(table(name), "companyid", companyid)) {
            if (num(o, "isread") == 0) {
                n++;
            }
        }
        return n;
    }

    private JsonArray adverts() {
        JsonArray list = new JsonArray();
        for (JsonObject a : list(cat.getAsJsonArray("adverts"))) {
            JsonObject o = a.deepCopy();
            o.addProperty("thumb", pic(str(a, "thumb")));
            list.add(o);
        }
        return list;
    }

    private List<JsonObject> exhibitionRows(List<JsonObject> exhibitions) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : exhibitions) {
            JsonObject o = pick(e, "exhibitionId", "exhibitionname", "groupid", "subcatid");
            o.addProperty("thumb", pic("ex" + num(e, "exhibitionId")));
            rows.add(o);
        }
        return rows;
    }

    private JsonObject categoryJson(JsonObject c) {
        JsonObject o = pick(c, "catid", "catname");
        o.addProperty("thumb", pic("cat" + num(c, "catid")));
        return o;
    }

    private JsonObject goodsRow(JsonObject g, String companyKey) {
        JsonObject o = pick(g, "goodsid", "goodsname", "unitprice", "marketprcie");
        o.addProperty(companyKey, num(g, "companyid"));
        o.addProperty("thumb", pic("goods" + num(g, "goodsid")));
        return o;
    }

    private JsonObject receiverJson(JsonObject r) {
        return pick(r, "receiverid", "receivername", "mobile", "city", "address", "isdefault");
    }

    private JsonObject infoJson(JsonObject i, String kind) {
        JsonObject o = pick(i, "infoid", "infotitle", "createdate");
        o.addProperty("content", HOST + "info/" + kind + num(i, "infoid") + ".html");
        return o;
    }

    private JsonObject orderJson(JsonObject o) {
        JsonObject g = goods(num(o, "goodsid"));
        JsonObject r = find(table("receivers"), "receiverid", num(o, "receiverid"));
        JsonObject m = find(table("members"), "userid", num(o, "userid"));
        JsonObject j = pick(o, "orderid", "orderno", "userid", "goodsid", "buynum", "status", "isnew",
                "expresscorpname", "expressno", "createdate");
        j.addProperty("goodsname", str(g, "goodsname"));
        j.addProperty("thumb", pic("goods" + num(o, "goodsid")));
        j.addProperty("unitprice", g.get("unitprice").getAsDouble());
        j.addProperty("money", g.get("unitprice").getAsDouble() * num(o, "buynum"));
        j.addProperty("receivername", r != null ? str(r, "receivername") : str(m, "nickname"));
        j.addProperty("mobile", r != null ? str(r, "mobile") : str(m, "mobile"));
        j.addProperty("address", r != null ? str(r, "city") + str(r, "address") : str(m, "address"));
        return j;
    }

    private static String sexText(String sex) {
        return "1".equals(sex) ? "男" : "0".equals(sex) ? "女" : sex;
    }

    private static String avatar(JsonObject m) {
        return HOST + "avatar/" + num(m, "userid") + ".png";
    }

    private JsonObject memberInfo(JsonObject m) {
        JsonObject o = pick(m, "userid", "nickname", "email", "address", "mobile");
        o.addProperty("sex", sexText(str(m, "sex")));
        o.addProperty("thumb", avatar(m));
        return o;
    }

    /** 登录答复：会员及其默认收货地址 */
    private JsonObject userJson(JsonObject m) {
        JsonObject u = pick(m, "userid", "nickname", "mobile");
        u.addProperty("thumb", avatar(m));
        JsonObject r = first(where(table("receivers"), "userid", num(m, "userid")), "isdefault", "1");
        u.addProperty("receiverid", r == null ? -1 : num(r, "receiverid"));
        u.addProperty("receivername", str(r, "receivername"));
        u.addProperty("receiveraddress", str(r, "city") + str(r, "address"));
        return u;
    }
}
