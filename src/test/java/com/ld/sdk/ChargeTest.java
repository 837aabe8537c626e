/*
 * Robolectric tests drive the SDK's pay flow through LdSdkManger.showChargeView and
 * SdkApiImpl.startCharge, against the account and billing servers from Hosts. They check two
 * things: what the game's PayCallback hears, recorded in paid, and which payinfo requests billing
 * receives. setUp initialises the shared SDK only once and clears the pay limit. Tests that need a
 * session log in a fresh user, and helpers fill the real-name window or wait for the pay window to
 * be built.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.ui.ChargeListHost;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.testing.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccountServer;
import standin.BillingServer;

import static com.ld.sdk.testing.Hosts.until;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payments through SdkApiImpl against the account and billing stand-ins. The pay window itself stops in
 * ChargeView's constructor (blank hidden literals, NPE at ChargeView.bindViews), which the tests expect.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    /**
     * Static so it keeps counting across tests in one JVM. Together with the nanoTime suffix, it
     * keeps user names unique.
     */
    private static int users;

    private AccountServer account;
    private BillingServer billing;
    private Activity activity;
    /**
     * Each callback appends "code|orderId|amount|desc" and leaves billNo out. An answer with only
     * a message therefore reads "1|||message".
     */
    private final List<String> paid = new ArrayList<String>();
    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(int code, String orderId, String amount, String billNo, String desc) {
            paid.add(code + "|" + orderId + "|" + amount + "|" + desc);
        }
    };

    @Before
    public void setUp() throws Exception {
        account = Hosts.account();
        billing = Hosts.billing();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK singleton outlives each test, so init runs only once and later tests reuse it.
        if (!LdSdkManger.getInstance().isInit()) {
            LdInfo info = new LdInfo();
            info.gameId = "1001";
            info.channel = "1";
            info.sunChannel = "0";
            info.appSecret = "secret";
            final boolean[] done = {false};
            LdSdkManger.getInstance().init(activity, info, (code, desc) -> done[0] = true);
            until(Duration.ZERO, () -> done[0]);
        }
        // The pay-limit test sets ispaylimit to 1. The shared init result persists between tests,
        // so each test starts again from 0.
        AccountApiImpl.getInstance().getInitResult().ispaylimit = 0;
    }

    /** runs the main looper until the pay window is built: it must stop in ChargeView's constructor */
    private static void expectPayWindowStopsInChargeView() throws Exception {
        try {
            // The condition never holds, so until can only end by throwing. A NullPointerException
            // means the looper reached the pay window. An AssertionError means until gave up
            // first.
            until(Duration.ZERO, () -> false);
        } catch (NullPointerException e) {
            // Only the top frame is checked. A NullPointerException from any other class or method
            // fails on these asserts.
            StackTraceElement top = e.getStackTrace()[0];
            assertEquals("com.ld.sdk.charge.ui.ChargeView", top.getClassName());
            assertEquals("bindViews", top.getMethodName());
            return;
        } catch (AssertionError e) {
            fail("the pay window was never built");
        }
    }

    private String login() throws Exception {
        // For example, ++users giving 3 and a nanoTime ending in 12345 produce "payer312345".
        String name = "payer" + (++users) + (System.nanoTime() % 100000);
        String uid = account.addUser(name, "abc123456", null);
        LoginInfo info = new LoginInfo();
        info.loginmode = "username";
        info.username = name;
        info.password = "abc123456";
        final int[] code = {-1};
        AccountManager.getInstance().login(activity, info, (c, msg, session) -> code[0] = c);
        // Any callback code, success or failure, ends the wait. The next line then requires a
        // logged-in SDK.
        until(Duration.ZERO, () -> code[0] != -1);
        assertTrue(LdSdkManger.getInstance().isLogin());
        return uid;
    }

    private static LdPayInfo payInfo(String orderId) {
        LdPayInfo info = new LdPayInfo();
        info.orderId = orderId;
        info.amount = "600";
        info.productId = "p6";
        info.productName = "60 钻石";
        info.productDesc = "60 钻石礼包";
        info.roleId = "r1";
        info.roleName = "勇者";
        info.serverId = "s1";
        info.serverName = "一区";
        return info;
    }

    /**
     * Filters billing's recorded requests to payinfo calls for one order. The count shows whether
     * the SDK asked billing for pay info, and how often.
     */
    private List<Map<String, String>> payInfoRequests(String orderId) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> r : billing.requests()) {
            if ("payinfo".equals(r.get("path")) && orderId.equals(r.get("orderId")))
                found.add(r);
        }
        return found;
    }

    /**
     * Resolves the id by name in the dialog's package, then searches the dialog's own views.
     */
    private static View view(Dialog dialog, String idName) {
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(idName, "id", dialog.getContext().getPackageName()));
    }

    /** the MessageDialog shows msg; its button answers the game with 1 */
    private void confirmMessage(String msg) throws Exception {
        // The latest dialog must be the message dialog. Clicking ok and idling the main looper
        // delivers the game callback, which must be code 1 with an empty order and amount.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(msg, ((TextView) view(dialog, "message_tv")).getText().toString());
        view(dialog, "ok_btn").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1|||" + msg, paid.get(paid.size() - 1));
    }

    private Dialog verifyWindow() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(view(dialog, "ld_login_account_verify_submit"));
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** a valid mainland ID number for sequence seq */
    private static String idCard(String seq) {
        // Joins a fixed region and birth date, 19900307, to seq to make 17 digits. It appends the
        // character at index (weighted sum mod 11) of "10X98765432". For example, a remainder of 2
        // gives X.
        String body = "11010519900307" + seq;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    private static void submitIdentity(Dialog verify, String card) throws Exception {
        ((EditText) view(verify, "ld_login_account_verify_name")).setText("张三");
        ((EditText) view(verify, "ld_login_account_verify_id_card")).setText(card);
        // The click starts the verification. Callers then run the looper to see its outcome.
        view(verify, "ld_login_account_verify_submit").performClick();
    }

    @Test
    public void guardsAnswerTheGameBeforeAnyBilling() throws Exception {
        // The SDK is logged out first, so the first guard met is the login prompt.
        AccountApiImpl.getInstance().logoutPage(1);
        LdSdkManger.getInstance().showChargeView(activity, payInfo("g1"), payCallback);
        confirmMessage("请先登录");

        login();
        // A null pay info and a fractional amount each get the parameter-error message before
        // billing is contacted.
        LdSdkManger.getInstance().showChargeView(activity, null, payCallback);
        confirmMessage("支付参数错误！");
        LdPayInfo bad = payInfo("g2");
        bad.amount = "6.5";
        LdSdkManger.getInstance().showChargeView(activity, bad, payCallback);
        confirmMessage("支付参数错误！");
        // Three guard answers reach the game, one per call, and billing never sees orders g1 or
        // g2.
        assertEquals(3, paid.size());
        assertTrue(payInfoRequests("g1").isEmpty());
        assertTrue(payInfoRequests("g2").isEmpty());
    }

    @Test
    public void payLimitVerifiesIdentityFirstThenCharges() throws Exception {
        login();
        account.addIdentity(idCard("733"), "张三");
        // With ispaylimit 1, showChargeView opens the verify window before any payinfo request.
        // Card 733 is registered with the account server.
        AccountApiImpl.getInstance().getInitResult().ispaylimit = 1;
        // closed without verifying: the game hears the failure and nothing is billed
        LdSdkManger.getInstance().showChargeView(activity, payInfo("v0"), payCallback);
        // Closing the window unverified answers the game with code 1 and the failed-verification
        // message.
        view(verifyWindow(), "close_dialog_img").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1|||验证未通过!]", paid.toString());
        assertTrue(payInfoRequests("v0").isEmpty());
        paid.clear();

        LdSdkManger.getInstance().showChargeView(activity, payInfo("v1"), payCallback);
        Dialog verify = verifyWindow();
        assertTrue(payInfoRequests("v1").isEmpty());

        submitIdentity(verify, idCard("733"));
        // After a valid submit, the verify window closes. One payinfo request is made, the pay
        // window is built, and the game hears nothing.
        expectPayWindowStopsInChargeView();
        assertFalse(verify.isShowing());
        assertEquals(1, payInfoRequests("v1").size());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void startChargeAsksBillingForThePayInfoOfTheOrder() throws Exception {
        LdPayInfo info = payInfo("o1");
        // The reserved map's LdCoinRecharge entry is checked as a request field of the same name.
        info.reserved = new HashMap<String, String>();
        info.reserved.put("LdCoinRecharge", "1");
        // startCharge takes the game id, channel, sub channel, secret, username and uid directly,
        // so no login is needed here.
        SdkApiImpl.startCharge(activity, "1001", "ch1", "sub1", "secret", "buyer", "u42", info, payCallback);
        expectPayWindowStopsInChargeView();
        Map<String, String> r = payInfoRequests("o1").get(0);
        // Maps the arguments to fields: gameId 1001, channel ch1, sunchannel sub1, uid u42 and
        // username buyer.
        assertEquals("1001|ch1|sub1|u42|buyer", r.get("gameId") + "|" + r.get("channel") + "|" + r.get("sunchannel")
                + "|" + r.get("uid") + "|" + r.get("username"));
        assertEquals("600|p6|60 钻石|60 钻石礼包|r1|勇者|s1|一区|1", r.get("amount") + "|" + r.get("productId") + "|"
                + r.get("productName") + "|" + r.get("productDesc") + "|" + r.get("roleId") + "|" + r.get("roleName")
                + "|" + r.get("serverId") + "|" + r.get("serverName") + "|" + r.get("LdCoinRecharge"));
        assertTrue(paid.isEmpty());
    }

    @Test
    public void payFailuresReachTheGameOnceWithAMessage() throws Exception {
        // the billing server refuses an order without a user
        SdkApiImpl.startCharge(activity, "1001", "ch1", "sub1", "secret", "buyer", "", payInfo("f1"), payCallback);
        // An empty uid is refused by billing. The game hears code 1 with the order id, the amount
        // and the parameter-error text.
        until(Duration.ZERO, () -> !paid.isEmpty());
        assertEquals("1|f1|600|支付参数错误", paid.get(0));

        // no billing server answering
        String host = ApiConfig.getInstance().getPayHost();
        // Port 1 on loopback gets no answer. The real host is restored in finally, so later tests
        // still reach billing.
        ApiConfig.getInstance().setPayHost("http://127.0.0.1:1");
        try {
            SdkApiImpl.startCharge(activity, "1001", "ch1", "sub1", "secret", "buyer", "u1", payInfo("f2"), payCallback);
            until(Duration.ZERO, () -> paid.size() == 2);
        } finally {
            ApiConfig.getInstance().setPayHost(host);
        }
        assertEquals("1|f2|600|获取支付信息失败", paid.get(1));
    }

    /** a -4 pay info answer for a fresh user: the verify window opens and the game hears nothing yet */
    private Dialog needRealNameWindow(String orderId) throws Exception {
        // The real-name flag is set on the new user's uid, so the first payinfo answer asks for
        // verification.
        billing.setNeedRealName(login(), true);
        LdSdkManger.getInstance().showChargeView(activity, payInfo(orderId), payCallback);
        // The window counts as ready only when it is showing and has its submit button.
        until(Duration.ZERO, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && view(ShadowDialog.getLatestDialog(), "ld_login_account_verify_submit") != null);
        assertEquals(1, payInfoRequests(orderId).size());
        assertTrue(paid.isEmpty());
        return verifyWindow();
    }

    @Test
    public void needsRealNameRunsVerificationAndRetriesTheCharge() throws Exception {
        account.addIdentity(idCard("732"), "张三");
        Dialog verify = needRealNameWindow("n1");
        billing.setNeedRealName(AccountApiImpl.getInstance().getCurSession().sessionId, false);   // verified below
        submitIdentity(verify, idCard("732"));
        expectPayWindowStopsInChargeView();
        // Two payinfo requests are made: the first one refused for real name, and the retry after
        // verification.
        assertEquals(2, payInfoRequests("n1").size());
        assertTrue(paid.isEmpty());

        // an unregistered card stays pending: toast, no retry, the game hears the failure
        submitIdentity(needRealNameWindow("n2"), idCard("731"));
        // Card 731 is not registered with the account server, so verification stays pending. A
        // toast appears, there is no retry and the game hears the failure once.
        until(Duration.ZERO, () -> "实名信息验证中，请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, payInfoRequests("n2").size());
        assertEquals("[1|||实名信息验证中，请稍后再试!]", paid.toString());
    }

    @Test
    public void exitDialogShowsTheStoreQrCode() throws Exception {
        // markerFile points at a real temp file so ScreenFitUtils.isFileExists returns true. It is
        // static, so it is restored in finally.
        File marker = File.createTempFile("ld_emulator", ".prop");
        String old = ScreenFitUtils.markerFile;
        ScreenFitUtils.markerFile = marker.getPath();
        try {
            login();
            LdSdkManger.getInstance().showExitView(activity, (code, msg) -> { });
            until(Duration.ZERO, () -> ShadowDialog.getLatestDialog() != null && view(ShadowDialog.getLatestDialog(), "image_ad") != null
                    && ((ImageView) view(ShadowDialog.getLatestDialog(), "image_ad")).getDrawable() instanceof BitmapDrawable);
        } finally {
            ScreenFitUtils.markerFile = old;
        }
        // Reads the dialog bitmap's pixels back and decodes them with ZXing. The decoded text must
        // contain the store path.
        Bitmap qr = ((BitmapDrawable) ((ImageView) view(ShadowDialog.getLatestDialog(), "image_ad")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.contains("/app/1688.html?url="));
    }

    private static ChargeInfo.Coupons coupon(boolean hasDeadline) {
        ChargeInfo.Coupons c = new ChargeInfo.Coupons();
        c.type = 1;
        c.name = "满10减2";
        c.isAvailable = true;
        c.hasDeadline = hasDeadline;
        c.deadline = 1767182400L;   // 2025-12-31 noon UTC
        return c;
    }

    @Test
    public void couponListShowsTheDeadlineOfACouponThatHasOne() {
        // Builds the coupon list from two coupons: row 0 has a deadline and row 1 has none.
        ChargeListHost host = new ChargeListHost(activity, Arrays.asList(coupon(true), coupon(false)), null);
        android.widget.ListView list = (android.widget.ListView) host.findViewById(
                activity.getResources().getIdentifier("ld_coupons_list", "id", activity.getPackageName()));
        int deadline = activity.getResources().getIdentifier("deadlineView", "id", activity.getPackageName());
        // At noon UTC, the date is 2025-12-31 in every zone from UTC-12 to UTC+11.
        assertEquals("2025-12-31", ((TextView) list.getAdapter().getView(0, null, list).findViewById(deadline)).getText().toString());
        assertEquals("有效期至：永久有效", ((TextView) list.getAdapter().getView(1, null, list).findViewById(deadline)).getText().toString());
    }
}
