// Stand-in of the SDK's sign-in and billing service, for tests and local runs: a small
// HTTP server on 127.0.0.1 (free port) answering the real service's paths (SMS code, phone
// login, quick account, token check and refresh, pay switches, H5 prepay, order state), and
// the analytics report address (GET /monitor/ocean, whose queries are kept).
// All state is in memory; tests steer it with codeFor, markPaid, expireTokens,
// expireRefreshTokens and setPaySwitches, and read the paths asked with requests() and the
// report queries with reports().
package com.caltetro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private static final String WX_URL = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=";
    private static final String ALI_URL = "https://openapi.alipay.com/gateway.do?charset=utf-8";

    private record User(String username, String password, String playerId) {}
    /** A token or refresh token: its user and the generation it was issued in. */
    private record Grant(User user, int generation) {}

    private final SecureRandom random = new SecureRandom();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Grant> tokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final Map<String, User> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private int tokenGeneration, refreshGeneration, nextPlayer = 10001;
    private boolean wxH5Pay = true, alipayH5Pay = true;
    private HttpServer server;
    private ExecutorService executor;

    public SdkServer() {}

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SdkServer");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
        executor = null;
    }

    public synchronized String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public synchronized String codeFor(String phone) { return codes.get(phone); }
    public synchronized void markPaid(String gameOrderNo) { paid.add(gameOrderNo); }
    public synchronized void expireTokens() { tokenGeneration++; }
    public synchronized void expireRefreshTokens() { refreshGeneration++; }

    public synchronized void setPaySwitches(boolean wxH5Pay, boolean alipayH5Pay) {
        this.wxH5Pay = wxH5Pay;
        this.alipayH5Pay = alipayH5Pay;
    }

    /** The paths asked so far, in order (a copy). */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    /** The queries of the reports received so far, in order (a copy). */
    public List<String> reports() {
        synchronized (reports) { return new ArrayList<>(reports); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            JSONObject answer;
            try (InputStream in = ex.getRequestBody()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                answer = "/monitor/ocean".equals(path) && "GET".equals(ex.getRequestMethod()) ? report(ex.getRequestURI().getRawQuery())
                        : !"POST".equals(ex.getRequestMethod()) ? fail(405, "只支持POST请求")
                        : answer(path, ex.getRequestHeaders().getFirst("token"), body);
            } catch (JSONException e) {
                answer = fail(400, "请求格式错误");
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        }
    }

    private synchronized JSONObject answer(String path, String token, JSONObject body) {
        switch (path) {
            case "/captcha/sendCodePhone": return sendCode(body.optString("phone", ""));
            case "/login/phone": return loginPhone(body.optString("phone", ""), body.optString("code", ""));
            case "/arkLogin/create": return createAccount();
            case "/token/refreshToken": return refresh(body.optString("refreshToken", ""));
        }
        Grant grant = token == null ? null : tokens.get(token);
        User user = grant != null && grant.generation() == tokenGeneration ? grant.user() : null;
        switch (path) {
            case "/switchs/realNameSwitchs": return user == null ? stale() : login(user);
            case "/switchs/paySwitchs": return user == null ? stale() : paySwitches();
            case "/pay/prepay/wxpay/MWEB/": return user == null ? stale() : prepay(user, body, false);
            case "/pay/prepay/alipay/MWEB/": return user == null ? stale() : prepay(user, body, true);
            case "/order/gameOrderState": return user == null ? stale() : orderState(body.optString("gameOrderNo", ""));
            default: return fail(404, "接口不存在: " + path);
        }
    }

    private JSONObject report(String query) {
        reports.add(query);
        return ok();
    }

    private JSONObject sendCode(String phone) {
        if (phone.isEmpty()) return fail(1, "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        // The stub prints the code to standard output and sends no SMS; tests read it back with
        // codeFor.
        System.out.println("SdkServer: SMS code for " + phone + " is " + code);
        return ok();
    }

    private JSONObject loginPhone(String phone, String code) {
        String kept = codes.get(phone);
        if (phone.isEmpty() || kept == null || !kept.equals(code)) return fail(1, "验证码错误");
        User user = users.get(phone);
        return login(user != null ? user : newUser(phone));
    }

    private JSONObject createAccount() {
        String name;
        do { name = String.format("u%08d", random.nextInt(100_000_000)); } while (users.containsKey(name));
        User user = newUser(name);
        return put(login(user), "password", user.password());
    }

    private JSONObject refresh(String refreshToken) {
        Grant grant = refreshTokens.get(refreshToken);
        if (grant == null || grant.generation() != refreshGeneration) return fail(1, "refreshToken失效");
        return ok("token", issue(tokens, grant.user(), tokenGeneration));
    }

    private JSONObject paySwitches() {
        int count = (wxH5Pay ? 1 : 0) + (alipayH5Pay ? 1 : 0);
        return ok("wxH5Pay", wxH5Pay, "alipayH5Pay", alipayH5Pay, "count", count);
    }

    private JSONObject prepay(User user, JSONObject order, boolean alipay) {
        String orderNo = order.optString("gameOrderNo", "");
        int amount = order.optInt("amount", 0);
        if (orderNo.isEmpty() || amount <= 0) return fail(1, "订单参数错误");
        orders.put(orderNo, user);
        // prepay_id is random text here, whereas WeChat Pay issues a real one, so this link leads
        // to no real payment.
        if (!alipay) return ok("mweb_url", WX_URL + randomText(24));
        return ok("body", alipayForm(orderNo, amount, order.optString("productName", "")));
    }

    private String alipayForm(String orderNo, int amount, String productName) {
        String yuan = String.valueOf(amount / 100.0);
        JSONObject biz = json("out_trade_no", orderNo, "total_amount", yuan,
                "subject", productName, "product_code", "QUICK_WAP_WAY");
        String action = ALI_URL + "&out_trade_no=" + URLEncoder.encode(orderNo, StandardCharsets.UTF_8)
                + "&total_amount=" + yuan;
        // The form carries no app_id or sign field, both of which the Alipay gateway requires on a
        // real request.
        return "<form name=\"punchout_form\" method=\"post\" action=\"" + action + "\">"
                + "<input type=\"hidden\" name=\"biz_content\" value=\"" + html(biz.toString()) + "\">"
                + "<input type=\"submit\" value=\"立即支付\" style=\"display:none\"></form>"
                + "<script>document.forms[0].submit();</script>";
    }

    private JSONObject orderState(String orderNo) {
        if (!orders.containsKey(orderNo)) return fail(1, "订单不存在");
        return ok("gameOrderNo", orderNo, "state", paid.contains(orderNo) ? 1 : 0);
    }

    private User newUser(String username) {
        User user = new User(username, randomText(8), "p" + nextPlayer++);
        users.put(username, user);
        return user;
    }

    private JSONObject login(User user) {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        int age = 18;
        return ok("username", user.username(),
                "token", issue(tokens, user, tokenGeneration),
                "refreshToken", issue(refreshTokens, user, refreshGeneration),
                "playerId", user.playerId(), "timestamp", timestamp, "age", age,
                "sign", md5(user.playerId() + timestamp + age));
    }

    private static String issue(Map<String, Grant> grants, User user, int generation) {
        String value = UUID.randomUUID().toString().replace("-", "");
        grants.put(value, new Grant(user, generation));
        return value;
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject stale() { return fail(110, "token失效"); }
    private static JSONObject fail(int code, String des) { return json("resultCode", code, "resultDes", des); }

    private static JSONObject ok(Object... keysAndValues) {
        return putAll(json("resultCode", 0), keysAndValues);
    }

    private static JSONObject json(Object... keysAndValues) { return putAll(new JSONObject(), keysAndValues); }

    private static JSONObject putAll(JSONObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    /** JSONObject.put without the checked exception (it only throws for null keys or NaN). */
    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
