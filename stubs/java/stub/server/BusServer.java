// Replacement of the app's backend server for local runs and tests: JDK HttpServer + Gson, state in memory,
// seed network from stub/server/seed.json. Run alone: java stub.server.BusServer <port>.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xw.vehicle.mgr.common.api.data.HttpHeaderData;
import com.xw.vehicle.mgr.common.api.rsa.SecurityRSA;
import com.xw.vehicle.mgr.common.api.rsa.SecurityRSAKey;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BusServer {

    public static class User {
        public String uid, mobile, nickname, sex, birthday;
        public transient String pwd;     // md5 of the password as the app sent it
        public transient long balance;   // wallet, fen
    }

    public static class Station {
        public String id, name;
        public double lat, lng;
        public List<Image> images;
    }

    public static class Image {
        public long id;
        public String description, address, color;
        transient String sid;
    }

    public static class Route {
        public String rid;
        public List<String> stations;              // station ids, in order
        public transient List<RouteStation> line;
        public transient long ralen;               // metres
        public transient int putime;               // minutes
    }

    public static class RouteStation {
        public String id, sid, sname;
        public int staindex, isUpStation;
        public double mlat, mlng;
    }

    public static class Shift {
        public int id, left;
        public String time, platNo;
    }

    public static class Product {
        public String pid, rid, productType, typeName, productName;
        public int price, oncePrice, startInDays, days, saleDays;
        public List<Integer> stopWeekdays;
        public List<Shift> shifts;
        public transient long startDate, downTime;
        public transient List<Long> dateList, stopList;
    }

    /** An entry that belongs to one user. */
    public static class Owned {
        public transient String uid;
    }

    public static class Order extends Owned {
        public String orderId, productTypeName, routeId, time, upStationName, staName, endName, rdesc;
        public String productId, dayCount, orderStatus, paySerialId, payStyle;
        public int putime;
        public long payAmount, orderDisAmount, createTime, validDate, ralen;
        public List<Long> dateList;
        public transient String classId;
    }

    public static class Payment {
        public String serialId, orderId, uid, kind, payType;   // kind: order | recharge
        public long amount;
        public boolean paid;
    }

    public static class Ticket extends Owned {
        public String productType, ticket, classTime, productId, upStationName, endName, staName;
        public String routeId, orderId, classId, productTypeName, platNo;
        public List<Long> dateList;
        public short dayCount;
        public long validDate;
    }

    public static class Refund {
        public String refundType, refundStatus;
        public long refundTime;
        @SerializedName("ActualAmount")
        public long actualAmount;
    }

    public static class Message extends Owned {
        public String id, msg, msgTitle;
        public long ctime;
    }

    public static class Demand {
        public String id, rid, stime, endtime, dtype, startStation, endStation;
        public int votedCount;
        public List<RouteStation> routeDescArry;
        public transient String creator;
        public transient Set<String> voters = new HashSet<>();
    }

    public static class Evaluation extends Owned {
        public String evaluateContent, lineNumber;
        public int evaluateStar;
    }

    static class Seed {
        int appId;
        List<Station> stations;
        List<Route> routes;
        List<Product> products;
        JsonObject recharge;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final int appId;
    private final JsonObject offer;
    private HttpServer http;
    private long seq = 1000;
    private String token;   // token of the request being handled (requests run one at a time)

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();         // token -> uid
    private final Map<String, String> expired = new HashMap<>();          // token -> uid, run out but renewable
    private final Map<String, String> codes = new HashMap<>();            // mobile -> verification code
    private final Map<String, SecurityRSAKey> keys = new HashMap<>();     // key id -> key pair
    private final Map<String, Station> stations = new LinkedHashMap<>();
    private final Map<Long, Image> images = new LinkedHashMap<>();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();  // serial -> payment
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();    // order id -> ticket
    private final Map<String, Refund> refunds = new LinkedHashMap<>();    // order id -> refund
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, Demand> demands = new LinkedHashMap<>();
    private final Map<String, Evaluation> evaluations = new LinkedHashMap<>();

    public BusServer() {
        Seed seed;
        try (Reader r = new InputStreamReader(BusServer.class.getResourceAsStream("/stub/server/seed.json"), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(r, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        appId = seed.appId;
        for (Station s : seed.stations) {
            stations.put(s.id, s);
            for (Image i : s.images) {
                i.sid = s.id;
                images.put(i.id, i);
            }
        }
        for (Route r : seed.routes) {
            List<RouteStation> line = new ArrayList<>();
            for (String sid : r.stations) {
                Station s = stations.get(sid);
                line.add(routeStation(s.id, s.name, s.lat, s.lng));
            }
            addRoute(r, line);
        }
        LocalDate today = LocalDate.now();
        for (Product p : seed.products) {
            p.dateList = new ArrayList<>();
            p.stopList = new ArrayList<>();
            for (int i = 0; i < p.days; i++) {
                LocalDate d = today.plusDays(p.startInDays + i);
                (p.stopWeekdays.contains(d.getDayOfWeek().getValue()) ? p.stopList : p.dateList).add(millis(d));
            }
            p.startDate = p.dateList.get(0);
            p.downTime = millis(today.plusDays(p.saleDays)) + 18 * 3600_000L;
            products.put(p.pid, p);
        }
        offer = seed.recharge;
        offer.addProperty("EndTime", millis(today.plusDays(offer.remove("days").getAsInt())));
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BusServer server = new BusServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 49718);
        System.out.println("BusServer: http://127.0.0.1:" + server.getPort() + "/");
    }

    // ---- for tests only

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The mobile's sessions run out: their tokens get 553 until tokenRenewal swaps them. */
    public synchronized void expire(String mobile) {
        String uid = userByMobile(mobile).uid;
        sessions.forEach((t, u) -> { if (u.equals(uid)) expired.put(t, u); });
        sessions.values().removeIf(uid::equals);
    }

    public Map<String, User> users() { return users; }
    public Map<String, Order> orders() { return orders; }
    public Map<String, Ticket> tickets() { return tickets; }
    public Map<String, Message> messages() { return messages; }
    public Map<String, Demand> demands() { return demands; }
    public Map<String, Evaluation> evaluations() { return evaluations; }

    // ---- wire

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        if (path.startsWith("/img/")) {
            Image i = images.get(Long.parseLong(path.replaceAll("\\D", "")));
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            int[] pixels = new int[160 * 90];
            Arrays.fill(pixels, Integer.parseInt(i.color.substring(1), 16));
            img.setRGB(0, 0, 160, 90, pixels, 0, 160);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bytes);
            out = bytes.toByteArray();
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject q = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
            HttpHeaderData header = gson.fromJson(ex.getRequestHeaders().getFirst("headerdata"), HttpHeaderData.class);
            token = header == null ? null : header.tokenid;
            JsonObject res = new JsonObject();
            try {
                JsonElement data = gson.toJsonTree(call(path.replace("/ia.bus.api/", "/"), q, "http://" + ex.getRequestHeaders().getFirst("Host")));
                res.addProperty("code", 200);
                res.addProperty("message", "成功");
                res.addProperty("success", true);
                res.add("data", data);
            } catch (Fail f) {
                res.addProperty("code", f.code);
                res.addProperty("message", f.getMessage());
                res.addProperty("success", false);
            }
            out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object call(String path, JsonObject q, String base) {
        switch (path) {
            case "/user-api/secret/regkey": return regkey();
            case "/User/getVerificationCode": return sendCode(q);
            case "/User/regUser": return register(q);
            case "/User/loginUser": return login(q);
            case "/User/loginUserVCode": return codeLogin(q);
            case "/User/getUserInfo": return me();
            case "/User/perfectDetails": return modifyInfo(q);
            case "/User/checkVCode": checkCode(mobile(q), str(q, "vcode")); return null;
            case "/User/changeMobile": return changeMobile(q);
            case "/User/updatePwd": return updatePwd(q);
            case "/User/tokenRenewal": return renewToken();
            case "/User/getMessageList": return page(mine(messages, m -> true), q);
            case "/Route/orderlistnew": return pageInfo(lines(r -> true), q);
            case "/Route/searchOrderListNew": return lines(r -> r.stations.contains(str(q, "stationid")));
            case "/Route/getAppStationLine": return route(str(q, "rid")).line;
            case "/Route/getAppLineByRid": return busRoute(route(str(q, "rid")));
            case "/Station/queryStation": return queryStation(q);
            case "/Station/image/list": return stationImages(str(q, "stationid"), base);
            case "/Product/getDateList": return dateList(q);
            case "/Recharge/getRechargeApp": return offer.get("EndTime").getAsLong() > System.currentTimeMillis() ? offer : null;
            case "/Order/createOrder": return createOrder(q);
            case "/Order/userOrderList": return page(mine(orders, o -> true), q);
            case "/Order/userOrderDetails": return myOrder(q);
            case "/Order/cancelOrder": return cancelOrder(q);
            case "/Order/wltpay": return walletPay(q);
            case "/Order/wltrec": return createRecharge(q);
            case "/cass-api/trans/payaction": return payAction(q);
            case "/cass-api/wallet/queryfast": return balance();
            case "/Refund/comitRefundOrder": return refund(q);
            case "/Refund/getRefundByOrderId": return refunds.get(myOrder(q).orderId);
            case "/Order/userTicketList": return page(myTickets(false), q);
            case "/Order/userTicketDetailsList": return myTickets(true);
            case "/Order/userTicketDetails": return ticketDetails(q);
            case "/Demand/commitDemand": return commitDemand(q);
            case "/Demand/getAppDemandList": return page(newestFirst(demands, d -> true), q);
            case "/Demand/votedDemand": return vote(q);
            case "/Evaluteing/add": return addEvaluation(q);
            case "/Evaluteing/getEvaluateList": return evaluationList(q);
            default: throw new Fail(404, "接口不存在");
        }
    }

    // ---- accounts

    private Object regkey() {
        SecurityRSAKey key = SecurityRSA.generateKey(new String[1]);
        String id = "K" + next();
        keys.put(id, key);
        JsonObject o = new JsonObject();
        o.addProperty("secret", key.keyPublic_Exponent + "-" + key.keyPublic_Modulus);
        o.addProperty("id", id);
        return o;
    }

    /** Decrypts "hex@keyId" and returns its '@'-separated parts. */
    private String[] decrypt(String field) {
        int at = field == null ? -1 : field.lastIndexOf('@');
        SecurityRSAKey key = at < 0 ? null : keys.remove(field.substring(at + 1));
        String plain = key == null ? null
                : SecurityRSA.decrypt_hex(field.substring(0, at), key.keyPrivate_Exponent, key.keyPrivate_Modulus, new String[1]);
        failIf(plain == null, 1004, "密码解密失败");
        return plain.split("@");
    }

    /** md5 from a "md5@mobile@millis" password field. */
    private String password(JsonObject q, String mobile) {
        String[] parts = decrypt(str(q, "password"));
        failIf(parts.length != 3 || !parts[1].equals(mobile), 1004, "密码格式错误");
        return parts[0];
    }

    private Object sendCode(JsonObject q) {
        String mobile = mobile(q);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[BusServer] 验证码 " + mobile + " : " + code);
        return null;
    }

    private void checkCode(String mobile, String code) {
        failIf(code == null || !code.equals(codes.get(mobile)), 1002, "验证码错误");
        codes.remove(mobile);
    }

    private Object register(JsonObject q) {
        String mobile = mobile(q);
        failIf(userByMobile(mobile) != null, 1000, "帐号已被注册");
        String pwd = password(q, mobile);
        checkCode(mobile, str(q, "vcode"));
        User u = new User();
        u.uid = String.valueOf(next());
        u.mobile = mobile;
        u.pwd = pwd;
        u.sex = "2";
        users.put(u.uid, u);
        message(u, "注册成功", "欢迎使用定制公交，您的帐号" + mobile + "已注册成功。");
        return null;
    }

    private Object login(JsonObject q) {
        User u = existing(mobile(q));
        failIf(!password(q, u.mobile).equalsIgnoreCase(u.pwd), 551, "密码错误");
        return session(u);
    }

    private Object codeLogin(JsonObject q) {
        User u = existing(mobile(q));
        String code = str(q, "vcode");
        checkCode(u.mobile, code == null || code.isEmpty() ? str(q, "password") : code);
        return session(u);
    }

    private User existing(String mobile) {
        User u = userByMobile(mobile);
        failIf(u == null, 1001, "帐号不存在");
        return u;
    }

    private JsonObject session(User u) {
        String t = new BigInteger(128, random).toString(16);
        sessions.put(t, u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("DefaultAppId", appId);
        o.addProperty("Mobile", u.mobile);
        o.addProperty("TokenId", t);
        o.addProperty("Uid", u.uid);
        return o;
    }

    private Object renewToken() {
        String uid = expired.containsKey(token) ? expired.remove(token) : sessions.remove(token);
        failIf(uid == null, 553, "登录已失效，请重新登录");
        return session(users.get(uid)).get("TokenId").getAsString();
    }

    private User me() {
        String uid = sessions.get(token);
        failIf(uid == null, 553, "登录已失效，请重新登录");
        return users.get(uid);
    }

    private Object modifyInfo(JsonObject q) {
        User u = me();
        if (str(q, "nickname") != null) u.nickname = str(q, "nickname");
        if (str(q, "birthday") != null) u.birthday = str(q, "birthday");
        if (str(q, "sex") != null) u.sex = str(q, "sex");
        return null;
    }

    private Object changeMobile(JsonObject q) {
        User u = me();
        String mobile = mobile(q);
        failIf(userByMobile(mobile) != null, 1000, "该手机号已被注册");
        checkCode(mobile, str(q, "vcode"));
        u.mobile = mobile;
        return null;
    }

    private Object updatePwd(JsonObject q) {
        User u = existing(mobile(q));
        String pwd = password(q, u.mobile);
        checkCode(u.mobile, str(q, "vcode"));
        u.pwd = pwd;
        return null;
    }

    // ---- lines

    private RouteStation routeStation(String sid, String name, double lat, double lng) {
        RouteStation rs = new RouteStation();
        rs.sid = sid;
        rs.sname = name;
        rs.mlat = lat;
        rs.mlng = lng;
        return rs;
    }

    /** Numbers the stations, measures the route and registers it. */
    private void addRoute(Route r, List<RouteStation> line) {
        double len = 0;
        for (int i = 0; i < line.size(); i++) {
            RouteStation rs = line.get(i);
            if (i > 0) {
                RouteStation prev = line.get(i - 1);
                double dLat = Math.toRadians(rs.mlat - prev.mlat);
                double dLng = Math.toRadians(rs.mlng - prev.mlng) * Math.cos(Math.toRadians(rs.mlat));
                len += 6371000 * Math.sqrt(dLat * dLat + dLng * dLng);
            }
            rs.id = r.rid + "_" + (i + 1);
            rs.staindex = i + 1;
            rs.isUpStation = i < line.size() - 1 ? 1 : 0;
        }
        r.line = line;
        r.ralen = Math.round(len);
        r.putime = (int) Math.round(len / 500) + 2 * line.size();  // 30 km/h plus stops
        routes.put(r.rid, r);
    }

    private Route route(String rid) {
        Route r = routes.get(rid);
        failIf(r == null, 1005, "线路不存在");
        return r;
    }

    private String rdesc(Route r) {
        List<String> names = new ArrayList<>();
        for (RouteStation rs : r.line) names.add(rs.sname);
        return String.join(" - ", names);
    }

    /** The routes on sale that match, as OrderLines. */
    private List<JsonObject> lines(Predicate<Route> match) {
        List<JsonObject> list = new ArrayList<>();
        for (Route r : routes.values()) {
            JsonArray ps = new JsonArray();
            for (Product p : products.values()) {
                if (p.rid.equals(r.rid)) {
                    JsonObject po = new JsonObject();
                    po.addProperty("pid", p.pid);
                    po.addProperty("typeName", p.typeName);
                    po.addProperty("productName", p.productName);
                    po.addProperty("startDate", p.startDate);
                    po.addProperty("downTime", p.downTime);
                    po.addProperty("price", p.price);
                    po.add("shifts", gson.toJsonTree(p.shifts));
                    if (p.oncePrice > 0) {   // this month's seats of the same shifts, sold as single tickets
                        JsonObject left = new JsonObject();
                        left.addProperty("downTime", p.downTime);
                        left.addProperty("oncePrice", p.oncePrice);
                        left.add("shifts", po.get("shifts"));
                        po.add("monthLeft", left);
                    }
                    ps.add(po);
                }
            }
            if (ps.size() > 0 && match.test(r)) {
                JsonObject o = new JsonObject();
                o.addProperty("rid", r.rid);
                o.addProperty("putime", r.putime);
                o.addProperty("ralen", r.ralen);
                JsonArray names = new JsonArray();
                for (RouteStation rs : r.line) names.add(rs.sname);
                o.add("stations", names);
                o.add("products", ps);
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject busRoute(Route r) {
        JsonObject o = new JsonObject();
        o.addProperty("startStation", r.line.get(0).sname);
        o.addProperty("endStation", r.line.get(r.line.size() - 1).sname);
        o.addProperty("ralen", r.ralen);
        o.addProperty("putime", r.putime);
        return o;
    }

    private Object queryStation(JsonObject q) {
        String name = str(q, "stationName");
        List<JsonObject> list = new ArrayList<>();
        for (Station s : stations.values()) {
            if (name != null && s.name.contains(name.trim())) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                o.addProperty("name", s.name);
                list.add(o);
            }
        }
        return list;
    }

    private Object stationImages(String sid, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (Image i : images.values()) {
            if (i.sid.equals(sid)) {
                JsonObject o = new JsonObject();
                o.addProperty("description", i.description);
                o.addProperty("address", i.address);
                o.addProperty("url", base + "/img/" + i.id + ".png");
                list.add(o);
            }
        }
        return list;
    }

    private Object dateList(JsonObject q) {
        Product p = product(str(q, "pid"));
        JsonObject o = new JsonObject();
        o.add("dateList", gson.toJsonTree(p.dateList));
        o.add("stopList", gson.toJsonTree(p.stopList));
        return o;
    }

    private Product product(String pid) {
        Product p = products.get(pid);
        failIf(p == null, 1005, "产品不存在");
        return p;
    }

    // ---- orders and payment

    private Object createOrder(JsonObject q) {
        User u = me();
        Product p = product(str(q, "productId"));
        Route r = routes.get(p.rid);
        String classId = str(q, "ClassId");
        Shift shift = shift(p, classId);
        RouteStation up = null;
        for (RouteStation rs : r.line) {
            if (rs.id.equals(str(q, "stationId")) && rs.isUpStation == 1) up = rs;
        }
        failIf(shift == null || up == null, 1005, "班次或站点不存在");
        for (Order o : orders.values()) {
            if (o.uid.equals(u.uid) && o.productId.equals(p.pid) && o.classId.equals(classId)
                    && (o.orderStatus.equals("0") || o.orderStatus.equals("2"))) {
                throw new Fail(1000, "不可重复订购");
            }
        }
        failIf(shift.left <= 0, 1006, "座位已满");
        shift.left--;
        Order o = new Order();
        o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next();
        o.uid = u.uid;
        o.classId = classId;
        o.productId = p.pid;
        o.productTypeName = p.typeName;
        o.routeId = r.rid;
        o.time = shift.time;
        o.upStationName = up.sname;
        o.staName = r.line.get(0).sname;
        o.endName = r.line.get(r.line.size() - 1).sname;
        o.rdesc = rdesc(r);
        o.putime = r.putime;
        o.ralen = r.ralen;
        o.dateList = p.dateList;
        o.dayCount = String.valueOf(p.dateList.size());
        o.validDate = p.startDate;
        o.orderStatus = "0";
        o.payStyle = "0";
        o.orderDisAmount = p.price;
        o.createTime = System.currentTimeMillis();
        o.paySerialId = newPayment("order", o.orderId, u.uid, p.price);
        orders.put(o.orderId, o);
        JsonObject res = new JsonObject();
        res.addProperty("orderId", o.orderId);
        return res;
    }

    private Shift shift(Product p, String classId) {
        for (Shift s : p.shifts) {
            if (String.valueOf(s.id).equals(classId)) return s;
        }
        return null;
    }

    private String newPayment(String kind, String orderId, String uid, long amount) {
        Payment p = new Payment();
        p.serialId = "S" + next();
        p.kind = kind;
        p.orderId = orderId;
        p.uid = uid;
        p.amount = amount;
        payments.put(p.serialId, p);
        return p.serialId;
    }

    private Order myOrder(JsonObject q) {
        Order o = orders.get(str(q, "orderId"));
        failIf(o == null || !o.uid.equals(me().uid), 1005, "订单不存在");
        return o;
    }

    private Object cancelOrder(JsonObject q) {
        Order o = myOrder(q);
        failIf(!o.orderStatus.equals("0"), 1006, "订单当前状态不能取消");
        o.orderStatus = "1";
        shift(products.get(o.productId), o.classId).left++;
        return null;
    }

    /** The user's unpaid serial named by "serialid". */
    private Payment myPayment(JsonObject q) {
        Payment p = payments.get(str(q, "serialid"));
        failIf(p == null || !p.uid.equals(me().uid), 1005, "支付流水不存在");
        failIf(p.paid || (p.kind.equals("order") && !orders.get(p.orderId).orderStatus.equals("0")), 1006, "该订单不能支付");
        return p;
    }

    private Object walletPay(JsonObject q) {
        User u = me();
        String[] parts = decrypt(str(q, "password"));
        failIf(parts.length != 2, 1004, "密码格式错误");
        failIf(!parts[0].equalsIgnoreCase(u.pwd), 551, "密码错误");
        Payment p = myPayment(q);
        failIf(!p.kind.equals("order"), 1006, "充值不能使用余额支付");
        failIf(u.balance < p.amount, 1003, "余额不足");
        u.balance -= p.amount;
        paid(p, "1");
        return null;
    }

    private Object payAction(JsonObject q) {
        Payment p = myPayment(q);
        p.payType = str(q, "paytype");
        String nonce = new BigInteger(64, random).toString(16);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject o = new JsonObject();
        if ("3".equals(p.payType)) {
            o.addProperty("partnerId", str(q, "merchantid"));
            o.addProperty("prepayId", "wx" + p.serialId + nonce);
            o.addProperty("packageValue", "Sign=WXPay");
            o.addProperty("noncestr", nonce);
            o.addProperty("timestamp", time);
            o.addProperty("sign", md5(o.toString()));
        } else if ("2".equals(p.payType)) {
            String info = "out_trade_no=" + p.serialId + "&total_amount=" + p.amount / 100.0
                    + "&subject=" + (p.kind.equals("order") ? "购票" : "充值") + "&timestamp=" + time;
            o.addProperty("payInfo", info + "&sign=" + md5(info + nonce));
        } else {
            throw new Fail(1004, "不支持的支付方式");
        }
        return o;
    }

    /** Completes a payment: an order becomes paid and gets its ticket, a recharge credits the wallet. */
    private void paid(Payment p, String payStyle) {
        User u = users.get(p.uid);
        p.paid = true;
        if (p.kind.equals("order")) {
            Order o = orders.get(p.orderId);
            o.orderStatus = "2";
            o.payStyle = payStyle;
            o.payAmount = o.orderDisAmount;
            issueTicket(o);
            message(u, "支付成功", "订单" + o.orderId + "已支付" + o.payAmount / 100.0 + "元，车票已出票。");
        } else {
            long bonus = offer.get("EndTime").getAsLong() > System.currentTimeMillis() ? offer.get("Free").getAsInt() * 100L : 0;
            u.balance += p.amount + bonus;
            message(u, "充值成功", "储值卡充值" + p.amount / 100.0 + "元" + (bonus > 0 ? "，赠送" + bonus / 100.0 + "元" : "") + "。");
        }
    }

    private Object createRecharge(JsonObject q) {
        User u = me();
        int amount = (int) num(q, "payAmount");
        failIf(amount <= 0 || amount > offer.get("MaxAmount").getAsInt() * 100, 1004, "充值金额不正确");
        JsonObject res = new JsonObject();
        res.addProperty("serialId", newPayment("recharge", null, u.uid, amount));
        return res;
    }

    private Object balance() {
        JsonObject o = new JsonObject();
        o.addProperty("balance", me().balance);
        return o;
    }

    private Object refund(JsonObject q) {
        Order o = myOrder(q);
        failIf(!o.orderStatus.equals("2"), 1006, "订单当前状态不能退款");
        Refund r = new Refund();
        r.refundType = "2";
        r.refundStatus = "3";
        r.actualAmount = o.payAmount;
        r.refundTime = System.currentTimeMillis();
        refunds.put(o.orderId, r);
        o.orderStatus = "5";
        shift(products.get(o.productId), o.classId).left++;
        User u = users.get(o.uid);
        u.balance += r.actualAmount;
        message(u, "退票成功", "订单" + o.orderId + "已退票，" + r.actualAmount / 100.0 + "元已退回储值卡。");
        return null;
    }

    // ---- tickets

    private void issueTicket(Order o) {
        Ticket t = new Ticket();
        t.uid = o.uid;
        t.ticket = new BigInteger(64, random).toString(16).toUpperCase();
        t.orderId = o.orderId;
        t.classId = o.classId;
        t.productId = o.productId;
        Product p = products.get(o.productId);
        t.productType = p.productType;
        t.productTypeName = o.productTypeName;
        t.classTime = o.time;
        t.upStationName = o.upStationName;
        t.staName = o.staName;
        t.endName = o.endName;
        t.routeId = o.routeId;
        t.dateList = o.dateList;
        t.dayCount = (short) o.dateList.size();
        t.validDate = o.validDate;
        t.platNo = shift(p, o.classId).platNo;
        tickets.put(o.orderId, t);
    }

    /** The user's tickets of paid orders, newest first; current: only those with a running day still to come. */
    private List<Ticket> myTickets(boolean current) {
        long today = millis(LocalDate.now());
        return mine(tickets, t -> orders.get(t.orderId).orderStatus.equals("2")
                && (!current || t.dateList.get(t.dateList.size() - 1) >= today));
    }

    private Object ticketDetails(JsonObject q) {
        Order o = myOrder(q);
        Ticket t = tickets.get(o.orderId);
        failIf(t == null || !o.orderStatus.equals("2"), 1005, "车票不存在");
        return t;
    }

    // ---- messages, demands, evaluations

    private void message(User u, String title, String text) {
        Message m = new Message();
        m.id = "M" + next();
        m.uid = u.uid;
        m.msgTitle = title;
        m.msg = text;
        m.ctime = System.currentTimeMillis();
        messages.put(m.id, m);
    }

    private Object commitDemand(JsonObject q) {
        User u = me();
        Demand d = new Demand();
        d.id = "D" + next();
        d.creator = u.uid;
        d.startStation = str(q, "staname");
        d.endStation = str(q, "etaname");
        d.stime = str(q, "starttime");
        d.endtime = str(q, "endtime");
        d.dtype = str(q, "dtype");
        Route r = new Route();
        r.rid = d.id;
        List<RouteStation> line = new ArrayList<>();
        line.add(routeStation(null, d.startStation, num(q, "mslat"), num(q, "mslng")));
        line.add(routeStation(null, d.endStation, num(q, "melat"), num(q, "melng")));
        addRoute(r, line);
        d.rid = r.rid;
        d.routeDescArry = line;
        demands.put(d.id, d);
        return null;
    }

    private Object vote(JsonObject q) {
        User u = me();
        Demand d = demands.get(str(q, "did"));
        failIf(d == null, 1005, "需求不存在");
        failIf(!d.voters.add(u.uid), 1000, "您已经报过名了");
        d.votedCount = d.voters.size();
        return null;
    }

    private Object addEvaluation(JsonObject q) {
        User u = me();
        String line = product(str(q, "lineNumber")).pid;
        failIf(!mine(evaluations, e -> e.lineNumber.equals(line)).isEmpty(), 1000, "您已经评价过了");
        Evaluation e = new Evaluation();
        e.uid = u.uid;
        e.lineNumber = line;
        e.evaluateStar = (int) num(q, "evaluateStar");
        e.evaluateContent = str(q, "evaluateContent");
        evaluations.put("E" + next(), e);
        return null;
    }

    private Object evaluationList(JsonObject q) {
        String line = str(q, "lineNumber");
        return pageInfo(mine(evaluations, e -> e.lineNumber.equals(line)), q);
    }

    // ---- helpers

    private <T> List<T> newestFirst(Map<String, T> map, Predicate<T> match) {
        List<T> list = new ArrayList<>();
        for (T t : map.values()) {
            if (match.test(t)) list.add(t);
        }
        Collections.reverse(list);
        return list;
    }

    /** The current user's entries, newest first. */
    private <T extends Owned> List<T> mine(Map<String, T> map, Predicate<T> match) {
        String uid = me().uid;
        return newestFirst(map, t -> uid.equals(t.uid) && match.test(t));
    }

    /** One page of a list, as the app's PageIndex (from 1) and PageSize ask. */
    private <T> List<T> page(List<T> all, JsonObject q) {
        int size = size(q), from = Math.min(all.size(), (Math.max(1, (int) num(q, "PageIndex")) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private JsonObject pageInfo(List<?> all, JsonObject q) {
        JsonObject o = new JsonObject();
        o.addProperty("totalPages", (all.size() + size(q) - 1) / size(q));
        o.add("dataList", gson.toJsonTree(page(all, q)));
        return o;
    }

    private static int size(JsonObject q) {
        int size = (int) num(q, "PageSize");
        return size > 0 ? size : 10;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    private static String mobile(JsonObject q) {
        String m = str(q, "mobile");
        return m == null ? null : m.trim();
    }

    private static void failIf(boolean failed, int code, String message) {
        if (failed) {
            throw new Fail(code, message);
        }
    }

    private static String str(JsonObject q, String key) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsString() : null;
    }

    private static double num(JsonObject q, String key) {
        return q.has(key) && !q.get(key).isJsonNull() ? q.get(key).getAsDouble() : 0;
    }

    private static long millis(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private long next() {
        return ++seq;
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
