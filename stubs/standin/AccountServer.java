/*
 * Stand-in for the account HTTP API server (sign-in service) that com.ld.sdk.account.api.ApiClient talks to,
 * and for the storage credentials (STS policy) server that MyOSSAuthCredentialsProvider asks.
 * Loopback only; users, tokens, SMS codes, QR logins and the rest are kept in memory.
 * Convention shared with ApiClient: request foo(...) is POST <baseUrl>/foo, form-encoded, field names = the Java
 * parameter names (bean arguments: their field names), plus gameid, channel, sunchannel, appsecret; the answer is
 * JSON {code, message, data} (200 = ok) unless the request's result class parses a raw body of its own.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Every request handler runs inside synchronized(this), just like the public methods, so requests
 * and direct calls never interleave. A handler's result is encoded to JSON after the lock is
 * released, so handlers return copies of the lists and maps they keep changing.
 */
public class AccountServer {

    /** 二维码有效期 */
    private static final long QR_LIFETIME_MS = 120_000;
    /** 短信验证码有效期 */
    private static final long SMS_LIFETIME_MS = 300_000;

    private interface Handler {
        Object handle(Map<String, String> p) throws Exception;
    }

    private static class User {
        String uid, username, password, phone, token, sign, timestamp;
        String nickname, portraiturl, realname, cardID;
        int isadult, authstatus, isbindwxqq, viplevel, gametimes, logins;
        boolean isreg, needSms, cancelled, online;
        String wxOpenId, qqOpenId;
        long coins, score;
        List<Integer> vipup = new ArrayList<>();
        List<Map<String, Object>> notices = new ArrayList<>();
        List<Map<String, Object>> coupons = new ArrayList<>();
        int couponsNotified;
        List<Map<String, Object>> ldbitlist = new ArrayList<>();
        List<String> bespeak = new ArrayList<>();
        Map<Integer, String> gifts = new LinkedHashMap<>();
        Map<String, String> role;
    }

    private static class Sms {
        String code;
        long time;
    }

    private static class Qr {
        long created;
        /**
         * 22 means waiting for a scan, 24 scanned, 21 confirmed, 23 refused, and 20 expired or
         * already used.
         */
        int state = 22;
        String uid;
    }

    private static class Gift {
        int id, gameid;
        String gameName, name, desc;
        List<String> codes = new ArrayList<>();
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Qr> qrCodes = new LinkedHashMap<>();
    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, Object> initData = new LinkedHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Integer> msgNotified = new HashMap<>();
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> lastRequests = new HashMap<>();
    /**
     * Uids count up from 10001 and are never reused, even after an account is cancelled.
     */
    private int nextUid = 10001;
    /**
     * One counter serves gifts, coupons, messages and coin records, so ids are unique across all
     * of them and rise in creation order. getNotifyMsg relies on that order.
     */
    private int nextId = 1;
    private String lastQr;
    private String gatewayIp, gatewayToken, gatewayKey;
    private int gatewayPort;

