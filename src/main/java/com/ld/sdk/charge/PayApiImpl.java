/*
 * Drives one payment as a chain of asynchronous steps. showPay posts the payinfo request, and a
 * good reply stores the order in the shared ChargeInfo and opens the dialog. The ChargeCallback
 * methods then react to taps on its pages. Coin pay (types 5 and 6) is settled by a single ldpay
 * reply; other types create an order, push the QR page and poll query. Every path ends in finish,
 * which the finished flag lets run only once. The fields hold the state of a single payment.
 */
package com.ld.sdk.charge;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.charge.callback.ChargeCallback;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.entry.LdCoinResult;
import com.ld.sdk.charge.entry.Order;
import com.ld.sdk.charge.entry.Query;
import com.ld.sdk.charge.entry.Result;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.ui.ChargeDialog;
import com.ld.sdk.charge.ui.ChargeListHost;
import com.ld.sdk.charge.ui.ChargeView;
import com.ld.sdk.charge.ui.QrPayView;
import com.ld.sdk.charge.util.AmountPrefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs one payment against the billing server: fetches the order's pay info, shows the pay window, pays by
 * coins/coupon or creates an order and polls its QR payment. Exactly one PayListener callback per showPay, on
 * the main thread.
 * Billing requests: POST {payHost}/{payinfo|order|query|ldpay}, form fields named by the ChargeInfo TAG_ keys
 * plus billNo, payType, couponsId and ldbit.
 */
public class PayApiImpl implements ChargeCallback {
    /**
     * Delay in ms before each poll. The next poll is only scheduled from the previous reply, so
     * polls never overlap.
     */
    private static final int QUERY_INTERVAL = 3000;
    /**
     * Server code meaning ID verification is required. It is passed on to the listener unchanged,
     * while other nonzero codes become 1.
     */
    private static final int CODE_NEED_REAL_NAME = -4;

    /**
     * Main-thread handler: every HTTP reply and every poll runs on it, so UI and field access stay
     * on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private ChargeInfo info;
    private PayListener listener;
    private ChargeDialog dialog;
    private ChargeView chargeView;
    private QrPayView qrPayView;
    /**
     * Set by the first finish; later replies and polls check it and stop.
     */
    private boolean finished;

    public PayApiImpl() {
    }

