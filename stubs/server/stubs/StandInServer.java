/*
 * Stand-in for the app's own servers, api.service.example (users) and pay.example (goods, notices,
 * orders), which can't be had here: one JDK HttpsServer on 127.0.0.1:443. The build points those
 * host names at this machine (jdk.net.hosts.file) and makes its certificate (build/aapt.sh).
 * Every user is unpaid (user_type 0); no request changes that, only a test's call to setUserType.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's HTTP requests from three in-memory lists that live as long as the JVM: goods
 * read once from the goods.tsv resource, whose first line gives the field names; users added by
 * register; and orders added by createOrder. The constructor also loads the JKS key store named by
 * the stub.keystore property and starts the listener. handle dispatches on the path while holding
 * the instance lock, which setUserType also takes, so requests and tests never change the maps at
 * the same time. Each reply is JSON built by hand through ok, error, object and array. Each reply
 * is sent with HTTP status 200, and failures show only in the JSON code field.
 */
public final class StandInServer {

    private static StandInServer running;

    private final List<Map<String, String>> goods = new ArrayList<>();
    /** username -> userinfo, each value a string as the app reads it */
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the server once for this JVM; later calls return the running one. */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer();
        }
        return running;
    }

    private StandInServer() throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("/goods.tsv"), StandardCharsets.UTF_8))) {
            String[] names = in.readLine().split("\t");
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] values = line.split("\t");
                Map<String, String> good = new LinkedHashMap<>();
                for (int i = 0; i < names.length; i++) {
                    good.put(names[i], values[i]);
                }
                goods.add(good);
            }
        }
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** For tests only: the paid state of a user, which no request can change. */
    public synchronized void setUserType(int id, int userType) {
        for (Map<String, String> user : users.values()) {
            if (user.get("id").equals(String.valueOf(id))) {
                user.put("user_type", String.valueOf(userType));
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body;
        synchronized (this) {
            switch (exchange.getRequestURI().getPath()) {
                case "/api/User/register": body = register(query.get("username")); break;
                case "/api/User/getUserinfo": body = userInfo(query.get("userid")); break;
                case "/api/Goods/getGoodList": body = ok("goodslist", array(goods)); break;
                case "/api/Carousel/getRecoveryRecord": body = ok("record", array(records())); break;
                case "/api/Purchase/createorder": body = createOrder(query); break;
                default: body = error("404", "no such api");
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String register(String username) {
        if (username == null || username.isEmpty()) {
            return error("400", "缺少用户名");
        }
        Map<String, String> user = users.get(username);
        if (user == null) {
            String id = String.valueOf(users.size() + 1);
            user = new LinkedHashMap<>();
            user.put("id", id);
            user.put("username", username);
            user.put("nickname", "用户" + id);
            user.put("mobile", "");
            user.put("avatar", "");
            user.put("gender", "0");
            user.put("user_type", "0");
            users.put(username, user);
        }
        return ok("userinfo", object(user));
    }

    private Map<String, String> findUser(String id) {
        for (Map<String, String> user : users.values()) {
            if (user.get("id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private String userInfo(String id) {
        Map<String, String> user = findUser(id);
        return user == null ? error("404", "用户不存在") : ok("userinfo", object(user));
    }

    private List<Map<String, String>> records() {
        List<Map<String, String>> records = new ArrayList<>();
        for (Map<String, String> order : orders) {
            Map<String, String> record = new LinkedHashMap<>();
            record.put("info", "用户 " + order.get("userid") + " 购买了 " + order.get("goods_name"));
            record.put("time", order.get("time"));
            records.add(record);
        }
        return records;
    }

    private String createOrder(Map<String, String> query) {
        Map<String, String> good = null;
        for (Map<String, String> each : goods) {
            if (each.get("id").equals(query.get("goodsid"))) {
                good = each;
            }
        }
        String type = query.get("type");
        String method = query.get("method");
        if (good == null) {
            return error("400", "商品不存在");
        }
        if (!"wechat".equals(type) && !"alipay".equals(type)) {
            return error("400", "不支持的支付类型");
        }
        if (!"app".equals(method) && !"scan".equals(method)) {
            return error("400", "不支持的支付方式");
        }
        if (findUser(query.get("userid")) == null) {
            return error("400", "用户不存在");
        }
        Date now = new Date();
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", orders.size() + 1);
        Map<String, String> order = new LinkedHashMap<>();
        order.put("order_no", orderNo);
        order.put("userid", query.get("userid"));
        order.put("goods_name", good.get("goods_name"));
        order.put("time", new SimpleDateFormat("MM-dd HH:mm").format(now));
        order.put("paid", "0");
        orders.add(order);

        if (method.equals("scan")) {
            String url = "https://pay.example/pay/" + type + "/" + orderNo;
            return "{" + quote(type.equals("wechat") ? "code_url" : "qr_code") + ":" + quote(url) + "}";
        }
        long timestamp = now.getTime() / 1000;
        if (type.equals("alipay")) {
            Map<String, String> pairs = new LinkedHashMap<>();
            pairs.put("app_id", "stand-in");
            pairs.put("method", "alipay.trade.app.pay");
            pairs.put("out_trade_no", orderNo);
            pairs.put("subject", good.get("goods_name"));
            pairs.put("total_amount", good.get("goods_price"));
            pairs.put("timestamp", String.valueOf(timestamp));
            StringJoiner joined = new StringJoiner("&");
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                joined.add(pair.getKey() + "=" + encode(pair.getValue()));
            }
            return joined + "&sign=" + digest(joined.toString());
        }
        Map<String, String> pay = new LinkedHashMap<>();
        pay.put("appid", "stand-in");
        pay.put("noncestr", Long.toHexString(random.nextLong()));
        pay.put("package", "Sign=WXPay");
        pay.put("partnerid", "stand-in");
        pay.put("prepayid", orderNo);
        pay.put("timestamp", String.valueOf(timestamp));
        StringJoiner signed = new StringJoiner("&");
        for (Map.Entry<String, String> pair : pay.entrySet()) {
            signed.add(pair.getKey() + "=" + pair.getValue());
        }
        pay.put("sign", digest(signed.toString()));
        return object(pay);
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ok(String name, String value) {
        return "{\"code\":\"200\",\"data\":{" + quote(name) + ":" + value + "}}";
    }

    private static String error(String code, String msg) {
        return "{\"code\":" + quote(code) + ",\"msg\":" + quote(msg) + "}";
    }

    private static String object(Map<String, String> map) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json.add(quote(entry.getKey()) + ":" + quote(entry.getValue()));
        }
        return json.toString();
    }

    private static String array(List<Map<String, String>> list) {
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (Map<String, String> map : list) {
            json.add(object(map));
        }
        return json.toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
