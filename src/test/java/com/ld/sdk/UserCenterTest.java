/*
 * Drives the user-centre popup end to end under Robolectric. setUp resets the SDK, initialises it
 * through LdSdkManger, creates a user with two messages on the AccountServer, logs in by password
 * and then silently, and clears the recorded listener events. Each test opens
 * UserCenterPopupWindow on a chosen page with open, clicks views looked up by resource name
 * through find, ucView and page, and uses settle and until to let requests and the main looper
 * finish. It then asserts on views, the Session and the server's records, while the logins list
 * shows which listener events the SDK reported.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ld.sdk.testing.Hosts.until;
import static com.ld.sdk.testing.Hosts.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.common.util.ResourceHelper;
import com.ld.sdk.testing.Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/** User-centre pages, opened through UserCenterPopupWindow against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * Reached through Hosts.account(); tests seed users, messages, coupons and coins here and read
     * back passwords, tokens and SMS codes.
     */
    private AccountServer server;
    private Activity game;
    /**
     * Generated per test in setUp so repeated runs against the same server never collide on user
     * name or phone.
     */
    private String uid, name, phone;
    /**
     * Collects what the init, silent-login and logout listeners report as text, so a test can
     * assert on the exact sequence or on its absence.
     */
    private final List<String> logins = new ArrayList<>();
    /**
     * Set by open; every view lookup through ucView and page goes through this window.
     */
    private UserCenterPopupWindow uc;

    @Before
    public void setUp() throws Exception {
        Hosts.freshSdk();
        server = Hosts.account();
        server.setInit("isupdate", 0);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the saved account models, so the silent login below can only pick up the account
        // logged in by this setUp.
        UserDataBase.getInstance(game).deleteAllModels();
        LdInfo info = new LdInfo();
        info.gameId = "1688";
        info.channel = "1";
        info.sunChannel = "2";
        info.appSecret = "secret";
        LdSdkManger.getInstance().init(game, info, (code, msg) -> logins.add("init " + code));
        // until blocks until the init callback has added its entry, so the login below never races
        // the init request.
        until(() -> !logins.isEmpty());
        // Taking the nanosecond clock modulo 10000000 keeps at most seven digits, e.g. a reading
        // ending in ...6789012 gives "uc6789012".
        name = "uc" + System.nanoTime() % 10000000;
        // Pads the remainder to eight digits, so the number always has eleven digits; a remainder
        // of 4567 gives "13800004567".
        phone = "138" + String.format("%08d", System.nanoTime() % 100000000);
        uid = server.addUser(name, "pass1234", phone);
        // One message of type 2 and one of type 3, which the message page later shows under
        // different tabs.
        server.addMessage(uid, 2, "活动一", "a");
        server.addMessage(uid, 3, "我的一", "b");
        com.ld.sdk.account.entry.info.LoginInfo li = new com.ld.sdk.account.entry.info.LoginInfo();
        li.loginmode = "username";
        li.username = name;
        li.password = "pass1234";
        // A one-element array lets the lambda write the result code; -1 means no answer yet, and
        // the until below waits for it to change.
        final int[] code = {-1};
        AccountApiImpl.getInstance().login(li, (c, m, s) -> code[0] = c);
        until(() -> code[0] != -1);
        // The login and silent-login events are cleared at each stage so every test starts with an
        // empty list and sees only its own events.
        logins.clear();
        LdSdkManger.getInstance().silentLogin(game, (c, sid, ts, sign, msg) -> logins.add(c + " " + msg));
        until(() -> !logins.isEmpty());
        logins.clear();
        // Lets the posted UI work from the logins drain before a test opens the popup.
        settle();
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }


    /**
     * Reads the live Session from AccountManager; tests both change it directly and check what the
     * pages wrote into it.
     */
    private Session session() {
        return AccountManager.getInstance().getSession();
    }

    /**
     * Looks up the view id by its resource name at run time through ResourceHelper, so tests name
     * views as strings.
     */
    private View find(View root, String id) {
        return root.findViewById(ResourceHelper.getResourceId(game, "id", id));
    }

    private View ucView(String id) {
        // Searches the whole popup window, including the header outside the centre area.
        return find(uc.getWindow().getDecorView(), id);
    }

    /** The page now shown in the centre area. */
    private View page() {
        // Fails the test if the centre area is hidden. Its first child is the page being shown, so
        // tests compare pages with == to prove that navigation returned to the same instance.
        ViewGroup center = (ViewGroup) ucView("centerLayout");
        assertEquals(View.VISIBLE, center.getVisibility());
        return center.getChildAt(0);
    }

    private String text(View root, String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) find(root, id)).getText().toString();
    }

    private void open(int code) throws Exception {
        // The code chooses the page the popup opens on; each call replaces uc, so later lookups
        // use the newest window.
        uc = new UserCenterPopupWindow(game, false, code);
        settle();
    }

    @Test
    public void opensWithUserInfoAndAccountPageShowsBindStateUnbindsAndLogsOut() throws Exception {
        final int[] bound = {0};
        // Both binds are counted in one array; the until below waits until both requests have
        // answered.
        AccountApiImpl.getInstance().bindWX("t", "wx" + uid, (c, m) -> bound[0]++);
        AccountApiImpl.getInstance().bindQQ("t", "qq" + uid, "0", (c, m) -> bound[0]++);
        until(() -> bound[0] == 2);
        // Per the AccountApiImpl bind tests, 3 means both are bound: unbinding WX leaves 2 and
        // unbinding QQ as well leaves 0.
        session().isbindwxqq = 3;
        open(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER);
        assertTrue(uc.isShowing());
        assertEquals(name, text(uc.getWindow().getDecorView(), "user_name"));
        assertEquals(View.VISIBLE, ucView("vipImageView").getVisibility());
        View page = page();
        assertEquals("已绑定", text(page, "ld_wx_bind_status_tv"));
        assertEquals("已绑定", text(page, "ld_qq_bind_status_tv"));
        // Pins the version text the account page shows.
        assertEquals("当前版本: V2.4.4", text(page, "version_text"));

        find(page, "bind_wx_layout").performClick();
        // Clicking a bound WX row opens a confirmation dialog; confirming sends the unbind and
        // closes the dialog when the answer arrives.
        Dialog unbind = ShadowDialog.getLatestDialog();
        find(unbind.getWindow().getDecorView(), "tips_confirm_btn").performClick();
        until(() -> !unbind.isShowing());
        // 3 minus the WX bit leaves 2, so only QQ stays bound, as the two status rows below
        // confirm.
        assertEquals(2, session().isbindwxqq);
        assertEquals("未绑定", text(page, "ld_wx_bind_status_tv"));
        assertEquals("已绑定", text(page, "ld_qq_bind_status_tv"));

        // bind WX again through the helper app
        android.content.pm.PackageInfo helper = new android.content.pm.PackageInfo();
        helper.packageName = "com.ld.phonestore";
        helper.versionCode = 20;
        // With a helper package of version 20 that has the account LoginActivity registered,
        // clicking the unbound WX row starts that activity instead of binding in-process.
        shadowOf(game.getPackageManager()).installPackage(helper);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName(helper.packageName, "com.android.accountmanager.LoginActivity"));
        find(page, "bind_wx_layout").performClick();
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        // The started intent carries isBind=true, telling the helper app to bind rather than log
        // in.
        assertTrue(shadowOf(game).getNextStartedActivity().getBooleanExtra("isBind", false));
        // Simulates the helper app's reply broadcast; a code of 200 makes the page mark WX bound
        // again, restoring the session flags to 3, and toast the data text.
        game.sendBroadcast(new android.content.Intent("ld_qq_wx_bind_action").putExtra("data", "{code:200,data:'已绑定微信'}"));
        settle();
        assertEquals("已绑定微信", ShadowToast.getTextOfLatestToast());
        assertEquals(3, session().isbindwxqq);
        assertEquals("已绑定", text(page, "ld_wx_bind_status_tv"));

        find(page, "quit_login").performClick();
        settle();
        // Quitting reports code 2 with its message to the silent-login listener exactly once and
        // closes the popup.
        assertEquals("[2 退出登录]", logins.toString());
        assertFalse(uc.isShowing());
    }

    private void type(View root, String id, String value) {
        ((android.widget.EditText) find(root, id)).setText(value);
    }

    private void click(View root, String id) throws Exception {
        // settle after the click lets both the request and the page switch it starts finish before
        // the next lookup.
        find(root, id).performClick();
        settle();
    }

    private String sms(View root, String id, String phone) throws Exception {
        // Remembers the last code sent to this phone so the wait below needs a newer one. A stale
        // code would otherwise pass, because the same number is sent several codes in one test.
        String before = server.lastSmsCode(phone);
        click(root, id);
        // Waits until the server has issued a different code, which proves that this click sent a
        // request.
        until(() -> server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before));
        return server.lastSmsCode(phone);
    }

    private void gridItem(String grid, int position) throws Exception {
        android.widget.GridView g = (android.widget.GridView) ucView(grid);
        // The item view comes from the adapter because the grid may not have laid out its
        // children; the position also serves as the row id.
        g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
        settle();
    }

    @Test
    public void safetyPageChangesPhoneBySmsVerifiesRealNameAndCancelsTheAccount() throws Exception {
        // Setting SHOW_CANCEL_ACCOUNT in the app's meta-data makes the safety page show the
        // cancel-account row, checked below.
        android.content.pm.ApplicationInfo ai = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        ai.metaData = new android.os.Bundle();
        ai.metaData.putBoolean("SHOW_CANCEL_ACCOUNT", true);
        open(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ACCOUNT_SAFE);
        View safe = page();
        assertEquals(phone, text(safe, "phone_number_tv"));
        assertEquals(View.VISIBLE, find(safe, "un_init_account_layout").getVisibility());

        // The phone change takes two submits: first a code sent to the current phone, then the new
        // phone with a code sent to it.
        click(safe, "bind_phone_code_layout");
        View change = page();
        type(change, "code_et", sms(change, "get_code_tv", phone));
        click(change, "submit_btn");
        // Swaps only the "138" prefix for "139", so the new number is distinct but keeps the same
        // eight digits.
        String newPhone = "139" + phone.substring(3);
        type(change, "new_phone_et", newPhone);
        type(change, "code_et", sms(change, "get_code_tv", newPhone));
        click(change, "submit_btn");
        assertEquals(newPhone, session().mobile);
        // After the second submit the centre area shows the safety page again, now with the new
        // number.
        assertEquals(newPhone, text(page(), "phone_number_tv"));

        String card = "11010119900101987X";
        // The server only accepts this card number and name pair, so the verification below
        // succeeds.
        server.addIdentity(card, "张三");
        click(safe, "verify_id_card_layout");
        View verify = page();
        type(verify, "ld_login_account_verify_name", "张三");
        type(verify, "ld_login_account_verify_id_card", card);
        click(verify, "ld_login_account_verify_submit");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals(card, session().cardId);
        // A successful check returns to the same safety page instance.
        assertTrue(page() == safe);

        click(safe, "un_init_account_layout");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A wrong code must leave the cancel dialog open and report nothing to the listener.
        type(dialog, "logout_code_et", "000000");
        click(dialog, "logout_confirm_btn");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(logins.isEmpty());
        // The code must be sent to the new phone, because the session now holds newPhone.
        type(dialog, "logout_code_et", sms(dialog, "logout_get_code_tv", newPhone));
        click(dialog, "logout_confirm_btn");
        // Cancelling reports code 3 to the listener, closes the popup and removes the user's token
        // on the server.
        assertEquals("[3 注销账号]", logins.toString());
        assertFalse(uc.isShowing());
        assertEquals(null, server.tokenOf(uid));
    }

    @Test
    public void passwordChangesByOldPasswordThenBySmsAndSavesTheNewToken() throws Exception {
        open(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_ACCOUNT_MANAGER);
        View manager = page();
        click(manager, "update_password_layout");
        View modify = page();
        type(modify, "old_pwd_et", "pass1234");
        type(modify, "new_pwd_et", "newpass99");
        type(modify, "confirm_pwd_et", "newpass99");
        // Changing the password gives the user a new token on the server, which the page must copy
        // into the session's loginInfo, or later requests would carry a stale token.
        click(modify, "modify_pwd_btn");
        assertEquals("newpass99", server.passwordOf(uid));
        assertEquals(server.tokenOf(uid), session().loginInfo);
        assertTrue(page() == manager);

        click(manager, "update_password_layout");
        // The SMS variant is reached from the password page, so the back stack now holds manager,
        // password page and SMS page.
        click(page(), "sms_modify_pwd");
        View bySms = page();
        type(bySms, "code_et", sms(bySms, "get_code_tv", phone));
        type(bySms, "new_pwd_et", "third777");
        click(bySms, "submit_btn");
        assertEquals("third777", server.passwordOf(uid));
        assertEquals(server.tokenOf(uid), session().loginInfo);
        // the password pages are skipped on the way back
        assertTrue(page() == manager);
        // Neither password change logged the user out.
        assertTrue(logins.isEmpty());

        // opened on the password page: back from the SMS page returns to it
        open(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MODIFY_PASSWORD);
        View first = page();
        click(first, "sms_modify_pwd");
        uc.onBackPressed();
        assertTrue(page() == first);
    }

    @Test
    public void messageTabsShowTheirListsAndClearDotsQqIsCopiedVipPageGoesBackInHistory() throws Exception {
        // The message page opens on its first tab, which lists only the type-2 message seeded in
        // setUp.
        open(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_MSG);
        View msg = page();
        android.widget.ListView list = (android.widget.ListView) find(msg, "msg_recyclerView");
        ViewGroup tabs = (ViewGroup) find(msg, "top_layout");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("活动一", text(list.getAdapter().getView(0, null, list), "msg_title"));
        // Child 1 of each tab is its unread dot: hidden on the tab being shown, visible on the
        // second tab until it is opened.
        assertEquals(View.GONE, ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility());
        // The second tab reuses the same ListView, which now shows the type-3 message and hides
        // that tab's dot.
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals("我的一", text(list.getAdapter().getView(0, null, list), "msg_title"));
        assertEquals(View.GONE, ((ViewGroup) tabs.getChildAt(1)).getChildAt(1).getVisibility());
        tabs.getChildAt(2).performClick();
        // The third tab hides the message list; the msg/bill/QQ side grid stays on position 0
        // while the message page is shown.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, uc.msgBillQQGridAdapter.getSelectedPosition());

        // Position 2 of the side grid opens the QQ page, whose number is copied to the clipboard
        // on click.
        gridItem("msg_bill_qq_grid", 2);
        click(page(), "qq_number_tv");
        android.content.ClipboardManager cm = (android.content.ClipboardManager) game.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied text must equal the qq value from the init result, not a value baked into the
        // layout.
        assertEquals(AccountApiImpl.getInstance().getInitResult().qq, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Position 3 of the function grid opens the VIP page, which loads LdVipPage.vipUrl into
        // its WebView.
        gridItem("function_grid", 3);
        View vip = page();
        android.webkit.WebView web = (android.webkit.WebView) find(vip, "vip_webview");
        assertEquals(com.ld.sdk.account.ui.accountview.LdVipPage.vipUrl, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("about:blank#1");
        shadowOf(web).pushEntryToHistory("about:blank#2");
        // With two history entries pushed, back calls goBack on the WebView once and stays on the
        // VIP page instead of closing it.
        uc.onBackPressed();
        assertTrue(page() == vip);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(3, uc.mFunctionGridAdapter.getSelectedPosition());
    }

    @Test
    public void giftClaimShowsCodeInMyGiftsCouponOpensDetailsCoinPageStartsPayAndShowsRecords() throws Exception {
        // The coupon is needed by the coupon page and the 50 coins by the balance and records
        // checks below.
        server.addCoupon(uid, "满10减2", "2", "10");
        server.setCoins(uid, 50, 7);
        open(UserCenterPopupWindow.OPERATE_JUMP_ACCOUNT_GIFT_BAG);
        View gifts = page();
        android.widget.ListView list = (android.widget.ListView) find(gifts, "gift_list");
        // The gift list loads asynchronously, so the test waits for at least one row before
        // clicking.
        until(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        click(row, "gift_receive_btn");
        // Reads the claimed code through AccountApiImpl using the row's id, then expects the row
        // text to show the same code.
        String code = AccountApiImpl.getInstance().querGiftCode("" + ((com.ld.sdk.account.api.result.PackageResultInfo.DataBean.ReceivedlistBean) list.getAdapter().getItem(0)).id);
        assertFalse(code.isEmpty());
        assertEquals("礼包码: " + code, text(list.getAdapter().getView(0, null, list), "gift_desc"));
        // After a claim, the my-gifts entry shows its dot and its list shows the same code.
        assertEquals(View.VISIBLE, find(gifts, "my_gift_hot").getVisibility());
        click(gifts, "my_gift_layout");
        android.widget.ListView mine = (android.widget.ListView) find(page(), "my_gift_list");
        assertEquals(code, text(mine.getAdapter().getView(0, null, mine), "gift_code"));

        // Position 1 of the function grid opens the coupon list; clicking its first row opens a
        // detail page with the coupon name.
        gridItem("function_grid", 1);
        android.widget.ListView coupons = (android.widget.ListView) find(page(), "coupons_list");
        until(() -> coupons.getAdapter() != null);
        coupons.performItemClick(null, 0, 0);
        settle();
        assertEquals("满10减2", text(page(), "coupon_name"));

        gridItem("function_grid", 2);
        View coin = page();
        // The balance is filled in by a request, so the test waits until the text contains the 50
        // coins seeded above.
        until(() -> text(coin, "ldbit_balance_tv").contains("50"));
        android.widget.GridView amounts = (android.widget.GridView) find(coin, "ldbit_amount_grid");
        // Choosing the first amount before opening records makes the pay button below send an
        // order for it.
        amounts.performItemClick(null, 0, 0);
        click(coin, "ldbit_records");
        android.widget.ListView records = (android.widget.ListView) find(page(), "orders_list");
        until(() -> records.getVisibility() == View.VISIBLE);
        // The first records row is built from the server's coin data, showing 50 with its label.
        assertEquals("充值  50", ((TextView) records.getAdapter().getView(0, null, records).findViewById(android.R.id.text1)).getText().toString());
        // The records page moves the side-grid selection to position 1.
        assertEquals(1, uc.msgBillQQGridAdapter.getSelectedPosition());

        // top-up: the coin order reaches the billing server; the pay window then stops in ChargeView
        uc.onBackPressed();
        standin.BillingServer billing = Hosts.billing();
        find(coin, "ldbit_pay_btn").performClick();
        NullPointerException stop = null;
        try {
            // until(() -> false) never succeeds on its own, so it keeps driving the looper until
            // something throws. A NullPointerException from ChargeView is captured in stop.
            until(() -> false);
        } catch (NullPointerException e) {
            stop = e;
        } catch (AssertionError e) {
            // never built
        }
        // If only the AssertionError path ran, stop is still null and this line throws, failing
        // the test.
        assertEquals("com.ld.sdk.charge.ui.ChargeView", stop.getStackTrace()[0].getClassName());
        java.util.Map<String, String> pay = billing.requests().get(billing.requests().size() - 1);
        // The last billing request must carry amount 600 and the LdCoinRecharge flag for the first
        // grid amount.
        assertEquals("600", pay.get("amount"));
        assertEquals("1", pay.get("LdCoinRecharge"));
    }
}