    private AccountServer() throws Exception {
        initData.put("isupdate", 0);
        initData.put("appcode", 0);
        initData.put("isrealauth", 1);
        initData.put("ispaylimit", 0);
        initData.put("quickReg", 1);
        initData.put("isonlinenet", 0);
        initData.put("ldstoregameid", 1688);
        initData.put("isqrcode", 1);
        initData.put("appdownloadurl", "");
        initData.put("qq", "800012345");
        // Gifts are added before the server starts, so this runs without the lock.
        addGift(1688, "新手礼包", "钻石x100，金币x1000", 100);
        addGift(1688, "每日礼包", "体力x50", 100);
        // All handlers are registered before start. The map is only read afterwards, outside the
        // lock.
        register();
        // Port 0 takes a free port on the loopback address; baseUrl reports which one.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        // Daemon threads, so a running server does not keep the JVM alive.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "account-standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public static AccountServer start() {
        try {
            return new AccountServer();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---------------------------------------------------------------- test-facing calls

    /** 新建账号，返回 uid；phone 可为 null */
    public synchronized String addUser(String name, String password, String phone) {
        // The new account has no token until it logs in, so requests that check uid and token fail
        // for it until then.
        User u = newUser(name, password);
        u.phone = phone;
        return u.uid;
    }

    /** 最近发给该手机号的验证码，没有则为 null */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    /** 最近一次 getLoginQRCode 给出的二维码 */
    public synchronized String lastQrCode() {
        return lastQr;
    }

    /** 另一台设备上的 uid 确认了该二维码登录 */
    public synchronized void markQrConfirmed(String qr, String uid) {
        Qr q = qrCodes.get(qr);
        if (q != null) {
            // qr() never expires a confirmed code, so this login stays pending until qrCodeLogin
            // consumes it.
            q.state = 21;
            q.uid = uid;
        }
    }

    public synchronized void markQrExpired(String qr) {
        Qr q = qrCodes.get(qr);
        // Backdating the creation time makes the next lookup mark the code 20. A code already
        // confirmed (21) is not expired this way.
        if (q != null) q.created -= QR_LIFETIME_MS;
    }

    /** init 下发的字段，如 setInit("isupdate", 1)、setInit("isrealauth", 2)、setInit("ispaylimit", 1) */
    public synchronized void setInit(String field, Object value) {
        initData.put(field, value);
    }

    /** 有更新：isupdate=1 以及版本号、下载地址 */
    public synchronized void setUpdate(int versionCode, String downloadUrl) {
        initData.put("isupdate", 1);
        initData.put("appcode", versionCode);
        initData.put("appdownloadurl", downloadUrl);
    }

    /** 登记一个真实身份：verifyIdCard 用它判定 1 通过 / 4 不符；未登记的证件为 2 审核中 */
    public synchronized void addIdentity(String card, String realName) {
        // Stored upper-case so letters in a card match whatever their case.
        identities.put(card.toUpperCase(Locale.ROOT), realName);
    }

    /** 账号已实名（认证通过），登录返回带上证件、姓名、是否成年 */
    public synchronized void setIdCard(String uid, String card, String realName) {
        User u = user(uid);
        u.cardID = card.toUpperCase(Locale.ROOT);
        u.realname = realName;
        u.authstatus = 1;
        // A card whose birth date cannot be read counts as adult, since age gives 18.
        u.isadult = age(u.cardID) >= 18 ? 1 : 0;
        identities.put(u.cardID, realName);
    }

    /** 账号登录时需要短信验证（返回 12） */
    public synchronized void setNeedSmsVerify(String uid, boolean needSms) {
        user(uid).needSms = needSms;
    }

    /** 选择网关：selectGameNetGateway 的回答，并打开 isonlinenet */
    public synchronized void setGateway(String ip, int port, String token, String rsaPrivateKeyBase64) {
        gatewayIp = ip;
        gatewayPort = port;
        gatewayToken = token;
        gatewayKey = rsaPrivateKeyBase64;
        initData.put("isonlinenet", 1);
    }

    public synchronized void setCoins(String uid, long coins, long score) {
        User u = user(uid);
        // Equal values still write a 充值 record with amount "0". Going from 100 to 70 coins records
        // 消费 with "30".
        ldbitRecord(u, coins >= u.coins ? "充值" : "消费", String.valueOf(Math.abs(coins - u.coins)));
        u.coins = coins;
        u.score = score;
    }

    /** VIP 升级，下次 getVipInfo 带上升到的等级 */
    public synchronized void setVipLevel(String uid, int level) {
        User u = user(uid);
        // Each level passed is queued once: going from 0 to 3 adds 1, 2 and 3. Lowering the level
        // queues nothing.
        for (int l = u.viplevel + 1; l <= level; l++) u.vipup.add(l);
        u.viplevel = level;
    }

    /** uid 为 null 时发给所有人 */
    public synchronized void addMessage(String uid, int msgType, String title, String content) {
        Map<String, Object> m = msg(msgType, title, content);
        m.put("to", uid);
        messages.add(m);
    }

    /** 下次登录带上的公告（登录返回 31） */
    public synchronized void addLoginNotice(String uid, String title, String content) {
        user(uid).notices.add(msg(1, title, content));
    }

    public synchronized void addCoupon(String uid, String name, String amount, String condition) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(nextId++));
        c.put("name", name);
        c.put("amount", amount);
        c.put("condition", condition);
        c.put("deadline", day(30));
        c.put("desc", name + "，满" + condition + "可用");
        c.put("status", 0);
        user(uid).coupons.add(c);
    }

    /** 新增礼包（count 个兑换码） */
    private void addGift(int gameId, String name, String desc, int count) {
        Gift g = new Gift();
        g.id = nextId++;
        g.gameid = gameId;
        g.gameName = "游戏" + gameId;
        g.name = name;
        g.desc = desc;
        for (int i = 0; i < count; i++) g.codes.add("LD" + randomDigits(10));
        gifts.put(g.id, g);
    }

    public synchronized String uidOf(String username) {
        User u = byName(username);
        return u == null ? null : u.uid;
    }

    public synchronized String tokenOf(String uid) {
        return user(uid).token;
    }

    public synchronized String passwordOf(String uid) {
        return user(uid).password;
    }

    /** 账号当前状态，字段同登录返回的 data，另加 online、cancelled、role */
    public synchronized Map<String, Object> userData(String uid) {
        User u = user(uid);
        // Passing an empty token means this view never carries the session token.
        Map<String, Object> d = loginData(u, "");
        d.put("online", u.online);
        d.put("cancelled", u.cancelled);
        d.put("role", u.role);
        return d;
    }

    /** 该请求最近一次收到的表单字段，没有则为 null */
    public synchronized Map<String, String> lastRequest(String name) {
        return lastRequests.get(name);
    }

