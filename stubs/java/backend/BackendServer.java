/*
 * Stand-in for the app's backend, which can't be reached here: the shop and notes server (index.php?tp=...&op=...,
 * app/notes.php, app/user_certi.php) and the Weibo calls (2/friendships/friends.json, oauth2/get_token_info). A small
 * com.sun.net.httpserver server on the loopback address that computes every answer from the request and its own
 * state (users, notes, likes, collects, follows, comments, replies, uploads, shares, reviews, real-name records),
 * seeded from stubs/backend-data.json. No sign checks: the app's salts are placeholders.
 * The app reaches it through the routing setting of the HTTP stand-ins (xws.backend / XWS_BACKEND, see
 * stubnet.StubNet); the original host arrives in X-Original-Host and is used for the URLs it answers.
 * Start: BackendServer.start(port) (0 = any free port) returns "http://127.0.0.1:PORT"; stop() ends it.
 * Command line: java backend.BackendServer [port [data.json]] prints that URL.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    static class User {
        String uid, phone, password, username, logo = "", wbid = "", car_num = "0";
        Map<String, String> oauth = new HashMap<>();
        Set<String> follows = new LinkedHashSet<>();
    }

    static class Note {
        String id, uid, cat = "", title, content, location = "", ontime;
        List<String> images = new ArrayList<>();
        Set<String> zans = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
    }

    static class Comment {
        String id, note_id, comment_id, uid, content, ontime; // comment_id is set on replies only
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Map<String, String>> categories = new ArrayList<>(), notecats = new ArrayList<>(), orders = new ArrayList<>();
        List<Note> notes = new ArrayList<>();
        List<Comment> comments = new ArrayList<>(), replies = new ArrayList<>();
        Map<String, List<String>> weibo_friends = new HashMap<>();
        Map<String, String> share = new HashMap<>();
        Map<String, int[]> pictures = new HashMap<>();
    }

    static class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static Seed db;
    private static Path dir;
    private static int seq;
    private static long started;
    private static final List<Map<String, String>> reviews = new ArrayList<>(), realnames = new ArrayList<>(), shares = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        if (args.length > 1) System.setProperty("xws.backend.data", args[1]);
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /** Starts with fresh state from the data file (system property xws.backend.data, else stubs/backend-data.json). */
    public static synchronized String start(int port) throws IOException {
        stop();
        Path data = Paths.get(System.getProperty("xws.backend.data", "stubs/backend-data.json"));
        db = GSON.fromJson(new String(Files.readAllBytes(data), StandardCharsets.UTF_8), Seed.class);
        dir = Files.createTempDirectory("xws-backend");
        seq = 1000;
        started = System.currentTimeMillis();
        reviews.clear();
        realnames.clear();
        shares.clear();
        for (Map.Entry<String, int[]> e : db.pictures.entrySet()) {
            BufferedImage img = new BufferedImage(e.getValue()[0], e.getValue()[1], BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(e.getKey().hashCode() & 0xffffff));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            ImageIO.write(img, "png", dir.resolve(e.getKey()).toFile());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", x -> {
            try {
                synchronized (GSON) {
                    handle(x);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                x.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static void handle(HttpExchange x) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, List<Upload>> files = new HashMap<>();
        parse(x.getRequestURI().getRawQuery(), p);
        byte[] body = x.getRequestBody().readAllBytes();
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) multipart(body, ct, p, files);
        else parse(new String(body, StandardCharsets.UTF_8), p);
        String host = x.getRequestHeaders().getFirst("X-Original-Host");
        String scheme = x.getRequestHeaders().getFirst("X-Original-Scheme");
        String origin = (scheme != null ? scheme : "http") + "://" + (host != null ? host : x.getRequestHeaders().getFirst("Host"));
        String path = x.getRequestURI().getPath();
        if (path.startsWith("/uploads/")) {
            File f = dir.resolve(path.substring(9).replace("/", "")).toFile();
            String type = URLConnection.guessContentTypeFromName(f.getName());
            if (f.isFile()) send(x, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
            else send(x, 404, "text/plain", new byte[0]);
            return;
        }
        Object out;
        if (path.endsWith("/2/friendships/friends.json") || path.endsWith("/oauth2/get_token_info")) {
            User u = null;
            for (User w : db.users) if (same(w.oauth.get("2"), p.get("access_token"))) u = w;
            if (u == null || path.endsWith(".json") && !u.wbid.equals(p.get("uid"))) {
                send(x, 400, "application/json; charset=utf-8", GSON.toJson(map("error", "invalid_access_token",
                        "error_code", 21332, "request", path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.endsWith("/oauth2/get_token_info")) {
                // Unlike Weibo's get_token_info, where create_at is when the token was issued and
                // expire_in counts the seconds it has left, this stub always answers create_at as
                // the server's start second, expire_in as 86400 and scope as empty.
                send(x, 200, "application/json; charset=utf-8", GSON.toJson(map("uid", Long.parseLong(u.wbid), "appkey", db.share.get("appid"),
                        "scope", "", "create_at", started / 1000, "expire_in", 86400)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Weibo's friends.json returns full user objects with paging cursors and honours count
            // and cursor; this stub ignores those parameters, gives each friend only its numeric
            // id, and sets total_number to the length of the returned list.
            List<Object> users = new ArrayList<>();
            for (String id : db.weibo_friends.getOrDefault(u.wbid, new ArrayList<>())) users.add(map("id", Long.parseLong(id)));
            out = map("users", users, "total_number", users.size());
        } else if (path.endsWith("app/notes.php")) {
            out = upload(files.get("pic[]"), origin, true);
        } else if (path.endsWith("app/user_certi.php")) {
            out = upload(files.get("file"), origin, false);
        } else {
            out = api(p.getOrDefault("tp", ""), p.getOrDefault("op", ""), p, origin);
        }
        if (out == null) {
            String page = "<html><body><p>" + p.getOrDefault("tp", "").replaceAll("[<>&]", "") + "</p></body></html>";
            send(x, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else {
            send(x, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object api(String tp, String op, Map<String, String> p, String origin) throws IOException {
        User me = user(p.get("uid"));
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        switch (tp) {
            case "api/ini_loading":
                return res("1", "", map("chkver", map("status", "0", "ver", p.getOrDefault("ver", "")),
                        "ini_info", map("reload", "0", "reload_time", String.valueOf(started), "payment_url", origin,
                                "img_path", origin.replaceFirst("://", "://img."), "domain_name", origin,
                                "logo", origin.replaceFirst("://", "://img.") + "/uploads/logo.png",
                                "username", me != null ? me.username : "")));
            case "ios/index":
                return "category".equals(op) ? res("1", "", map("category", db.categories)) : null;
            case "front/login":
                if (!"login".equals(op)) return null;
                if ("1".equals(p.get("type"))) {
                    User u = find(db.users, "phone", p.get("phone"));
                    if (u == null) return res("0", "该手机号未注册", "");
                    if (!u.password.equals(p.get("password"))) return res("0", "手机号或密码错误", "");
                    return res("1", "登录成功", account(u));
                }
                for (User u : db.users) {
                    if (same(u.oauth.get(p.get("type")), p.get("accesstoken"))) return res("1", "登录成功", account(u));
                }
                return res("2", "请绑定手机号", "");
            case "front/register": {
                if (!"register".equals(op)) return null;
                String phone = p.getOrDefault("phone", ""), pw = p.getOrDefault("password", ""), name = p.getOrDefault("username", "").trim();
                if (!phone.matches("1\\d{10}")) return res("0", "请输入正确的手机号", "");
                if (pw.length() < 6) return res("0", "密码至少6位", "");
                if (name.isEmpty()) return res("0", "请输入用户名", "");
                if (find(db.users, "phone", phone) != null) return res("0", "该手机号已注册", "");
                User u = new User();
                u.uid = next();
                u.phone = phone;
                u.password = pw;
                u.username = name;
                db.users.add(u);
                return res("1", "注册成功", account(u));
            }
            case "front/usernote": {
                User u = user(p.get("id"));
                if (u == null) return res("0", "用户不存在", "");
                List<Object> list = new ArrayList<>();
                for (Note n : sorted()) if (n.uid.equals(u.uid)) list.add(noteView(n, me));
                int page = Math.max(1, num(p.get("page")));
                return res("1", "", map("noteinfo", list.subList(Math.min(list.size(), (page - 1) * 16), Math.min(list.size(), page * 16)), "userinfo", map("uid", u.uid, "logo", u.logo, "username", u.username)));
            }
            case "front/IGoodsComment":
                return review(p, me);
            case "front/realname": {
                if (!"save".equals(op)) return null;
                if (me == null) return res("0", "请先登录", "");
                if (p.getOrDefault("name", "").trim().isEmpty()) return res("0", "请填写真实姓名", "");
                if (!p.getOrDefault("sfz", "").matches("\\d{17}[\\dXx]")) return res("0", "身份证号码格式不正确", "");
                for (String k : new String[]{"pic1", "pic2", "pic3"}) {
                    if (p.getOrDefault(k, "").isEmpty() || "null".equals(p.get(k))) return res("0", "请上传身份证照片", "");
                }
                Map<String, String> r = new LinkedHashMap<>();
                r.put("uid", me.uid);
                for (String k : new String[]{"name", "sfz", "pic1", "pic2", "pic3"}) r.put(k, p.get(k));
                r.put("dstatus", "2");  // pending review (CertificationActivity: 1 passed, 2 pending, 3 failed)
                realnames.removeIf(o -> o.get("uid").equals(me.uid));
                realnames.add(r);
                return res("1", "提交成功", map("dstatus", "2"));
            }
            case "api/api_share":
                if ("getone".equals(op)) {
                    Note n = note(p.get("id"));
                    if (n == null) return res("0", "笔记不存在", "");
                    String icon = n.images.isEmpty() ? "" : n.images.get(0);
                    return res("1", "", map("id", n.id, "dstatus", "1", "type", p.getOrDefault("type", ""), "title", n.title,
                            "content", n.content, "link", origin + "/index.php?tp=front/notes_detail&note_id=" + n.id, "icon", icon,
                            "surl_id", db.share.get("surl_id"), "surl_title", n.title, "appid", db.share.get("appid")));
                }
                if ("share_callback".equals(op)) {
                    if (me == null) return res("0", "请先登录", "");
                    shares.add(map("uid", me.uid, "surl_id", p.getOrDefault("surl_id", ""), "type", p.getOrDefault("type", ""), "time", now));
                    int count = 0;
                    for (Map<String, String> s : shares) if (s.get("uid").equals(me.uid)) count++;
                    return res("1", "分享成功", map("shares", String.valueOf(count)));
                }
                return null;
            case "front/notes":
                return notes(op, p, me, now);
            default:
                return null;
        }
    }

    private static Object notes(String op, Map<String, String> p, User me, String now) {
        Note n = note(p.get("note_id"));
        int page = Math.max(1, num(p.get("page")));
        switch (op) {
            case "freshnote":
            case "showcatnote": {
                List<Object> list = new ArrayList<>();
                for (Note x : sorted()) if (op.equals("freshnote") || x.cat.equals(p.get("id"))) list.add(noteView(x, me));
                List<Object> paged = list.subList(Math.min(list.size(), (page - 1) * 16), Math.min(list.size(), page * 16));
                return res("1", "", op.equals("freshnote") ? paged : map("noteinfo", paged));
            }
            case "getninfo": {
                if (n == null) return res("0", "笔记不存在", "");
                Map<String, Object> m = noteView(n, me);
                List<String> size = new ArrayList<>();
                for (String img : n.images) {
                    int[] wh = dims(img);
                    size.add(wh[0] + "x" + wh[1]);
                }
                m.put("size", size);
                m.put("isshoucang", me != null && n.collects.contains(me.uid) ? "1" : "0");
                m.put("isfollow", me != null && me.follows.contains(n.uid) ? "1" : "0");
                List<Object> comments = new ArrayList<>();
                for (int i = db.comments.size() - 1; i >= 0; i--) {
                    Comment c = db.comments.get(i);
                    if (!c.note_id.equals(n.id)) continue;
                    User a = user(c.uid);
                    comments.add(map("id", c.id, "type", "1", "uid", c.uid, "username", a.username, "logo", a.logo,
                            "content", c.content, "ontime", c.ontime));
                    for (Comment r : db.replies) {
                        User b = user(r.uid);
                        if (r.comment_id.equals(c.id)) comments.add(map("id", r.id, "type", "2", "uid", r.uid,
                                "username", a.username, "logo", b.logo, "commentreply", r.content, "replytime", r.ontime));
                    }
                }
                m.put("comment", comments);
                return res("1", "", m);
            }
            case "more": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> c : db.notecats) {
                    if (c.get("parent").equals(p.get("id"))) list.add(map("id", c.get("id"), "icon", c.get("icon"), "typename", c.get("typename")));
                }
                return res("1", "", list);
            }
            case "getwbuser":
            case "getuinfo": {
                if (me == null) return res("0", "请先登录", "");
                boolean wb = op.equals("getwbuser");
                Set<String> keys = new HashSet<>();
                for (String s : p.getOrDefault(wb ? "wbid" : "mobilestr", "").split(",")) {
                    String k = wb ? s.trim() : s.replaceAll("\\D", "");
                    if (!wb && k.length() > 11) k = k.substring(k.length() - 11);
                    if (!k.isEmpty()) keys.add(k);
                }
                List<Object> list = new ArrayList<>();
                for (User u : db.users) {
                    if (u != me && keys.contains(wb ? u.wbid : u.phone)) list.add(map("id", u.uid, "username", u.username,
                            "phone", u.phone, "logo", u.logo, "isfollow", me.follows.contains(u.uid) ? "1" : "0"));
                }
                return res("1", "", list);
            }
            case "newnote": {
                if (me == null) return res("0", "请先登录", "");
                String title = p.getOrDefault("title", "").trim(), content = p.getOrDefault("content", "").trim();
                if (title.isEmpty() || content.isEmpty()) return res("0", "标题和内容不能为空", "");
                Note x = new Note();
                for (String s : p.getOrDefault("images", "").split(",")) if (!s.trim().isEmpty()) x.images.add(s.trim());
                if (x.images.isEmpty()) return res("0", "请至少上传一张图片", "");
                x.id = next();
                x.uid = me.uid;
                x.title = title;
                x.content = content;
                x.location = p.getOrDefault("location", "");
                x.ontime = now;
                db.notes.add(x);
                return res("1", "发布成功", map("id", x.id));
            }
        }
        if (!Arrays.asList("follow", "zan", "shoucang", "addcomment", "commentreplay").contains(op)) return null;
        if (me == null) return res("0", "请先登录", "");
        switch (op) {
            case "follow": {
                User u = user(p.get("followid"));
                if (u == null) return res("0", "用户不存在", map());
                boolean on = me.follows.add(u.uid) || !me.follows.remove(u.uid);
                return res("1", on ? "关注成功" : "取消关注", map("followid", u.uid, "action", on ? "1" : "0"));
            }
            case "zan":
            case "shoucang": {
                if (n == null) return res("0", "笔记不存在", "");
                boolean zan = op.equals("zan");
                Set<String> set = zan ? n.zans : n.collects;
                boolean on = set.add(me.uid) || !set.remove(me.uid);
                String count = String.valueOf(set.size());
                if (zan) return res("1", on ? "点赞成功" : "取消点赞", map("action", on ? "1" : "0", "zan", count));
                return res("1", on ? "收藏成功" : "取消收藏", Arrays.asList(count, on ? "1" : "0"));
            }
            case "addcomment":
            case "commentreplay": {
                if (n == null) return res("0", "笔记不存在", "");
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) return res("0", "请输入评论内容", "");
                Comment c = new Comment();
                if (op.equals("commentreplay")) {
                    Comment to = null;
                    for (Comment x : db.comments) if (x.id.equals(p.get("id")) && x.note_id.equals(n.id)) to = x;
                    if (to == null) return res("0", "评论不存在", "");
                    if (!n.uid.equals(me.uid)) return res("0", "只有笔记作者可以回复评论", "");
                    c.comment_id = to.id;
                }
                c.id = next();
                c.note_id = n.id;
                c.uid = me.uid;
                c.content = content;
                c.ontime = now;
                (c.comment_id == null ? db.comments : db.replies).add(c);
                return res("1", c.comment_id == null ? "评论成功" : "回复成功", map("id", c.id));
            }
            default:
                return null;
        }
    }

    private static Object review(Map<String, String> p, User me) {
        if (me == null) return res("0", "请先登录", "");
        String id = p.getOrDefault("id", ""), gid = p.getOrDefault("gid", "");
        Map<String, String> order = null;
        for (Map<String, String> o : db.orders) {
            if (o.get("ordernum").equals(id) && o.get("gid").equals(gid) && o.get("uid").equals(me.uid)) order = o;
        }
        if (order == null) return res("0", "订单不存在", "");
        for (Map<String, String> r : reviews) {
            if (r.get("id").equals(id) && r.get("gid").equals(gid)) return res("0", "该商品已评价", "");
        }
        String[] xing = p.getOrDefault("xing", "").replaceFirst("^,", "").split(",");
        if (xing.length != 4) return res("0", "请完成全部评分", "");
        for (String s : xing) if (!s.matches("[1-5]")) return res("0", "评分须为1到5星", "");
        String comment = p.getOrDefault("comment", "").trim();
        if (comment.isEmpty()) return res("0", "评论内容不能为空", "");
        Map<String, String> r = map("rid", next(), "id", id, "gid", gid, "uid", me.uid, "xing", String.join(",", xing),
                "comment", comment, "pics", p.getOrDefault("pics", ""));
        reviews.add(r);
        return res("1", "评论成功", map("rid", r.get("rid")));
    }

    private static Object upload(List<Upload> list, String origin, boolean many) throws IOException {
        if (list == null || list.isEmpty()) return res("0", "没有上传文件", "");
        List<String> urls = new ArrayList<>();
        for (Upload u : list) {
            if (u.bytes.length == 0) return res("0", "上传的文件为空", "");
            String ext = u.filename.contains(".") ? u.filename.substring(u.filename.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "";
            String name = "up" + next() + ext;
            Files.write(dir.resolve(name), u.bytes);
            urls.add(origin + "/uploads/" + name);
        }
        return res("1", "上传成功", many ? urls : map("url", urls.get(0)));
    }

    private static Map<String, Object> noteView(Note n, User me) {
        User u = user(n.uid);
        List<String> scale = new ArrayList<>();
        for (String img : n.images) {
            int[] wh = dims(img);
            scale.add(String.valueOf((float) wh[0] / wh[1]));
        }
        return map("id", n.id, "uid", n.uid, "username", u.username, "logo", u.logo, "title", n.title, "content", n.content,
                "images", n.images, "scale", scale, "location", n.location, "zan", String.valueOf(n.zans.size()),
                "shoucang", String.valueOf(n.collects.size()), "ontime", n.ontime,
                "iszan", me != null && n.zans.contains(me.uid) ? "1" : "0");
    }

    /** Pixel size of an image this server stores (by the URL's file name); 1x1 when unknown. */
    private static int[] dims(String url) {
        try {
            BufferedImage img = ImageIO.read(dir.resolve(url.substring(url.lastIndexOf('/') + 1)).toFile());
            if (img != null) return new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception | Error e) {
            // not stored here or not an image
        }
        return new int[]{1, 1};
    }

    private static Map<String, Object> account(User u) {
        return map("uid", u.uid, "car_num", u.car_num, "phone", u.phone, "username", u.username);
    }

    private static List<Note> sorted() {
        List<Note> list = new ArrayList<>(db.notes);
        list.sort((a, b) -> Long.compare(Long.parseLong(b.ontime), Long.parseLong(a.ontime)) * 2 + Integer.compare(num(b.id), num(a.id)));
        return list;
    }

    private static User user(String uid) {
        return find(db.users, "uid", uid);
    }

    private static Note note(String id) {
        for (Note n : db.notes) if (n.id.equals(id)) return n;
        return null;
    }

    private static User find(List<User> users, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (User u : users) {
            String v = field.equals("uid") ? u.uid : field.equals("phone") ? u.phone : u.wbid;
            if (value.equals(v)) return u;
        }
        return null;
    }

    private static boolean same(String a, String b) {
        return a != null && !a.isEmpty() && a.equals(b);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String next() {
        return String.valueOf(++seq);
    }

    private static Map<String, Object> res(String status, String msg, Object data) {
        return map("status", status, "msg", msg, "data", data);
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, List<Upload>> files) {
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), value = part.substring(h + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (name == null) continue;
            if (filename == null) p.put(name, new String(bytes, StandardCharsets.UTF_8));
            else files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(filename, bytes));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
