/*
 * Drives the channel adapters under Robolectric and checks what reaches the game's notifiers, the
 * account and billing servers and the plugin observer. setUp settles leftover work, resets the
 * SDK, fixes the account server's init flags, loads the app config and registers one notifier of
 * each kind that appends a text line to events, so each test asserts on that list, mostly on its
 * last line. login calls init itself and then signs in through the SDK's own login page, while
 * card, role and order build the inputs. Answers arrive from other threads, so tests wait through
 * until, and the pay tests idle the main looper by hand.
 */
package com.quicksdk.apiadapter.leidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ld.sdk.testing.Hosts.until;
import static com.ld.sdk.testing.Hosts.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.AccountManager;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.testing.Hosts;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.AccountServer;

/** The adapters' calls, driven through their singletons as the aggregator host drives them. */
@RunWith(RobolectricTestRunner.class)
public class AdapterTest {
    /**
     * Every notifier and the plugin observer append one line here, so the order of lines is the
     * order of callbacks; tests read it through last(), contains or a prefix filter.
     */
    private final List<String> events = new ArrayList<>();
    private AccountServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The host activity is set up first because onCreate at the end of setUp and every adapter
        // call in the tests are given this same instance.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the last test's late answers land first; then a fresh game process: the SDK's singletons start empty
        settle();
        Hosts.freshSdk();
        server = Hosts.account();
        // The same three init flags are fixed at 0 in every test, and the local user database is
        // emptied, so neither a flag nor a saved account from an earlier test changes what init
        // and login do.
        server.setInit("isupdate", 0);
        server.setInit("isrealauth", 0);
        server.setInit("ispaylimit", 0);
        UserDataBase.getInstance(RuntimeEnvironment.getApplication()).deleteAllModels();

        // the host's application part
        AppConfig.getInstance().put("quicksdk_channel_name", "leidian");
        // These config values must be in place before onApplicationInit runs; the init test
        // removes app_secret later to make init fail.
        AppConfig.getInstance().put("game_id", "1001");
        AppConfig.getInstance().put("channel_id", "1");
        AppConfig.getInstance().put("sun_channel_id", "2");
        AppConfig.getInstance().put("app_secret", "secret");
        ActivityAdapter.getInstance().onApplicationInit(RuntimeEnvironment.getApplication());
        // Each notifier records its callback as a text line; failures join message and trace with
        // '|', so an empty trace shows as a line ending in '|', as the init and pay assertions
        // expect.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init ok"); }
            public void onFailed(String message, String trace) { events.add("init failed " + message + "|" + trace); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) {
                events.add("login " + u.getUID() + " " + u.getUserName() + " " + u.getToken() + " " + u.getRealName() + " " + u.getAge());
            }
            public void onFailed(String message, String trace) { events.add("login failed " + message); }
            public void onCancel() { events.add("login cancel"); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout ok"); }
            public void onFailed(String message, String trace) { events.add("logout failed " + message); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { events.add("pay ok " + cpOrderID); }
            public void onFailed(String cpOrderID, String message, String trace) { events.add("pay failed " + cpOrderID + "|" + message + "|" + trace); }
            public void onCancel(String cpOrderID) { events.add("pay cancel " + cpOrderID); }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit ok"); }
            public void onFailed(String message, String trace) { events.add("exit failed " + message); }
        });
        // The observer takes args[0] to be a UserInfo and records its real-name flag and age,
        // which the extend 105 test compares after each call.
        Extend.getInstance().setObserver((activity, code, args) ->
                events.add("plugin " + code + " " + ((UserInfo) args[0]).getRealName() + " " + ((UserInfo) args[0]).getAge()));

