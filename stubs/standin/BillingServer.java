/*
 * Stand-in for the billing (pay) server that com.ld.sdk.charge.PayApiImpl talks to. Loopback only, state in memory.
 * Requests are POST <url>/<payinfo|order|query|ldpay>, form-encoded, with the ChargeInfo TAG_ keys (gameId, uid,
 * orderId, amount, ...) plus billNo, payType, couponsId, ldbit. payinfo answers JSON {code, msg, order}; the others
 * answer the <ldmnq> XML the com.ld.sdk.charge.entry parsers read. Every bill stays unpaid.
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingServer {

    private static class Bill {
        String billNo, uid, orderId, amount;
    }

    private final HttpServer server;
    private final Map<String, Bill> bills = new LinkedHashMap<>();
    private final Set<String> needRealName = new HashSet<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private int billCount;

    private BillingServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
    }

    public static BillingServer start() {
        try {
            BillingServer s = new BillingServer();
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** pay info and orders of this uid answer -4 (needs a real name) while set */
    public synchronized void setNeedRealName(String uid, boolean need) {
        if (need) needRealName.add(uid);
        else needRealName.remove(uid);
    }

    /** form fields of every request so far, with its path under the key "path" */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private void serve(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
            Map<String, String> p = new LinkedHashMap<>();
            for (String pair : buf.toString("UTF-8").split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
            String body = answer(exchange.getRequestURI().getPath().substring(1), p);
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body.startsWith("{") || body.startsWith("<") ? 200 : 404, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private synchronized String answer(String path, Map<String, String> p) {
        Map<String, String> logged = new LinkedHashMap<>(p);
        logged.put("path", path);
        requests.add(logged);
        String uid = p.get("uid");
        Bill bill = bills.get(p.get("billNo"));
        switch (path) {
            case "payinfo": {
                Map<String, Object> reply = new LinkedHashMap<>();
                int amount = fen(p.get("amount"));
                if (needRealName.contains(uid)) {
                    reply.put("code", -4);
                    reply.put("msg", "请先完成实名认证");
                } else if (uid == null || uid.isEmpty() || amount <= 0) {
                    reply.put("code", 1);
                    reply.put("msg", "支付参数错误");
                } else {
                    Bill nb = new Bill();
                    nb.billNo = "B" + System.currentTimeMillis() + "_" + (++billCount);
                    nb.uid = uid;
                    nb.orderId = p.get("orderId");
                    nb.amount = amount + "";
                    bills.put(nb.billNo, nb);
                    // no coins and no coupons are held here
                    Map<String, Object> order = new LinkedHashMap<>();
                    order.put("billNo", nb.billNo);
                    order.put("totalCoins", "0");
                    order.put("isldpay", 0);
                    order.put("ldbit_realamount", amount);
                    order.put("realamount", nb.amount);
                    order.put("couponsList", new ArrayList<>());
                    reply.put("code", 0);
                    reply.put("msg", "");
                    reply.put("order", order);
                }
                return new Gson().toJson(reply);
            }
            case "order": {
                if (bill == null || !bill.uid.equals(uid))
                    return "<ldmnq><state value=\"1\" desc=\"订单不存在\"/></ldmnq>";
                if (needRealName.contains(uid))
                    return "<ldmnq><state value=\"-4\" desc=\"请先完成实名认证\"/></ldmnq>";
                return "<ldmnq><state value=\"0\" desc=\"\" code__url=\"" + url() + "/scan?billNo=" + bill.billNo + "\"/></ldmnq>";
            }
            case "query":
                if (bill == null)
                    return "<ldmnq><state>0</state></ldmnq>";
                return "<ldmnq><state>0</state><transactionID></transactionID></ldmnq>";
            case "ldpay":
                if (bill == null)
                    return "<ldmnq><status>0</status><msg>订单不存在</msg></ldmnq>";
                return "<ldmnq><status>0</status><msg>余额不足</msg><billno>" + bill.billNo + "</billno><out_order_id>" + bill.orderId + "</out_order_id></ldmnq>";
            default:
                return "not found";
        }
    }

    private static int fen(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
