// Replacement of the app's backend (/shareApi) and of the fake OSS it uploads to: real in-memory state loaded from
// seed.json (stubs/data), served by a small HTTP/1.1 server on 127.0.0.1 (raw sockets, so that header names such as
// ETag and x-oss-request-id go out exactly as written).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ShareApiServer {
    public static final String BUCKET = "share-oss";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new Random();

    public static class User { public String phone, password, token, realName, headPath; public int isAuth; }
    public static class Named { public String id, name; }
    public static class Shop {
        public String id, name, address, region, shopType, imgPath, noAccept, lastMonth, screenNum, playerNum, regionExplain;
        public int peopleNum;
        public float dayMoney, monthMoney;
        public double wgLat, wgLon;
    }
    public static class Evaluation { public String id, shop, phone, headPath, createTime, content, startDate, endDate; public int star; }
    public static class Reply { public String evaluate, phone, headPath, createTime, content; }
    public static class Position { public String id; public float playerX, playerY, width, height; }
    public static class Template { public String id, name, imgPath, owner; public boolean deleted; public List<Position> positionList; }
    public static class Msg { public String id, phone, msgType, title, content, pushDate; public boolean read; }
    // type as /bill/add sends it: "1" months, "2" days; status as /adv/bill asks: 1 审核中 2 待支付 3 已支付 4 未通过 5 已完成 6 已取消
    public static class Order {
        public String id, paySerialNumber, phone, type, templateId, audit, state, reason, advType;
        public int status, peopleNum;
        public float money;
        public List<String> shops, periods;
        public Map<String, String> images;
        public boolean invoiced;
    }
    public static class Coupon { public String id, phone, order, title, money, totalNum, probability, effectiveTime, code; public int used; }
    public static class Invoice { public String user; public List<String> orders; public Map<String, String> info; }

    public List<User> users;
    public List<Named> regions, types;
    public List<Shop> shops;
    public List<Evaluation> evaluations;
    public List<Reply> replies;
    public List<Template> templates;
    public List<Msg> messages;
    public List<Order> orders;
    public List<Coupon> coupons;
    public List<Invoice> invoices;
    public List<Map<String, String>> devices;
    public int zoom, radiusKm;
    public final transient Map<String, byte[]> objects = new HashMap<>();
    final transient Map<String, String> sms = new HashMap<>();
    final transient Set<String> sts = new HashSet<>();
    transient ServerSocket socket;

    public static ShareApiServer start(int port) throws IOException {
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        String seed = new String(res("seed.json"), StandardCharsets.UTF_8).replace("{oss}", "http://127.0.0.1:" + ss.getLocalPort() + "/" + BUCKET);
        ShareApiServer s = GSON.fromJson(seed, ShareApiServer.class);
        s.socket = ss;
        daemon(() -> {
            try {
                while (true) {
                    Socket c = ss.accept();
                    daemon(() -> s.serve(c));
                }
            } catch (IOException closed) {
            }
        });
        return s;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
        Thread.currentThread().join();
    }

    public int port() { return socket.getLocalPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/shareApi"; }
    String oss() { return "http://127.0.0.1:" + port() + "/" + BUCKET; }
    public void stop() throws IOException { socket.close(); }
    public synchronized String smsCode(String phone) { return sms.get(phone); }
    public synchronized User user(String phone) { return find(users, u -> u.phone.equals(phone)); }

    static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    static byte[] res(String name) throws IOException {
        try (InputStream in = ShareApiServer.class.getResourceAsStream("/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** The coupon's QR image as the backend renders it: its code as a QR code, a PNG kept in the fake OSS. */
    String qr(String code) {
        objects.computeIfAbsent("/" + BUCKET + "/qr/" + code + ".png", path -> {
            try {
                BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                return png.toByteArray();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return oss() + "/qr/" + code + ".png";
    }

    static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n' && c >= 0; ) if (c != '\r') b.write(c);
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    void serve(Socket c) {
        try (c) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] req = line(in).split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l; !(l = line(in)).isEmpty(); ) h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(), l.substring(l.indexOf(':') + 1).trim());
            // Only a body sized by Content-Length is read. A chunked request body, which HTTP/1.1
            // allows, is not decoded, so a request without Content-Length is treated as having an
            // empty body.
            byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
            String path = req[1].split("\\?")[0];
            OutputStream out = c.getOutputStream();
            if (path.startsWith("/shareApi/")) {
                Map<String, String> q = query(req[1]);
                if (h.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) q.putAll(query("?" + new String(body, StandardCharsets.UTF_8)));
                reply(out, 200, "application/json;charset=utf-8", call(path.substring(9), q).getBytes(StandardCharsets.UTF_8));
            } else if (req[0].equals("PUT") && path.startsWith("/" + BUCKET + "/")) {
                synchronized (this) {
                    // Aliyun OSS checks each PUT's request signature and answers errors with an
                    // XML document. This stub only requires the x-oss-security-token to be one
                    // issued by /oss/getSts, ignores any signature, and answers a failed check
                    // with a plain-text 403.
                    if (!sts.contains(h.get("x-oss-security-token"))) {
                        reply(out, 403, "text/plain", "unknown security token".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    objects.put(path, body);
                }
                String etag = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(body));
                reply(out, 200, "application/xml", new byte[0], "ETag: \"" + etag + "\"", "x-oss-request-id: " + UUID.randomUUID());
            } else {
                byte[] b;
                synchronized (this) { b = objects.get(path); }
                if (b == null && path.startsWith("/" + BUCKET + "/img/")) b = res(path.substring(BUCKET.length() + 2));
                if (b == null) reply(out, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(out, 200, URLConnection.guessContentTypeFromName(path), b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void reply(OutputStream out, int code, String type, byte[] body, String... headers) throws IOException {
        StringBuilder s = new StringBuilder("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 403 ? " Forbidden" : " Not Found") + "\r\n");
        s.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\nContent-Length: ").append(body.length).append("\r\nConnection: close\r\n");
        for (String x : headers) s.append(x).append("\r\n");
        out.write(s.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    static Map<String, String> query(String target) {
        Map<String, String> q = new HashMap<>();
        if (target.contains("?")) for (String kv : target.substring(target.indexOf('?') + 1).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    static Fail err(String msg) { return new Fail("400", msg); }

    static String need(Map<String, String> q, String k) {
        String v = q.get(k);
        if (v == null || v.trim().isEmpty()) throw err(k + "不能为空");
        return v.trim();
    }

    static <T> T find(List<T> l, Predicate<T> p) { return l.stream().filter(p).findFirst().orElse(null); }

    static <T> List<T> all(List<T> l, Predicate<T> p) { return l.stream().filter(p).collect(Collectors.toList()); }

    static <T> String next(List<T> l, Function<T, String> id) { return String.valueOf(l.stream().mapToInt(x -> Integer.parseInt(id.apply(x))).max().orElse(1000) + 1); }

    static Map<String, Object> list(List<?> l) { return Map.of("result", l); }

    static <T> List<T> page(List<T> l, Map<String, String> q) {
        long rows = Long.parseLong(q.get("rows"));
        return l.stream().skip((Long.parseLong(q.get("page")) - 1) * rows).limit(rows).collect(Collectors.toList());
    }

    static String sha256(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String rand(int digits) { return String.format(Locale.ROOT, "%0" + digits + "d", RND.nextInt((int) Math.pow(10, digits))); }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static LocalDate date(String s) {
        int[] n = Arrays.stream(s.trim().split("-")).mapToInt(Integer::parseInt).toArray();
        return LocalDate.of(n[0], n[1], n.length > 2 ? n[2] : 1);
    }

    static List<LocalDate> days(Order o) {
        List<LocalDate> d = new ArrayList<>();
        for (String p : o.periods) {
            LocalDate f = date(p);
            if (o.type.equals("1")) for (int i = 0; i < YearMonth.from(f).lengthOfMonth(); i++) d.add(f.plusDays(i));
            else d.add(f);
        }
        Collections.sort(d);
        return d;
    }

    User me(Map<String, String> q) {
        User u = find(users, x -> x.token != null && x.token.equals(q.get("token")));
        if (u == null) throw new Fail("302", "登录已失效，请重新登录");
        return u;
    }

    Shop shop(String id) {
        Shop s = find(shops, x -> x.id.equals(id.trim()));
        if (s == null) throw err("门店不存在：" + id);
        return s;
    }

    Order order(User u, String id) {
        Order o = find(orders, x -> x.id.equals(id.trim()) && x.phone.equals(u.phone));
        if (o == null) throw err("订单不存在：" + id);
        return o;
    }

    JsonObject userBean(User u) {
        int[] n = new int[7];
        for (Order o : orders) if (o.phone.equals(u.phone)) n[o.status]++;
        JsonObject j = GSON.toJsonTree(u).getAsJsonObject();
        j.remove("password");
        j.addProperty("audit", n[1]);
        j.addProperty("payFalse", n[2]);
        j.addProperty("payTrue", n[3]);
        j.addProperty("noAudit", n[4]);
        return j;
    }

    JsonObject shopBean(Shop s, Map<String, String> q) {
        List<Evaluation> ev = all(evaluations, e -> e.shop.equals(s.id));
        JsonObject j = GSON.toJsonTree(s).getAsJsonObject();
        j.addProperty("star", Math.round(ev.stream().mapToInt(e -> e.star).average().orElse(0)));
        j.addProperty("praise", String.valueOf(ev.isEmpty() ? 0 : 100 * ev.stream().filter(e -> e.star >= 4).count() / ev.size()));
        j.addProperty("evaluateNum", String.valueOf(ev.size()));
        j.addProperty("distanceNum", String.format(Locale.ROOT, "%.2f", km(Double.parseDouble(q.get("wgLat")), Double.parseDouble(q.get("wgLon")), s.wgLat, s.wgLon)));
        return j;
    }

    Map<String, Object> orderBean(Order o) {
        Shop s = shop(o.shops.get(0));
        List<LocalDate> d = days(o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("imgPath", s.imgPath);
        m.put("shopName", o.shops.size() > 1 ? s.name + "等" + o.shops.size() + "家门店" : s.name);
        m.put("title", m.get("shopName"));
        m.put("paySerialNumber", o.paySerialNumber);
        m.put("type", o.type.equals("2") ? "1" : "2");
        m.put("day", String.valueOf(d.size()));
        m.put("month", String.valueOf(o.type.equals("1") ? o.periods.size() : 0));
        m.put("money", String.format(Locale.ROOT, "%.2f", o.money));
        m.put("audit", o.audit);
        m.put("reason", o.reason);
        m.put("state", o.state);
        m.put("advType", o.advType);
        m.put("startDate", d.get(0).toString());
        m.put("endDate", d.get(d.size() - 1).toString());
        return m;
    }

    synchronized String call(String path, Map<String, String> q) {
        JsonObject env = new JsonObject();
        try {
            JsonElement data = GSON.toJsonTree(api(path, q));
            env.addProperty("reCode", "201");
            env.addProperty("codeTxt", "成功");
            env.add("data", data);
        } catch (Exception e) {
            String code = e instanceof Fail ? ((Fail) e).code : "400", txt = e instanceof Fail ? e.getMessage() : "参数错误：" + e;
            env.addProperty("reCode", code);
            env.addProperty("codeTxt", txt);
            env.addProperty("data", "");
        }
        return GSON.toJson(env);
    }

    Object api(String path, Map<String, String> q) throws Exception {
        switch (path) {
            case "/login": {
                User u = user(need(q, "userName"));
                if (u == null) throw err("该手机号未注册");
                if (!u.password.equals(sha256(need(q, "password")))) throw err("密码错误");
                u.token = UUID.randomUUID().toString().replace("-", "");
                return userBean(u);
            }
            case "/sendSms": {
                String phone = need(q, "phone");
                if (!phone.matches("1\\d{10}")) throw err("手机号格式不正确");
                sms.put(phone, rand(6));
                System.out.println("[sms] " + phone + " 验证码 " + sms.get(phone));
                return Map.of();
            }
            case "/register": {
                String phone = need(q, "phone"), pwd = need(q, "password");
                if (!need(q, "code").equals(sms.get(phone))) throw err("验证码错误");
                sms.remove(phone);
                User u = user(phone);
                if (u == null) {
                    users.add(u = new User());
                    u.phone = phone;
                    u.realName = "用户" + phone.substring(phone.length() - 4);
                    u.headPath = oss() + "/img/head.png";
                }
                u.password = sha256(pwd);
                u.token = UUID.randomUUID().toString().replace("-", "");
                return userBean(u);
            }
            case "/firststartup_regist.php":
                devices.add(new HashMap<>(q));
                return Map.of();
            case "/appUser/getUserInfo":
                return userBean(me(q));
            case "/appUser/editHeadPath":
                me(q).headPath = need(q, "head");
                return Map.of();
            case "/appUser/editRealName":
                me(q).realName = need(q, "name");
                return Map.of();
            case "/index/data": {
                User u = me(q);
                double lat = Double.parseDouble(q.get("wgLat")), lon = Double.parseDouble(q.get("wgLon"));
                float lo = Float.parseFloat(q.getOrDefault("startMoney", "0")), hi = Float.parseFloat(q.getOrDefault("endMoney", "0"));
                List<JsonObject> found = shops.stream()
                        .filter(s -> km(lat, lon, s.wgLat, s.wgLon) <= radiusKm)
                        .filter(s -> !q.containsKey("type") || s.shopType.equals(q.get("type")))
                        .filter(s -> !q.containsKey("region") || s.region.equals(q.get("region")))
                        .filter(s -> s.dayMoney >= lo && (hi == 0 || s.dayMoney <= hi))
                        .sorted(Comparator.comparingDouble(s -> km(lat, lon, s.wgLat, s.wgLon)))
                        .map(s -> shopBean(s, q)).collect(Collectors.toList());
                return Map.of("shopList", found, "msgNum", all(messages, m -> m.phone.equals(u.phone) && !m.read).size(), "proportion", zoom);
            }
            case "/sys/searchData":
                return Map.of("region", regions, "type", types,
                        "startMoney", (int) Math.floor(shops.stream().mapToDouble(s -> s.dayMoney).min().orElse(0)),
                        "endMoney", (int) Math.ceil(shops.stream().mapToDouble(s -> s.dayMoney).max().orElse(0)));
            case "/evaluate/data": {
                List<Evaluation> ev = all(evaluations, e -> e.shop.equals(q.get("id")));
                ev.sort(Comparator.comparing((Evaluation e) -> e.createTime).reversed());
                return list(page(ev, q).stream().map(e -> {
                    JsonObject j = GSON.toJsonTree(e).getAsJsonObject();
                    j.addProperty("star", String.valueOf(e.star));
                    j.addProperty("day", String.valueOf(ChronoUnit.DAYS.between(date(e.startDate), date(e.endDate)) + 1));
                    return j;
                }).collect(Collectors.toList()));
            }
            case "/evaluate/starInfo": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (int star = 5; star >= 1; star--) {
                    int st = star;
                    l.add(Map.of("starNum", st, "num", String.valueOf(all(evaluations, e -> e.shop.equals(q.get("id")) && e.star == st).size())));
                }
                return list(l);
            }
            case "/evaluate/userComment":
                return list(all(replies, r -> r.evaluate.equals(q.get("id"))));
            case "/evaluate/reply": {
                User u = me(q);
                if (find(evaluations, e -> e.id.equals(q.get("id"))) == null) throw err("评价不存在");
                Reply r = new Reply();
                r.content = need(q, "content");
                r.evaluate = q.get("id");
                r.phone = u.phone;
                r.headPath = u.headPath;
                r.createTime = now();
                replies.add(r);
                return Map.of();
            }
            case "/advTemplate/getAdvTemplate": {
                User u = me(q);
                return list(all(templates, t -> !t.deleted && (t.owner == null || t.owner.equals(u.phone))));
            }
            case "/advTemplate/deleteTemplate": {
                User u = me(q);
                Template t = find(templates, x -> !x.deleted && x.id.equals(q.get("id")));
                if (t == null) throw err("模板不存在");
                if (!u.phone.equals(t.owner)) throw err("系统模板不能删除");
                t.deleted = true;
                return Map.of();
            }
            case "/oss/getSts": {
                String token = UUID.randomUUID().toString();
                // Tokens stay valid until the server stops, unlike STS credentials, which expire
                // and come with an expiration time. This credentials map has no expiration field.
                sts.add(token);
                Map<String, String> cred = Map.of("accessKeyId", "STS." + rand(8), "secretAccessKey", UUID.randomUUID().toString(), "securityToken", token);
                return Map.of("projectURL", oss() + "/", "BACKET_NAME", BUCKET,
                        "OSSClient", Map.of("endpoint", "http://127.0.0.1:" + port(), "credentialsProvider", Map.of("credentials", cred)));
            }
            case "/bill/add": {
                User u = me(q);
                Order o = new Order();
                o.type = need(q, "type");
                if (!o.type.equals("1") && !o.type.equals("2")) throw err("投放方式不正确");
                o.periods = Arrays.asList(need(q, o.type.equals("1") ? "montyNum" : "dayNum").split(","));
                List<LocalDate> d = days(o);
                if (d.get(0).isBefore(o.type.equals("1") ? LocalDate.now().withDayOfMonth(1) : LocalDate.now())) throw err("投放时间已过");
                o.shops = Arrays.stream(need(q, "ktv").split(",")).map(String::trim).collect(Collectors.toList());
                for (String id : o.shops) {
                    Shop s = shop(id);
                    o.money += (o.type.equals("1") ? s.monthMoney : s.dayMoney) * o.periods.size();
                    o.peopleNum += s.peopleNum;
                }
                o.templateId = need(q, "templateId");
                if (find(templates, t -> !t.deleted && t.id.equals(o.templateId) && (t.owner == null || t.owner.equals(u.phone))) == null) throw err("模板不存在");
                o.images = new LinkedHashMap<>();
                for (JsonElement e : JsonParser.parseString(need(q, "position")).getAsJsonArray())
                    o.images.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("imgPaths").getAsString());
                if (o.images.isEmpty()) throw err("请添加广告图片");
                o.id = next(orders, x -> x.id);
                o.paySerialNumber = "SN" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.id;
                o.phone = u.phone;
                o.status = 1;
                o.audit = "0";
                o.state = "0";
                o.reason = "";
                o.advType = "1";
                for (Coupon c : GSON.fromJson(need(q, "coupon"), Coupon[].class)) {
                    date(c.effectiveTime);
                    c.id = next(coupons, x -> x.id);
                    c.phone = u.phone;
                    c.order = o.id;
                    c.code = rand(8);
                    coupons.add(c);
                }
                orders.add(o);
                return Map.of("id", o.id);
            }
            case "/adv/bill": {
                User u = me(q);
                int status = Integer.parseInt(need(q, "type"));
                List<Order> l = all(orders, o -> o.phone.equals(u.phone) && o.status == status);
                Collections.reverse(l);
                return list(page(l, q).stream().map(this::orderBean).collect(Collectors.toList()));
            }
            case "/adv/advInfo": {
                Order o = order(me(q), need(q, "id"));
                Coupon c = find(coupons, x -> o.id.equals(x.order));
                return Map.of("shopList", o.shops.stream().map(id -> shopBean(shop(id), q)).collect(Collectors.toList()),
                        "chartUrl", oss() + "/img/chart.png",
                        "totalNum", c == null ? "0" : c.totalNum, "surplusNum", String.valueOf(c == null ? 0 : c.used));
            }
            case "/userMsg/dataList": {
                User u = me(q);
                List<Msg> l = all(messages, m -> m.phone.equals(u.phone));
                l.sort(Comparator.comparing((Msg m) -> m.pushDate).reversed());
                l = page(l, q);
                List<Object> out = l.stream().map(GSON::toJsonTree).collect(Collectors.toList());
                l.forEach(m -> m.read = true);
                return list(out);
            }
            case "/coupon/dataList": {
                User u = me(q);
                List<Coupon> l = all(coupons, c -> c.phone.equals(u.phone));
                Collections.reverse(l);
                return list(page(l, q).stream().map(c -> Map.of("id", c.id, "money", c.money, "title", c.title, "code", c.code,
                        "day", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), date(c.effectiveTime)))),
                        "QRCodePath", qr(c.code))).collect(Collectors.toList()));
            }
            case "/coupon/add": {
                Coupon c = new Coupon();
                c.phone = me(q).phone;
                c.title = need(q, "title");
                c.money = need(q, "money");
                c.totalNum = need(q, "totalNum");
                c.probability = need(q, "probability");
                c.effectiveTime = need(q, "effectiveTime");
                date(c.effectiveTime);
                c.id = next(coupons, x -> x.id);
                c.code = rand(8);
                coupons.add(c);
                return Map.of("id", c.id);
            }
            case "/invoice/invoiceData": {
                User u = me(q);
                boolean done = need(q, "type").equals("1");
                List<Order> l = all(orders, o -> o.phone.equals(u.phone) && (o.status == 3 || o.status == 5) && o.invoiced == done);
                return list(page(l, q).stream().map(this::orderBean).collect(Collectors.toList()));
            }
            case "/invoice/openInvoice": {
                User u = me(q);
                need(q, "name");
                need(q, "phone");
                need(q, "addressInfo");
                if ("company".equals(q.get("headType"))) for (String k : List.of("invoiceName", "totalNum")) need(q, k);
                List<Order> l = new ArrayList<>();
                for (String id : need(q, "ids").split("[，,]")) {
                    Order o = order(u, id);
                    if (o.invoiced || (o.status != 3 && o.status != 5)) throw err("订单不可开票：" + id);
                    l.add(o);
                }
                Invoice inv = new Invoice();
                inv.user = u.phone;
                inv.orders = l.stream().map(o -> o.id).collect(Collectors.toList());
                inv.info = new HashMap<>(q);
                inv.info.remove("token");
                invoices.add(inv);
                l.forEach(o -> o.invoiced = true);
                return Map.of();
            }
            default:
                throw new Fail("404", "接口不存在：" + path);
        }
    }
}