    public void showPay(final Activity activity, final ChargeInfo info, PayListener listener) {
        this.activity = activity;
        this.info = info;
        this.listener = listener;
        // info.order is still null here, so params leaves out billNo, payType, couponsId and
        // ldbit.
        post("payinfo", params(0, false), new Reply() {
            @Override
            public void onReply(String body) {
                JsonObject reply = null;
                try {
                    // Gson returns null for a null body (failed request) and throws on malformed
                    // text; both end as code 1 with a generic message.
                    reply = new Gson().fromJson(body, JsonObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (reply == null || !reply.has("code")) {
                    finish(1, "", "获取支付信息失败");
                    return;
                }
                int code = reply.get("code").getAsInt();
                String msg = reply.has("msg") ? reply.get("msg").getAsString() : "";
                if (code == CODE_NEED_REAL_NAME) {
                    finish(CODE_NEED_REAL_NAME, "", msg);
                } else if (code != 0 || !reply.has("order")) {
                    finish(1, "", msg);
                } else {
                    Gson gson = new Gson();
                    JsonObject orderJson = reply.getAsJsonObject("order");
                    Order order = gson.fromJson(orderJson, Order.class);
                    // Order.couponsList is a raw List, which Gson would fill with maps, so it is
                    // parsed again with a TypeToken to get Coupons objects. A missing key gives an
                    // empty list, so the coupon page never receives null.
                    order.couponsList = orderJson.has("couponsList") ? gson.fromJson(orderJson.get("couponsList"),
                            new TypeToken<ArrayList<ChargeInfo.Coupons>>() {}.getType()) : new ArrayList();
                    // Must be set before the window opens, because later params calls and the
                    // cancel callback read info.order.
                    info.order = order;
                    showWindow();
                }
            }
        });
    }

    private void showWindow() {
        dialog = new ChargeDialog(activity);
        // Runs for the close button and for back on the first page, reporting code 2 with the bill
        // number.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                finish(2, info.order.billNo, "取消支付");
            }
        });
        chargeView = new ChargeView(activity, info, this);
        dialog.push(chargeView);
        dialog.show();
    }

    @Override
    public void onItemClick(int itemId) {
        // 106 is the coupon entry; other item ids are ignored here.
        if (itemId == 106) {
            dialog.push(new ChargeListHost(activity, info.order.couponsList, this));
        }
    }

    @Override
    public void onCouponsChange(ChargeInfo.Coupons coupon) {
        // A null coupon means none is chosen. pop returns to the charge page underneath.
        chargeView.setCouponSelection(coupon == null, coupon);
        dialog.pop();
    }

    @Override
    public void onPayClick(final int payType, final boolean ldbitChecked) {
        // Read before either request, so params sends the coupon chosen at tap time.
        info.couponsId = chargeView.getCouponsId();
        // Coin types are settled by the one ldpay reply, with no QR page or polling, and are not
        // saved as the last type.
        if (payType == 5 || payType == 6) {
            post("ldpay", params(payType, ldbitChecked), new Reply() {
                @Override
                public void onReply(String body) {
                    LdCoinResult result = LdCoinResult.readXmlData(body);
                    if (result != null && result.status == 1) {
                        // The server's bill number is preferred; the order's own is the fallback.
                        finish(0, result.billNo != null ? result.billNo : info.order.billNo, result.msg);
                    } else {
                        finish(1, info.order.billNo, result != null ? result.msg : "支付失败");
                    }
                }
            });
            return;
        }
        // Saved before the order request, so the choice is remembered even if ordering fails.
        AmountPrefs.setLastChargeType(activity, payType);
        post("order", params(payType, ldbitChecked), new Reply() {
            @Override
            public void onReply(String body) {
                // Type 1 replies are parsed as WeChat; every other type is parsed as Alipay.
                Result result = payType == 1 ? Result.readXmlDataWx(body) : Result.readXmlDataAlipay(body);
                if (result == null) {
                    finish(1, info.order.billNo, "下单失败");
                } else if (result.resultCode == CODE_NEED_REAL_NAME) {
                    finish(CODE_NEED_REAL_NAME, info.order.billNo, result.message);
                } else if (result.resultCode != 0 || result.scanUrl == null || result.scanUrl.equals("")) {
                    finish(1, info.order.billNo, result.message);
                } else {
                    qrPayView = new QrPayView(activity, result.scanUrl, cashAmount(ldbitChecked));
                    dialog.push(qrPayView);
                    // The first poll runs one interval after the QR page appears.
                    handler.postDelayed(queryTask, QUERY_INTERVAL);
                }
            }
        });
    }

    // cash due: after coins when the switch is on, after the coupon when one is chosen
    private String cashAmount(boolean ldbitChecked) {
        // The switch wins over a coupon. With the switch on and ldbit_realamount 500 this gives
        // "500"; with neither set it is the full amount from info.
        if (ldbitChecked)
            return info.order.ldbit_realamount + "";
        if (chargeView.selectedCoupons != null)
            return chargeView.selectedCoupons.realAmount;
        return info.amount;
    }

    private final Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            // leaving the QR page stops the polling
            if (finished || dialog.top() != qrPayView)
                return;
            // Query sends the base fields plus billNo, with payType 0 and ldbit 0.
            post("query", params(0, false), new Reply() {
                @Override
                public void onReply(String body) {
                    Query query = Query.readXmlDataQuery(body);
                    if (query != null && query.state == 1) {
                        finish(0, query.transactionID != null ? query.transactionID : info.order.billNo, "支付成功");
                    } else {
                        // Any other reply, including a failed request, schedules another poll.
                        // Polling ends only on success, on finish, or when the QR page is no
                        // longer on top.
                        handler.postDelayed(queryTask, QUERY_INTERVAL);
                    }
                }
            });
        }
    };

    private void finish(int code, String no, String msg) {
        if (finished)
            return;
        // The flag is set before any teardown, so nothing triggered below can call back a second
        // time.
        finished = true;
        // Drops a pending poll. A query already in flight returns later and stops at the finished
        // checks.
        handler.removeCallbacks(queryTask);
        if (chargeView != null)
            chargeView.dismissPopups();
        // The dialog is still null when payinfo fails. dismiss, unlike cancel, does not run the
        // cancel listener, so no code 2 follows.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // A null bill number or message is sent as an empty string.
        listener.callback(code, info.orderId, info.amount, no == null ? "" : no, msg == null ? "" : msg);
    }

    private Map<String, String> params(int payType, boolean ldbitChecked) {
        // LinkedHashMap keeps insertion order, so the form fields go out in this order.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put(ChargeInfo.TAG_GAME_ID, info.gameId);
        map.put(ChargeInfo.TAG_CHANNEL, info.channel);
        map.put(ChargeInfo.TAG_SUN_CHANNEL, info.sunChannel);
        map.put(ChargeInfo.TAG_UID, info.uid);
        map.put(ChargeInfo.TAG_USERNAME, info.username);
        map.put(ChargeInfo.TAG_ORDER_ID, info.orderId);
        map.put(ChargeInfo.TAG_AMOUNT, info.amount);
        map.put(ChargeInfo.TAG_PRODUCT_ID, info.productId);
        map.put(ChargeInfo.TAG_PRODUCT_NAME, info.productName);
        map.put(ChargeInfo.TAG_PRODUCT_DESC, info.productDesc);
        map.put(ChargeInfo.TAG_ROLE_ID, info.roleId);
        map.put(ChargeInfo.TAG_ROLE_NAME, info.roleName);
        map.put(ChargeInfo.TAG_SERVER_ID, info.serverId);
        map.put(ChargeInfo.TAG_SERVER_NAME, info.serverName);
        map.put(ChargeInfo.TAG_CHARGE_LD_RECHARGE, info.isLdCoinRecharge);
        // Present only after payinfo succeeded. For example, a WeChat order with coins off adds
        // payType=1 and ldbit=0.
        if (info.order != null) {
            map.put("billNo", info.order.billNo);
            map.put("payType", payType + "");
            map.put("couponsId", info.couponsId);
            map.put("ldbit", ldbitChecked ? "1" : "0");
        }
        return map;
    }

    interface Reply {
        void onReply(String body);
    }

    // POSTs the form off the main thread; the body (null on any failure) comes back on the main thread
    private void post(final String path, final Map<String, String> params, final Reply reply) {
        // A non-empty payHost in ChargeInfo overrides the configured default.
        final String host = info.payHost != null && !info.payHost.equals("") ? info.payHost
                : ApiConfig.getInstance().getPayHost();
        // Each request gets its own thread, and replies come back through the main handler in
        // whatever order they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (form.length() > 0)
                            form.append('&');
                        // Keys are sent as they are. Values are URL-encoded in UTF-8 (a space
                        // becomes '+'), and null values are sent empty.
                        form.append(entry.getKey()).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(host + "/" + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    // Any status other than 200 leaves body null, as does any exception.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) != -1; )
                            buffer.write(b, 0, n);
                        in.close();
                        body = buffer.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = body;
                // Posted even when body is null, so every step's reply handler runs and can end
                // the payment.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(result);
                    }
                });
            }
        }).start();
    }
}