    // ---------------------------------------------------------------- http

    private void serve(HttpExchange exchange) {
        int status = 200;
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            // Query fields go in first, so a body field of the same name overrides them.
            parse(exchange.getRequestURI().getRawQuery(), p);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            }
            parse(bo.toString("UTF-8"), p);
            // The path without its leading slash names the handler, so /aliyun/oss/policy maps to
            // "aliyun/oss/policy".
            String name = exchange.getRequestURI().getPath().substring(1);
            Handler h = handlers.get(name);
            if (h == null) {
                status = 404;
                body = gson.toJson(answer(404, "no such request: " + name, null));
            } else {
                Object out;
                synchronized (this) {
                    // Recorded before the handler runs, so a request that fails or throws is still
                    // visible through lastRequest.
                    lastRequests.put(name, p);
                    out = h.handle(p);
                }
                // A String result is sent unchanged. This is for requests whose answer is not the
                // {code, message, data} shape.
                body = out instanceof String ? (String) out : gson.toJson(out);
            }
        } catch (Exception e) {
            status = 500;
            // Any exception, including a NumberFormatException from a bad field, becomes HTTP 500
            // with code 500 in the body.
            body = gson.toJson(answer(500, String.valueOf(e), null));
        }
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    private static void parse(String s, Map<String, String> p) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            // Pairs without '=' or with an empty name are dropped. An empty value is kept as "".
            if (i <= 0) continue;
            // URLDecoder also turns '+' into a space.
            p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        // When data is null the field is left out entirely rather than sent as null.
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return answer(200, message, data);
    }

    /**
     * Shared by many handlers and never modified after creation.
     */
    private static final Map<String, Object> NOT_LOGGED_IN = answer(1003, "登录状态已失效，请重新登录", null);

    // ---------------------------------------------------------------- requests

    private void register() {
        handlers.put("init", p -> {
            // The appsecret check comes first, so a request missing both it and the game fields
            // gets 1004, not 2000.
            if (empty(p.get("appsecret"))) return answer(1004, "appsecret不能为空", null);
            if (empty(p.get("gameid")) || empty(p.get("channel")) || empty(p.get("sunchannel"))) {
                return answer(2000, "游戏渠道配置错误！", null);
            }
            // A copy, because the answer is encoded after the lock is released and setInit may
            // change the map meanwhile.
            return ok("初始化成功", new LinkedHashMap<>(initData));
        });
        handlers.put("login", this::login);
        handlers.put("qrCodeLogin", p -> {
            // qr() may already have turned an old code into 20 before these checks.
            Qr q = qr(p.get("auth"));
            if (q == null || q.state == 20) return answer(20, "二维码已过期", null);
            if (q.state == 22) return answer(22, "等待扫码", null);
            if (q.state == 23) return answer(23, "已取消登录", null);
            if (q.state == 24) return answer(24, "已扫码，请在手机上确认", null);
            User u = users.get(q.uid);
            // Marked used before the account check, so a confirmed code logs in at most once, even
            // when that login fails.
            q.state = 20;
            if (u == null || u.cancelled) return answer(20, "二维码已过期", null);
            // A fresh token ends any previous session of this account.
            u.token = newToken();
            return loggedIn(u, p);
        });
        handlers.put("getLoginQRCode", p -> {
            Qr q = new Qr();
            q.created = System.currentTimeMillis();
            // The code is "ldqr:" plus 32 hex digits. The latest one is kept for lastQrCode.
            lastQr = "ldqr:" + newToken();
            qrCodes.put(lastQr, q);
            return ok("ok", lastQr);
        });
        handlers.put("loginQRcodeScan", p -> {
            if (auth(p) == null) return NOT_LOGGED_IN;
            Qr q = qr(p.get("code"));
            if (q == null || q.state == 20) return answer(20, "二维码已过期", null);
            // Scanning is allowed only from the waiting state, so a second scan gets 1010.
            if (q.state != 22) return answer(1010, "二维码已被使用", null);
            q.state = 24;
            return ok("扫码成功", null);
        });
        handlers.put("loginQRcodeVerify", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            Qr q = qr(p.get("code"));
            if (q == null || q.state == 20) return answer(20, "二维码已过期", null);
            // Confirming does not require a scan first.
            if (q.state != 22 && q.state != 24) return answer(1010, "二维码已被使用", null);
            q.state = 21;
            q.uid = u.uid;
            return answer(21, "登录确认成功", null);
        });
        handlers.put("loginQRcodeRefuse", p -> {
            if (auth(p) == null) return NOT_LOGGED_IN;
            Qr q = qr(p.get("code"));
            if (q == null || q.state == 20) return answer(20, "二维码已过期", null);
            // Refusal is accepted in any unexpired state, including after confirmation.
            q.state = 23;
            return ok("已取消登录", null);
        });
        handlers.put("accountReg", p -> {
            String name = p.get("userName");
            if (empty(name) || empty(p.get("password"))) return answer(1004, "账号和密码不能为空", null);
            // byName skips cancelled accounts, so a cancelled account's name can be registered
            // again.
            if (byName(name) != null) return answer(1007, "该账号已被注册", null);
            User u = newUser(name, p.get("password"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uid", u.uid);
            d.put("username", u.username);
            d.put("isreg", 1);
            return ok("注册成功", d);
        });
        handlers.put("get_verify_code", p -> {
            String phone = p.get("phone"), type = p.get("type");
            if (empty(phone)) return answer(1004, "手机号不能为空", null);
            User owner = byPhone(phone);
            // "pwd" requires the phone to belong to an account, and "bindphone" refuses a phone
            // owned by another uid. Other types send a code to any phone.
            if ("pwd".equals(type) && owner == null) return answer(1008, "该手机号未绑定账号", null);
            if ("bindphone".equals(type) && owner != null && !owner.uid.equals(p.get("uid"))) {
                return answer(1008, "该手机号已绑定其他账号", null);
            }
            Sms s = new Sms();
            s.code = randomDigits(6);
            s.time = System.currentTimeMillis();
            // A new code replaces the previous one for this phone. lastSms keeps it even after
            // use, for lastSmsCode.
            smsCodes.put(phone, s);
            lastSms.put(phone, s.code);
            // The code itself is returned as data.
            return ok("验证码已发送", s.code);
        });
        handlers.put("verifySms", p -> {
            // A correct code is consumed here, so it cannot then be used for bind_phone or a phone
            // login.
            if (!useCode(p.get("phone"), p.get("smsCode"))) return answer(1005, "验证码错误或已过期", null);
            return ok("验证成功", null);
        });
        handlers.put("bind_phone", p -> {
            User u = users.get(p.get("uid"));
            if (u == null || u.cancelled) return answer(1002, "账号不存在", null);
            String phone = p.get("phone");
            User owner = byPhone(phone);
            if (owner != null && owner != u) return answer(1008, "该手机号已绑定其他账号", null);
            // Ownership is checked before the code, so a rejected phone keeps its code unused.
            if (!useCode(phone, p.get("code"))) return answer(1005, "验证码错误或已过期", null);
            u.phone = phone;
            return ok("绑定成功", null);
        });
        handlers.put("modifyPhone", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            String newPhone = p.get("newPhone");
            // The old phone must match only when one is bound; an account without a phone can set
            // one here.
            if (u.phone != null && !u.phone.equals(p.get("phone"))) return answer(1008, "原手机号不正确", null);
            User owner = byPhone(newPhone);
            if (owner != null && owner != u) return answer(1008, "该手机号已绑定其他账号", null);
            if (!useCode(newPhone, p.get("code"))) return answer(1005, "验证码错误或已过期", null);
            u.phone = newPhone;
            return ok("修改成功", null);
        });
        handlers.put("find_password", p -> {
            User u = byPhone(p.get("phone"));
            if (u == null) return answer(1008, "该手机号未绑定账号", null);
            if (!useCode(p.get("phone"), p.get("code"))) return answer(1005, "验证码错误或已过期", null);
            u.password = p.get("password");
            // The new token stops the old session from working and is returned as data.
            u.token = newToken();
            return ok("密码重置成功", u.token);
        });
        handlers.put("byOldPwdModifyPws", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            if (!String.valueOf(u.password).equals(p.get("oldPwd"))) return answer(1009, "原密码错误", null);
            u.password = p.get("newPwd");
            u.token = newToken();
            return ok("密码修改成功", u.token);
        });
        handlers.put("verifyIdCard", p -> {
            User u = users.get(p.get("uid"));
            if (u == null || u.cancelled) return answer(1002, "账号不存在", null);
            String card = String.valueOf(p.get("card")).toUpperCase(Locale.ROOT);
            String name = p.get("realName");
            for (User o : users.values()) {
                // Only a card certified (1) on another account blocks this one; pending (2) cards
                // do not.
                if (o != u && card.equals(o.cardID) && o.authstatus == 1) return answer(1011, "该身份证已被认证", null);
            }
            String known = identities.get(card);
            // An unknown card gives 2 (pending), a registered card with a matching name gives 1,
            // and a mismatch gives 4.
            u.authstatus = known == null ? 2 : known.equals(name) ? 1 : 4;
            // On a mismatch the card and name are not stored, and the answer reports the account
            // as not adult.
            if (u.authstatus != 4) {
                u.cardID = card;
                u.realname = name;
                u.isadult = age(card) >= 18 ? 1 : 0;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("isadult", u.authstatus == 4 ? 0 : u.isadult);
            d.put("authstatus", u.authstatus);
            return ok(u.authstatus == 1 ? "认证成功" : u.authstatus == 2 ? "认证审核中" : "姓名与身份证号不符", d);
        });
        handlers.put("updateUserInfo", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            u.portraiturl = p.get("avatarUrl");
            u.nickname = p.get("nickName");
            return ok("修改成功", null);
        });
        handlers.put("syncUserInfo", p -> {
            User u = users.get(p.get("uid"));
            Map<String, Object> m = new LinkedHashMap<>();
            // Compares with the sign from the account's last login, so an account that never
            // logged in always fails.
            boolean good = u != null && u.sign != null && u.sign.equals(p.get("sign"));
            m.put("code", good ? 200 : 0);
            m.put("msg", good ? "同步成功" : "签名错误");
            // Raw body {code, msg}, with code 0 on failure.
            return gson.toJson(m);
        });
        handlers.put("loginout", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            u.online = false;
            return ok("退出成功", null);
        });
        handlers.put("tovoidUser", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            u.cancelled = true;
            u.online = false;
            // Clearing the token ends the session. Clearing the phone, together with byName and
            // byPhone skipping cancelled accounts, frees the phone and name for others.
            u.token = null;
            u.phone = null;
            return ok("账号已注销", null);
        });
        handlers.put("bindQQ", p -> bindThird(p, 2, p.get("openId")));
        handlers.put("bindWX", p -> bindThird(p, 1, p.get("openId")));
        handlers.put("unBindQQWX", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            // Bit 1 is WX and bit 2 is QQ, as in bindWX and bindQQ, so isbindwxqq 3 means both.
            int bit = "WX".equals(p.get("type")) ? 1 : "QQ".equals(p.get("type")) ? 2 : 0;
            if (bit == 0 || (u.isbindwxqq & bit) == 0) return answer(1012, "未绑定该账号", null);
            // Refused when this binding is the only way back in: no phone, no password (accounts
            // made by phone login have "") and no other binding.
            if (u.phone == null && empty(u.password) && u.isbindwxqq == bit) {
                return answer(1012, "请先绑定手机号", null);
            }
            u.isbindwxqq &= ~bit;
            if (bit == 1) u.wxOpenId = null;
            else u.qqOpenId = null;
            return ok("解绑成功", null);
        });
        handlers.put("getVipInfo", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            Map<String, Object> d = new LinkedHashMap<>();
            // Copied before clearing because the answer is encoded after this returns, so each
            // level is reported exactly once.
            d.put("vipup", new ArrayList<>(u.vipup));
            d.put("viplevel", u.viplevel);
            u.vipup.clear();
            return ok("ok", d);
        });
        handlers.put("getBirthday", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            // Only a certified card gives a birthday. Otherwise the answer is data "0" with an
            // empty message.
            String birth = u.authstatus == 1 ? birth(u.cardID) : null;
            String today = new SimpleDateFormat("MMdd", Locale.ROOT).format(new Date());
            if (birth == null) return ok("", "0");
            // The card's month and day digits are shown as MM月dd日 with leading zeros kept. Data is
            // "1" only when they equal today's MMdd.
            String text = birth.substring(4, 6) + "月" + birth.substring(6, 8) + "日";
            return ok(text, birth.substring(4).equals(today) ? "1" : "0");
        });
        handlers.put("getMsgList", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            return ok("ok", messagesOf(u));
        });
        handlers.put("getNotifyMsg", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> all = messagesOf(u);
            // Per-account watermark of the last id returned. With seen 5 and messages 4, 7 and 9,
            // this returns 7 and 9 and stores 9.
            int seen = msgNotified.getOrDefault(u.uid, 0);
            List<Map<String, Object>> fresh = new ArrayList<>();
            for (Map<String, Object> m : all) {
                if ((Integer) m.get("id") > seen) fresh.add(m);
            }
            if (!fresh.isEmpty()) msgNotified.put(u.uid, (Integer) fresh.get(fresh.size() - 1).get("id"));
            return ok("ok", fresh);
        });
        handlers.put("getMyCoupon", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            return ok("ok", coupons(u.coupons));
        });
        handlers.put("getNotifyCoupon", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            // Coupons are only ever appended, so the index marks where the unreported ones start.
            List<Map<String, Object>> fresh = new ArrayList<>(u.coupons.subList(u.couponsNotified, u.coupons.size()));
            u.couponsNotified = u.coupons.size();
            return ok("ok", coupons(fresh));
        });
        handlers.put("getLdBitNum", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            long charged = 0;
            for (Map<String, Object> r : u.ldbitlist) {
                // Only 充值 records add to ldbitcharge. Their amounts are the decimal strings
                // ldbitRecord writes.
                if ("充值".equals(r.get("name"))) charged += Long.parseLong((String) r.get("amount"));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ldbitnum", String.valueOf(u.coins));
            d.put("ldscore", String.valueOf(u.score));
            d.put("order_status", "0");
            d.put("ldbitcharge", String.valueOf(charged));
            // One percent off per VIP level: level 3 gives 97, and level 0 gives 100.
            d.put("vipdiscount", u.viplevel > 0 ? 100 - u.viplevel : 100);
            return ok("ok", d);
        });
        handlers.put("getLdBitDetails", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orderlist", new ArrayList<>());
            d.put("ldbitlist", new ArrayList<>(u.ldbitlist));
            return ok("ok", d);
        });
        handlers.put("myPackage", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            List<Map<String, Object>> received = new ArrayList<>(), unreceived = new ArrayList<>();
            for (Gift g : gifts.values()) {
                String code = u.gifts.get(g.id);
                // Gifts with no codes left are hidden, unless this account already holds a code
                // from them.
                if (code != null) received.add(giftBean(g, code));
                else if (!g.codes.isEmpty()) unreceived.add(giftBean(g, ""));
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("receivedlist", received);
            d.put("unreceivedlist", unreceived);
            return ok("ok", d);
        });
        handlers.put("receivePackageCode", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            // A missing or non-numeric id gives 0, which no gift has because ids start at 1.
            Gift g = gifts.get(toInt(p.get("id")));
            if (g == null) return answer(1013, "礼包不存在", null);
            if (u.gifts.containsKey(g.id)) return answer(1014, "您已领取过该礼包", null);
            if (g.codes.isEmpty()) return answer(1015, "礼包已领完", null);
            // Codes are handed out in order, and each account gets at most one per gift.
            String code = g.codes.remove(0);
            u.gifts.put(g.id, code);
            List<Object> d = new ArrayList<>();
            d.add(giftBean(g, code));
            return ok("领取成功", d);
        });
        handlers.put("getGiftData", p -> {
            int gid = toInt(p.get("gid"));
            List<Object> infos = new ArrayList<>();
            for (Gift g : gifts.values()) {
                if (g.gameid != gid) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("package_name", g.name);
                m.put("package_code", "");
                m.put("package_slt_url", "");
                m.put("id", g.id);
                m.put("gameid", g.gameid);
                m.put("package_desc", g.desc);
                m.put("num", g.codes.size());
                m.put("package_content", g.desc);
                m.put("package_function", "进入游戏后在设置中兑换");
                infos.add(m);
            }
            List<Object> result = new ArrayList<>();
            // When no gift belongs to the gid, the answer is {"result": []}.
            if (!infos.isEmpty()) {
                Map<String, Object> game = new LinkedHashMap<>();
                game.put("gamename", "游戏" + gid);
                game.put("id", gid);
                game.put("app_package_name", "");
                game.put("app_download_url", "");
                game.put("game_slt_url", "");
                game.put("version_code", 1);
                game.put("is_update", 0);
                game.put("packageInfos", infos);
                result.add(game);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("result", result);
            return gson.toJson(m);
        });
        handlers.put("getUserBespeakInfo", p -> bespeak(p, null));
        // Booking the same game twice keeps a single entry.
        handlers.put("onBespeak", p -> bespeak(p, p.get("gameId")));
        handlers.put("getLDQVersionInfo", p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", 1);
            m.put("download_url", "");
            m.put("isUpdate", 0);
            m.put("version_code", 0);
            return gson.toJson(m);
        });
        handlers.put("onFunnelData", p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", 0);
            m.put("msg", "ok");
            return gson.toJson(m);
        });
        handlers.put("entry_game", p -> {
            User u = auth(p);
            if (u == null) return NOT_LOGGED_IN;
            Map<String, String> role = new LinkedHashMap<>();
            // Missing fields are stored as null, and the whole role is replaced on every entry.
            for (String k : new String[]{"serverId", "serverName", "roleId", "level", "roleName", "roleType",
                    "money", "partyName", "vipLevel", "powerNum"}) {
                role.put(k, p.get(k));
            }
            u.role = role;
            u.gametimes++;
            return ok("进入游戏成功", null);
        });
        handlers.put("selectGameNetGateway", p -> {
            if (auth(p) == null) return NOT_LOGGED_IN;
            if (gatewayIp == null) return answer(1016, "暂无可用网关", null);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("ip", gatewayIp);
            d.put("port", gatewayPort);
            d.put("token", gatewayToken);
            d.put("rsaPrivateKey", gatewayKey);
            return ok("ok", d);
        });
        // 存储服务的临时凭证（STS）
        handlers.put("aliyun/oss/policy", p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            User u = users.get(p.get("uid"));
            // Failure is reported as StatusCode 403 inside an HTTP 200 response.
            if (u == null || u.cancelled) {
                m.put("StatusCode", 403);
                m.put("ErrorMessage", "账号不存在");
                return gson.toJson(m);
            }
            // "STS." plus 16 hex digits.
            String ak = "STS." + newToken().substring(0, 16);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            m.put("StatusCode", 200);
            m.put("AccessKeyId", ak);
            m.put("AccessKeySecret", newToken());
            m.put("SecurityToken", newToken());
            // One hour ahead in UTC, in the same pattern OSSFederationToken parses.
            m.put("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000)));
            return gson.toJson(m);
        });
    }

    private Object login(Map<String, String> p) {
        // valueOf makes a missing loginmode read as "null", which falls through to 1004.
        String mode = String.valueOf(p.get("loginmode"));
        User u;
        if (mode.equals("username")) {
            u = byName(p.get("username"));
            if (u == null || !String.valueOf(u.password).equals(p.get("password"))) {
                return answer(1002, "账号或密码错误", null);
            }
            // needSms without a bound phone is ignored and the login goes ahead.
            if (u.needSms && u.phone != null) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("uid", u.uid);
                d.put("username", u.username);
                d.put("phone", u.phone);
                d.put("isbindphone", 1);
                // Code 12 carries no token and leaves the current token unchanged.
                return answer(12, "需要验证手机短信", d);
            }
            u.token = newToken();
        } else if (mode.equals("phone")) {
            String phone = p.get("phone");
            if (!useCode(phone, p.get("auth"))) return answer(1005, "验证码错误或已过期", null);
            u = byPhone(phone);
            if (u == null) {
                // If no account holds the phone, a phone login creates one named by the phone,
                // with an empty password.
                u = newUser(phone, "");
                u.phone = phone;
                u.isreg = true;
            }
            // A phone login counts as the SMS check.
            u.needSms = false;
            u.token = newToken();
        } else if (mode.equals("auto")) {
            u = users.get(p.get("uid"));
            // Auto login passes the stored token in "auth" and keeps it; no new token is issued.
            if (u == null || u.cancelled || u.token == null || !u.token.equals(p.get("auth"))) {
                return answer(1006, "登录已过期，请重新登录", null);
            }
        } else {
            return answer(1004, "不支持的登录方式", null);
        }
        return loggedIn(u, p);
    }

    private Object loggedIn(User u, Map<String, String> p) {
        u.logins++;
        u.online = true;
        // Seconds, as a decimal string.
        u.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // sign is the md5 of uid, timestamp and appsecret concatenated. syncUserInfo checks
        // against it.
        u.sign = md5(u.uid + u.timestamp + p.get("appsecret"));
        int code = 200;
        String message = "登录成功";
        // When init demands real names (isrealauth 2), an uncertified account still gets its token
        // and data, but with code 27. Any notices then wait for a later login.
        if (toInt(initData.get("isrealauth")) == 2 && u.authstatus != 1) {
            code = 27;
            message = "请先完成实名认证";
        } else if (!u.notices.isEmpty()) {
            code = 31;
        }
        Map<String, Object> d = loginData(u, u.token);
        // Notices and the new-account flag are sent only once. The clear comes after loginData,
        // which copies the list.
        u.notices.clear();
        u.isreg = false;
        return answer(code, message, d);
    }

    private Map<String, Object> loginData(User u, String token) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", u.uid);
        d.put("sign", u.sign);
        d.put("username", u.username);
        d.put("token", token);
        d.put("realname", u.realname);
        d.put("timestamp", u.timestamp);
        d.put("cardID", u.cardID);
        try {
            // The nickname is URL-encoded, so spaces arrive as '+'.
            d.put("nickname", u.nickname == null ? null : URLEncoder.encode(u.nickname, "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        d.put("portraiturl", u.portraiturl);
        d.put("phone", u.phone);
        d.put("isbindphone", u.phone != null ? 1 : 0);
        d.put("isadult", u.isadult);
        d.put("isreg", u.isreg ? 1 : 0);
        // firstlogin is 1 only on the account's first successful login, counting every mode.
        d.put("firstlogin", u.logins == 1 ? 1 : 0);
        d.put("isbindwxqq", u.isbindwxqq);
        d.put("viplevel", u.viplevel);
        d.put("ldbit", String.valueOf(u.coins));
        d.put("gametimes", u.gametimes);
        d.put("msglist", new ArrayList<>(u.notices));
        return d;
    }

    private Object bindThird(Map<String, String> p, int bit, String openId) {
        User u = auth(p);
        if (u == null) return NOT_LOGGED_IN;
        if (empty(openId)) return answer(1004, "授权信息无效", null);
        for (User o : users.values()) {
            // Each openId can belong to only one account per kind, and cancelled accounts still
            // hold theirs.
            if (o != u && openId.equals(bit == 1 ? o.wxOpenId : o.qqOpenId)) return answer(1012, "该账号已绑定其他账号", null);
        }
        if (bit == 1) u.wxOpenId = openId;
        else u.qqOpenId = openId;
        u.isbindwxqq |= bit;
        return ok("绑定成功", null);
    }

    private Object bespeak(Map<String, String> p, String gameId) {
        User u = auth(p);
        Map<String, Object> m = new LinkedHashMap<>();
        // A bad session gets 1003 inside a raw body, not the usual wrapper.
        if (u == null) {
            m.put("code", 1003);
            m.put("info", "登录状态已失效，请重新登录");
            return gson.toJson(m);
        }
        if (gameId != null && !u.bespeak.contains(gameId)) u.bespeak.add(gameId);
        m.put("code", 0);
        m.put("info", gameId != null ? "预约成功" : "ok");
        m.put("list", u.bespeak);
        return gson.toJson(m);
    }

    // ---------------------------------------------------------------- helpers

    /** uid + token 必须是该账号当前的登录凭证 */
    private User auth(Map<String, String> p) {
        User u = users.get(p.get("uid"));
        // Any account state is accepted if the token matches. loginout keeps the token, so only
        // cancelling or a newer login ends it.
        if (u == null || u.cancelled || u.token == null || !u.token.equals(p.get("token"))) return null;
        return u;
    }

    /**
     * Throws for an unknown uid. Only the direct calls use this, not the requests.
     */
    private User user(String uid) {
        User u = users.get(uid);
        if (u == null) throw new IllegalArgumentException("no user " + uid);
        return u;
    }

    private User newUser(String name, String password) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.username = name;
        u.password = password;
        users.put(u.uid, u);
        return u;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (!u.cancelled && u.username.equals(name)) return u;
        }
        return null;
    }

    private User byPhone(String phone) {
        if (phone == null) return null;
        for (User u : users.values()) {
            if (!u.cancelled && phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** 校验并作废发给该手机号的验证码 */
    private boolean useCode(String phone, String code) {
        Sms s = phone == null ? null : smsCodes.get(phone);
        // A wrong code leaves the stored one in place. Spaces around the given code are ignored.
        if (s == null || code == null || !s.code.equals(code.trim())) return false;
        // A matching code is removed even when expired, so it fails once and is then gone.
        smsCodes.remove(phone);
        return System.currentTimeMillis() - s.time <= SMS_LIFETIME_MS;
    }

    private Qr qr(String code) {
        Qr q = code == null ? null : qrCodes.get(code);
        // Confirmed codes (21) are exempt, so a confirmation is never lost to expiry.
        if (q != null && q.state != 21 && System.currentTimeMillis() - q.created > QR_LIFETIME_MS) q.state = 20;
        return q;
    }

    private List<Map<String, Object>> messagesOf(User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            // A null "to" means a broadcast. The copy drops "to" so it is not sent.
            if (m.get("to") == null || u.uid.equals(m.get("to"))) {
                Map<String, Object> c = new LinkedHashMap<>(m);
                c.remove("to");
                list.add(c);
            }
        }
        return list;
    }

    private Map<String, Object> msg(int msgType, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", nextId++);
        m.put("msgType", msgType);
        m.put("type", 0);
        m.put("title", title);
        m.put("content", content);
        m.put("imgurl", "");
        m.put("linkurl", "");
        m.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        return m;
    }

    private static Map<String, Object> coupons(List<Map<String, Object>> list) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("total", list.size());
        d.put("list", new ArrayList<>(list));
        return d;
    }

    private static Map<String, Object> giftBean(Gift g, String code) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", g.id);
        b.put("gameid", g.gameid);
        b.put("gameName", g.gameName);
        b.put("packageCode", code);
        b.put("packageDesc", g.desc);
        return b;
    }

    private void ldbitRecord(User u, String name, String amount) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderId", String.valueOf(nextId++));
        r.put("name", name);
        r.put("amount", amount);
        r.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        r.put("status", "成功");
        // Inserted at the front, so the list runs newest first.
        u.ldbitlist.add(0, r);
    }

    /** 证件上的出生日期 yyyyMMdd，15 位证件补 19 */
    private static String birth(String card) {
        if (card == null) return null;
        // 18 digits take chars 6 to 13, 15 digits take chars 6 to 11 with "19" in front, and other
        // lengths give null.
        if (card.length() == 18) return card.substring(6, 14);
        if (card.length() == 15) return "19" + card.substring(6, 12);
        return null;
    }

    private static int age(String card) {
        String b = birth(card);
        // Unreadable cards count as 18. One year is taken off while today's month and day come
        // before the birth month and day.
        if (b == null) return 18;
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(b.substring(0, 4)), md = Integer.parseInt(b.substring(4));
        int age = now.get(Calendar.YEAR) - y;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < md) age--;
        return age;
    }

    private static String day(int plusDays) {
        // The long constant keeps the product from overflowing int, which would happen past about
        // 24 days.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + plusDays * 86_400_000L));
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        // 32 lowercase hex digits from SecureRandom.
        for (int i = 0; i < 32; i++) sb.append(Character.forDigit(random.nextInt(16), 16));
        return sb.toString();
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(Object o) {
        try {
            // Numbers are cut to int. Anything that does not parse, including null, gives 0.
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