        // onCreate comes last, after every notifier and the observer are registered, so any
        // callback it causes is recorded.
        ActivityAdapter.getInstance().onCreate(host);
    }

    /**
     * Throws IndexOutOfBoundsException while no event has been recorded, so it is read only after
     * until or after a call that answers at once.
     */
    private String last() {
        return events.get(events.size() - 1);
    }

    /**
     * Returns only after the init notifier has reported success; a failed init would not end the
     * wait, since only the line 'init ok' does.
     */
    private void init() throws Exception {
        SdkAdapter.getInstance().init(host);
        until(() -> events.contains("init ok"));
    }

    /** init, then the user signs in on the SDK's login page; returns the user's uid */
    private String login(String card) throws Exception {
        // Each call inits and registers a new user on the account server, so calling it twice in
        // one test signs in a second, different user.
        init();
        // The nanoTime remainder keeps the name to 'ad' plus at most seven digits, which the login
        // assertion matches with ad\d+.
        String name = "ad" + System.nanoTime() % 10000000;
        String uid = server.addUser(name, "pass123456", null);
        if (card != null) server.setIdCard(uid, card, "张三");
        // Both flags are set before login so its outcome does not depend on what an earlier test
        // left in the account settings.
        AccountManager.getInstance().setAgreementAccepted(host, true);
        AccountManager.getInstance().setLoginState(host, false);
        UserAdapter.getInstance().login(host);
        // Robolectric records started activities without launching them, so the test takes the
        // intent that login started and builds LoginActivity from it.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((TextView) view(page, "login_account_username")).setText(name);
        ((TextView) view(page, "login_account_password")).setText("pass123456");
        // The wait ends on any line starting with 'login', which covers 'login failed' and 'login
        // cancel' too, so callers check last() themselves.
        view(page, "login_account_login").performClick();
        until(() -> last().startsWith("login"));
        return uid;
    }

    /**
     * Looks a view up by its resource name in the activity's package, so the test can reach the
     * SDK's layouts without their generated ids.
     */
    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /**
     * A dialog has no package of its own, so the resources and package name come from its context.
     */
    private static View view(Dialog d, String id) {
        return d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
    }

    /** a mainland ID number born on the given date (yyyyMMdd) */
    private static String card(String birth) {
        // Builds 17 digits from a fixed prefix, the birth date and a fixed sequence, then appends
        // the check digit chosen by the weighted sum modulo 11: for 19900307 the sum is 190, 190 %
        // 11 is 3, and index 3 of the table is '9', giving 110105199003071239.
        String body = "110105" + birth + "123";
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(sum % 11);
    }

    /**
     * Every field but the VIP level is fixed; roleInfoReachesEntryGame expects exactly these
     * values in the entry_game request, so a change here needs a change there.
     */
    private static GameRoleInfo role(String vip) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setProfession("法师");
        role.setGameRoleLevel("30");
        role.setGameBalance("100");
        role.setPartyName("公会");
        role.setVipLevel(vip);
        role.setGameRolePower("1200");
        return role;
    }

    /**
     * The amount is a double in yuan; the fen test feeds it values whose conversion it checks.
     */
    private static OrderInfo order(String cpOrderID, double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderID);
        order.setAmount(amount);
        order.setGoodsID("p1");
        order.setGoodsName("钻石");
        order.setGoodsDesc("钻石礼包");
        order.setCount(1);
        return order;
    }

    @Test
    public void initAnswersSuccessOrTheCodeTextWithoutAppSecret() throws Exception {
        assertEquals("channel.leidian", ActivityAdapter.tag);
        // Without app_secret the SDK answers code 1, and the adapter passes its code and
        // description text through as the failure message with an empty trace.
        AppConfig.getInstance().put("app_secret", null);
        SdkAdapter.getInstance().init(host);
        until(() -> !events.isEmpty());
        assertEquals("init failed 初始化返回--code: 1 ,desc: 参数错误！|", events.get(0));

        // onDestroy comes before the second init; the lifecycle test shows it leaves the SDK
        // uninitialised, so init runs again from the start with the secret restored.
        ActivityAdapter.getInstance().onDestroy(host);
        AppConfig.getInstance().put("app_secret", "secret");
        init();
        assertTrue(LdSdkManger.getInstance().isInit());
    }

    @Test
    public void loginHandsTheUserOnAndTheFloatBallFollowsTheLifecycle() throws Exception {
        ActivityAdapter.getInstance().onResume(host);
        // Resuming before any login must not show the float ball.
        assertFalse(Hosts.ballShown(host));

        String uid = login(card("19900307"));
        String token = AccountApiImpl.getInstance().getCurSession().sign;
        assertTrue(token.length() > 0);
        // The adult card makes the adapter report real name 1 and age 18, not the card's actual
        // age, and the token handed to the game must be the SDK session's sign.
        assertTrue(last(), last().matches("login " + uid + " ad\\d+ " + token + " 1 18"));
        assertEquals(uid, UserAdapter.getInstance().getUserInfo(host).getUID());

        // Pause hides the ball, resume brings it back while the user is still signed in, and
        // destroy both hides it and leaves the SDK uninitialised.
        ActivityAdapter.getInstance().onPause(host);
        assertFalse(Hosts.ballShown(host));
        ActivityAdapter.getInstance().onResume(host);
        assertTrue(Hosts.ballShown(host));
        ActivityAdapter.getInstance().onDestroy(host);
        assertFalse(Hosts.ballShown(host));
        assertFalse(LdSdkManger.getInstance().isInit());
    }

    @Test
    public void logoutByTheGameOrFromTheSdkClearsTheUser() throws Exception {
        login(null);
        // A user with no ID card on file reaches the game with real name 0 and age 0.
        assertTrue(last(), last().endsWith(" 0 0"));
        // The game's own logout answers synchronously, so last() is read without a wait.
        UserAdapter.getInstance().logout(host);
        assertEquals("logout ok", last());
        assertNull(UserAdapter.getInstance().getUserInfo(host));

        // the user centre's "退出登录" reaches the adapter as login code 2
        login(null);
        // Here the logout starts inside the SDK and reaches the notifier later, hence the wait.
        AccountApiImpl.getInstance().logoutPage(2);
        until(() -> last().equals("logout ok"));
        assertNull(UserAdapter.getInstance().getUserInfo(host));
    }

    @Test
    public void roleInfoReachesEntryGame() throws Exception {
        String uid = login(null);
        UserAdapter.getInstance().setGameRoleInfo(host, role("3"), true);
        // The wait ends only on a request carrying this login's uid, so an entry_game request from
        // an earlier user cannot satisfy it.
        until(() -> server.lastRequest("entry_game") != null && uid.equals(server.lastRequest("entry_game").get("uid")));
        Map<String, String> r = server.lastRequest("entry_game");
        // Fields are joined in setter order; the profession arrives as roleType and the balance as
        // money.
        assertEquals(uid + "|s1|一区|r1|勇者|法师|30|100|公会|3|1200", r.get("uid") + "|" + r.get("serverId") + "|"
                + r.get("serverName") + "|" + r.get("roleId") + "|" + r.get("roleName") + "|" + r.get("roleType") + "|"
                + r.get("level") + "|" + r.get("money") + "|" + r.get("partyName") + "|" + r.get("vipLevel") + "|"
                + r.get("powerNum"));
        // an empty vip level is sent as 0
        UserAdapter.getInstance().setGameRoleInfo(host, role(""), false);
        // The second call passes false and still reaches entry_game.
        until(() -> "0".equals(server.lastRequest("entry_game").get("vipLevel")));
    }

    @Test
    public void payReportsTheSdkResultAndTheMissingOrder() throws Exception {
        // A null order fails at once, even before init, and the cpOrderID prints as null because
        // there is no order to take it from.
        PayAdapter.getInstance().pay(host, "", "", null, role("1"));
        assertEquals("pay failed null|没有订单信息|", last());

        // no one is logged in: the SDK's message dialog answers failure
        init();
        PayAdapter.getInstance().pay(host, "", "", order("cp1", 6), role("1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the dialog's ok button is what makes the SDK answer, so the failure arrives
        // only after it.
        view(dialog, "ok_btn").performClick();
        until(() -> last().startsWith("pay"));
        assertEquals("pay failed cp1|请先登录|", last());

        // a missing role is reported against the order
        PayAdapter.getInstance().pay(host, "sdk2", "", order("cp2", 6), null);
        // Only the prefix is checked; the text for a missing role is not pinned down, but it
        // arrives synchronously.
        assertTrue(last(), last().startsWith("pay failed cp2|"));
    }

    /** the billing server's payinfo request for the order; the pay window itself stops in ChargeView (hidden strings) */
    private static int stops;

    private static Map<String, String> bill(String orderId) throws Exception {
        // Polls up to 400 rounds, each idling the main looper 20 ms and sleeping 10 ms, and
        // returns the first payinfo request for this order; with none it throws AssertionError
        // instead of hanging.
        for (int i = 0; i < 400; i++) {
            idleThroughChargeView();
            for (Map<String, String> q : Hosts.billing().requests()) {
                if ("payinfo".equals(q.get("path")) && orderId.equals(q.get("orderId"))) return q;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no bill for " + orderId);
    }

    @Test
    public void payConvertsWholeFenExactlyAndDropsFractions() throws Exception {
        Hosts.billing();
        login(null);
        // stops is static because the static helpers update it; resetting it here makes it count
        // only this test's payments.
        stops = 0;
        // 19.99 times 100 as a double is 1998.9999999999998, so a plain cast would give 1998 where
        // 1999 is expected; 1.125 must give 112, the half fen dropped.
        String[][] cases = {{"19.99", "1999"}, {"1.125", "112"}};
        for (String[] c : cases) {
            PayAdapter.getInstance().pay(host, "", "", order("f" + c[1], Double.parseDouble(c[0])), role("1"));
            assertEquals(c[1], bill("f" + c[1]).get("amount"));
        }
        // every reply reaches ChargeView before the next test starts
        for (int i = 0; i < 400 && stops < cases.length; i++) {
            // Runs until one NullPointerException per case has been caught or 400 rounds pass, and
            // does not fail either way.
            idleThroughChargeView();
            Thread.sleep(10);
        }
    }

    /**
     * Advances the paused main looper by 20 ms so queued replies run; a NullPointerException they
     * throw is counted in stops instead of failing the test.
     */
    private static void idleThroughChargeView() {
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } catch (NullPointerException stoppedInChargeView) {
            stops++;
        }
    }

    @Test
    public void extend105ReportsTheRealNameInfoToTheCallbackAndThePlugin() throws Exception {
        ExtendAdapter adapter = ExtendAdapter.getInstance();
        // Only function 105 is supported; 104 is exercised again at the end.
        assertTrue(adapter.isFunctionSupported(105));
        assertFalse(adapter.isFunctionSupported(104));
        final JSONObject[] got = {null};

        // not yet verified: the SDK's ID window opens, the user verifies as an adult
        String uid = login(null);
        server.addIdentity(card("19880815"), "张三");
        // With no ID card on file, 105 opens the SDK's verification window, filled in and
        // submitted below; the callback fires only after the server accepts the identity added
        // just before.
        adapter.callFunctionWithParamsCallBack(host, 105, result -> got[0] = result);
        Dialog window = ShadowDialog.getLatestDialog();
        ((TextView) view(window, "ld_login_account_verify_name")).setText("张三");
        ((TextView) view(window, "ld_login_account_verify_id_card")).setText(card("19880815"));
        view(window, "ld_login_account_verify_submit").performClick();
        until(() -> got[0] != null);
        // The age is counted in whole years from the birth date to today, so it stays right
        // whether or not this year's birthday has passed.
        int age = Period.between(LocalDate.of(1988, 8, 15), LocalDate.now()).getYears();
        assertEquals("{\"uid\":\"" + uid + "\",\"age\":" + age + ",\"realName\":true,\"resumeGame\":true,\"other\":\"\"}",
                got[0].toString());
        // The plugin gets real name 1 and age 18 for this adult, while the callback's JSON carries
        // the computed age.
        assertEquals("plugin 10086 1 18", last());

        // an ID card on file of a ten-year-old: the age follows the card's birthday and the user is no adult
        int year = Calendar.getInstance().get(Calendar.YEAR) - 10;
        // Born on 1 January ten years before the current year, the user is exactly 10 on any day
        // of this year.
        uid = login(card(year + "0101"));
        assertTrue(last(), last().endsWith(" 0 0"));
        adapter.callFunctionWithParamsCallBack(host, 105, result -> got[0] = result);
        // With the card already on file no window opens and the callback answers at once, so
        // got[0] is read without a wait.
        assertEquals("{\"uid\":\"" + uid + "\",\"age\":10,\"realName\":false,\"resumeGame\":true,\"other\":\"\"}", got[0].toString());
        assertEquals("plugin 10086 0 0", last());
        // callFunction answers 105 with an empty string.
        assertEquals("", adapter.callFunction(host, 105));
        // Exactly three plugin lines must be recorded across both logins, both 105 callbacks and
        // callFunction.
        assertEquals(3, events.stream().filter(e -> e.startsWith("plugin")).count());
        adapter.callFunctionWithParamsCallBack(host, 104, result -> got[0] = null);
        // The 104 callback would clear got[0]; its staying set shows the unsupported function does
        // not call back before this check.
        assertTrue(got[0] != null);
    }

    @Test
    public void exitDialogQuitsOnExitOnly() throws Exception {
        assertTrue(SdkAdapter.getInstance().isShowExitDialog());
        assertEquals("12", SdkAdapter.getInstance().getSdkSubVersion());
        assertEquals("2.4.4", SdkAdapter.getInstance().getChannelSdkVersion());
        init();
        SdkAdapter.getInstance().exit(host);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Closing the dialog does not exit: no exit notifier fires, so the last line is still the
        // init one.
        view(ShadowDialog.getLatestDialog(), "kkk_dialog_close").performClick();
        assertEquals("init ok", last());

        SdkAdapter.getInstance().exit(host);
        until(() -> ShadowDialog.getLatestDialog().isShowing());
        // The exit button reports success at once, without a wait.
        view(ShadowDialog.getLatestDialog(), "exit").performClick();
        assertEquals("exit ok", last());
    }
}
