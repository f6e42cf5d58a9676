// Stand-in for the SDK's account and billing server (a sign-in and billing service, not rebuilt):
// one small HTTP server on 127.0.0.1, JDK only, accounts kept in memory. It "sends" an SMS code by
// printing it and keeps it for lastCode; a pay order stays unpaid unless a test calls markPaid.
package com.galratro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServer {
    private static final String PHONE = "^1[3-9]\\d{9}$";
    private static final String ACCOUNT = "[A-Za-z0-9]{6,20}";

    private static class Account {
        String account;
        String password;
        String tel;
        String uid;
        String loginToken;
        boolean certified;
    }

    private static class Order {
        String outTradeNo;
        boolean paid;
    }

    /** A refusal that the client shows to the player. */
    private static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<JSONObject> roles = new ArrayList<>();
    private JSONArray navBar = new JSONArray();

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last "sent" to tel for event, or null. */
    public synchronized String lastCode(String tel, String event) {
        return codes.get(tel + "|" + event);
    }

    /** Marks the order with the game's out_trade_no as paid, as a finished payment would. */
    public synchronized void markPaid(String outTradeNo) {
        for (Order order : orders.values()) {
            if (order.outTradeNo.equals(outTradeNo)) {
                order.paid = true;
            }
        }
    }

    /** Role data uploaded so far: {uid, type, role}. */
    public synchronized List<JSONObject> roles() {
        return new ArrayList<>(roles);
    }

    /** The user center's left bar, a JSON array of {title, link}; null makes the server refuse it. */
    public synchronized void setNavBar(String json) throws JSONException {
        navBar = json == null ? null : new JSONArray(json);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.startsWith("/pay/page") || path.startsWith("/page/")) {
            body = page(path, parse(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            JSONObject response = new JSONObject();
            try {
                try {
                    Map<String, String> params = parse(readBody(exchange.getRequestBody()));
                    response.put("code", 0);
                    response.put("data", answer(path, params));
                } catch (Refusal refusal) {
                    response.put("code", 1);
                    response.put("msg", refusal.getMessage());
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            body = response.toString().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized Object answer(String path, Map<String, String> p) throws Refusal, JSONException {
        switch (path) {
            case "/user/register_info": {
                String account;
                do {
                    account = "zk" + digits(6);
                } while (accounts.containsKey(account));
                return new JSONObject().put("account", account).put("password", digits(8));
            }
            case "/user/register": {
                String account = p.get("account");
                if (account == null || !account.matches(ACCOUNT)) {
                    throw new Refusal("账号为6-20位字母或数字");
                }
                checkPassword(p.get("password"));
                if (accounts.containsKey(account)) {
                    throw new Refusal("账号已存在");
                }
                create(account, p.get("password"));
                return new JSONObject();
            }
            case "/user/login":
                return login(p);
            case "/sms/send": {
                String tel = p.get("tel");
                if (tel == null || !tel.matches(PHONE)) {
                    throw new Refusal("手机号格式不正确");
                }
                String code = digits(4);
                codes.put(tel + "|" + p.get("event"), code);
                System.out.println("[SMS] " + tel + " " + p.get("event") + " code " + code);
                return new JSONObject();
            }
            case "/user/forget_password": {
                checkCode(p.get("tel"), "forgot_password", p.get("code"));
                Account user = byTel(p.get("tel"));
                if (user == null) {
                    throw new Refusal("该手机号未绑定账号");
                }
                checkPassword(p.get("new_password"));
                user.password = p.get("new_password");
                return new JSONObject();
            }
            case "/user/bind_tel": {
                Account user = byToken(p);
                checkCode(p.get("tel"), "phone_bind", p.get("code"));
                Account owner = byTel(p.get("tel"));
                if (owner != null && owner != user) {
                    throw new Refusal("该手机号已绑定其他账号");
                }
                user.tel = p.get("tel");
                return new JSONObject();
            }
            case "/user/check_bind_tel":
                return new JSONObject().put("is_bind", byToken(p).tel != null);
            case "/user/certify": {
                Account user = byToken(p);
                String name = p.get("real_name");
                if (name == null || name.trim().isEmpty()) {
                    throw new Refusal("请输入真实姓名");
                }
                String idCard = p.get("id_card");
                if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
                    throw new Refusal("身份证号码不正确");
                }
                user.certified = true;
                return new JSONObject();
            }
            case "/game/nav_bar":
                if (navBar == null) {
                    throw new Refusal("获取用户中心失败");
                }
                return navBar;
            case "/role/upload": {
                Account user = byToken(p);
                roles.add(new JSONObject().put("uid", user.uid).put("type", p.get("type")).put("role", new JSONObject(p.get("role"))));
                return new JSONObject();
            }
            case "/order/create": {
                byToken(p);
                Order order = new Order();
                order.outTradeNo = p.get("out_trade_no");
                String orderNo = "ZK" + System.currentTimeMillis() + digits(4);
                orders.put(orderNo, order);
                return new JSONObject().put("order_no", orderNo);
            }
            case "/order/query": {
                Order order = orders.get(p.get("order_no"));
                if (order == null) {
                    throw new Refusal("订单不存在");
                }
                return new JSONObject().put("paid", order.paid);
            }
            default:
                throw new Refusal("未知请求 " + path);
        }
    }

    private JSONObject login(Map<String, String> p) throws Refusal, JSONException {
        Account user;
        String tel = p.get("tel");
        if (tel == null) {
            user = accounts.get(p.get("account"));
            if (user == null || user.password == null || !user.password.equals(p.get("password"))) {
                throw new Refusal("账号或密码错误");
            }
        } else if (p.get("code") != null) {
            checkCode(tel, "user_login2", p.get("code"));
            user = byTel(tel);
            if (user == null) {
                user = create(tel, null);
                user.tel = tel;
            }
            user.loginToken = digits(16);
        } else {
            user = byTel(tel);
            if (user == null || user.loginToken == null || !user.loginToken.equals(p.get("login_token"))) {
                throw new Refusal("安全验证已失效，请重新手机登录!");
            }
        }
        String accessToken = digits(24);
        tokens.put(accessToken, user);
        return new JSONObject().put("access_token", accessToken).put("union_user_id", user.uid)
                .put("user_name", user.account).put("login_token", user.loginToken).put("certified", user.certified);
    }

    private Account create(String account, String password) {
        Account user = new Account();
        user.account = account;
        user.password = password;
        user.uid = String.valueOf(100000 + accounts.size() + 1);
        accounts.put(account, user);
        return user;
    }

    private Account byTel(String tel) {
        for (Account user : accounts.values()) {
            if (tel != null && tel.equals(user.tel)) {
                return user;
            }
        }
        return null;
    }

    private Account byToken(Map<String, String> p) throws Refusal {
        Account user = tokens.get(p.get("access_token"));
        if (user == null) {
            throw new Refusal("登录已失效，请重新登录");
        }
        return user;
    }

    private void checkCode(String tel, String event, String code) throws Refusal {
        String sent = codes.get(tel + "|" + event);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal("验证码错误");
        }
        codes.remove(tel + "|" + event);
    }

    private static void checkPassword(String password) throws Refusal {
        if (password == null || !password.matches(ACCOUNT)) {
            throw new Refusal("密码为6-20位字母或数字");
        }
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String page(String path, Map<String, String> query) {
        if (path.startsWith("/pay/page")) {
            synchronized (this) {
                Order order = orders.get(query.get("order_no"));
                String state = order == null ? "订单不存在" : order.paid ? "已支付" : "待支付";
                return "<html><body><h3>订单 " + query.get("order_no") + "</h3><p>" + state + "</p>"
                        + "<button onclick=\"zkPay.onPayFinished()\">完成</button></body></html>";
            }
        }
        return "<html><body><p>" + path + "</p></body></html>";
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
