/*
 * Walks through the login activity page by page, typing into fields and tapping views found by
 * resource name, against the shared account server. setUp initialises the account API directly,
 * points AccountManager at a plain game activity and records every code its login listener
 * receives. A test ends a login by waiting for code 0 and checking that the activity is finishing.
 * Stored sessions, agreement consent and server flags carry over between steps, so tests set them
 * up themselves with loginOnce, accept and setInit.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ld.sdk.testing.Hosts.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dialog.LoginProgressDialog;
import com.ld.sdk.testing.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/** The login screens, used by typing and tapping, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private AccountServer server;
    private Activity game;
    private final List<Integer> gameCodes = new ArrayList<>();
    private String name;

    @Before
    public void setUp() throws Exception {
        server = Hosts.account();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears saved accounts, so the login activity starts with no stored session unless the
        // test adds one.
        UserDataBase.getInstance(game).deleteAllModels();
        InitInfo info = new InitInfo();
        info.gameId = "1001";
        info.channel = "1";
        info.sunChannel = "1";
        info.appSecret = "secret";
        // The code starts at 0 and the wait ends on any other value; a successful init answers
        // 1000.
        final int[] init = {0};
        AccountApiImpl.getInstance().init(game, info, (code, msg) -> init[0] = code);
        until(() -> init[0] != 0);
        assertEquals(1000, init[0]);
        AccountManager.getInstance().setActivity(game);
        AccountManager.getInstance().setLoginListener((code, msg, s) -> gameCodes.add(code));
        // A name taken from the clock keeps users unique on the shared server.
        name = "user" + System.nanoTime() % 1000000;
    }

    // ---- helpers: a person's eyes and fingers ----

    private static LoginActivity open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // A pageId of -1 adds no extra, so the activity picks its own first page.
        if (pageId != -1) intent.putExtra("pageId", pageId);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static View v(Activity a, String id) {
        // Finds a view by resource name on the page now shown; a view not on that page comes back
        // as null, which the until conditions use to notice a page change.
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private static void type(Activity a, String id, String s) {
        ((TextView) v(a, id)).setText(s);
    }

    private static void tap(Activity a, String id) {
        View view = v(a, id);
        // A tap on a missing or hidden control fails with its id, instead of clicking something a
        // player could not see.
        assertNotNull("no " + id + " on this page", view);
        assertTrue(view.isShown());
        view.performClick();
        // Running the main looper after the click lets the page switches and toasts it posted
        // happen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loggedIn(Activity a) throws Exception {
        until(() -> gameCodes.contains(0));
        assertTrue(a.isFinishing());
    }

    private void accept() {
        // Records consent, so login taps go straight to the server instead of opening the
        // agreement prompt.
        AccountManager.getInstance().setAgreementAccepted(game, true);
    }

    /** A stored account, as a password login on the login page leaves it. */
    private void loginOnce(String user) throws Exception {
        accept();
        LoginActivity a = open(-1);
        type(a, "login_account_username", user);
        type(a, "login_account_password", "pass123456");
        tap(a, "login_account_login");
        loggedIn(a);
        // The codes from this login are dropped, so the test's own login is checked on its own.
        gameCodes.clear();
    }

    // ---- tests ----
    @Test
    public void openWithNoPageShowsLoginPageOrSavedAccounts() throws Exception {
        LoginActivity a = open(-1);
        assertNotNull(v(a, "login_account_username"));
        server.addUser(name, "pass123456", null);
        loginOnce(name);
        Session s = AccountFileSystem.getInstance().autoLoadUser(game);
        // With auto-login off, the stored session is offered in the saved-account list instead of
        // being logged in at start.
        s.autoLogin = 0;
        AccountFileSystem.getInstance().syncSaveUserData(game, s);
        a = open(-1);
        ListView list = (ListView) v(a, "account_listview");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(name, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(a.getResources().getIdentifier("account_item_name", "id", a.getPackageName()))).getText().toString());
    }

    @Test
    public void autoLoginAtStartLogsTheStoredUserInOrSwitches() throws Exception {
        server.addUser(name, "pass123456", null);
        loginOnce(name);
        LoginActivity a = open(-1);
        assertEquals(name, text(a, "auto_login_username"));
        // Switching away stops the pending auto-login: three seconds of looper time pass with no
        // code.
        tap(a, "auto_login_switch");
        assertNotNull(v(a, "account_listview"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(gameCodes.isEmpty());

        a = open(-1);
        // Left alone, the auto-login page completes the login within two seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        loggedIn(a);
    }

    @Test
    public void pageByIntent() throws Exception {
        // The pageId extra picks the page directly: 42 shows the bind-phone form and 41 a form
        // with a phone code field.
        LoginActivity a = open(42);
        assertNotNull(v(a, "bind_phone_number"));
        a = open(41);
        assertNotNull(v(a, "register_phone_code"));
        tap(a, "account_back");
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLogin() throws Exception {
        server.addUser(name, "pass123456", "13800000001");
        accept();
        LoginActivity a = open(-1);
        // Empty fields are refused on the device with a toast.
        tap(a, "login_account_login");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, "login_account_username", name);
        tap(a, "login_account_login");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(a, "login_account_password", "wrong12345");
        tap(a, "login_account_login");
        // A wrong password brings a toast that is not one of the empty-field messages, and the
        // activity stays open.
        until(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().contains("不能为空"));
        assertFalse(a.isFinishing());
        type(a, "login_account_password", "pass123456");
        tap(a, "login_account_login");
        loggedIn(a);
        assertEquals(name, AccountFileSystem.getInstance().autoLoadUser(game).userName);
    }

    @Test
    public void registerThenBindPhonePageThenLogin() throws Exception {
        LoginActivity a = open(-1);
        tap(a, "login_account_register_layout");
        type(a, "register_account_username", name);
        type(a, "register_account_password", "pass123456");
        type(a, "register_confirm_account_password", "pass123456");
        tap(a, "register_account_register");
        // Registering without ticking the agreement is refused with a toast.
        assertEquals("请勾选以上协议", ShadowToast.getTextOfLatestToast());
        tap(a, "agreement_layout");
        tap(a, "register_account_register");
        // After registration the page moves to phone binding, and leaving it with back still
        // completes the login.
        until(() -> v(a, "bind_phone_number") != null);
        assertTrue(AccountManager.getInstance().canRestoreLogin(a));
        tap(a, "account_back");
        loggedIn(a);
    }

    @Test
    public void phoneSmsLogin() throws Exception {
        server.addUser(name, "pass123456", "13800000002");
        accept();
        LoginActivity a = open(-1);
        tap(a, "phone_login");
        type(a, "login_account_username", "13800000002");
        tap(a, "login_get_code");
        // The button label changes once the code is sent, and the code is then read from the
        // server.
        until(() -> text(a, "login_get_code").startsWith("已发送"));
        type(a, "login_account_password", server.lastSmsCode("13800000002"));
        tap(a, "login_account_login");
        loggedIn(a);
        assertTrue(AccountManager.getInstance().canRestoreLogin(a));
    }

    @Test
    public void qrLoginShowsCodeRefreshesWhenExpiredAndLogsIn() throws Exception {
        String uid = server.addUser(name, "pass123456", "13800000003");
        server.setInit("isqrcode", 1);
        // The QR flag is read at init, so setUp runs again after the flag is set.
        setUp();
        LoginActivity a = open(-1);
        tap(a, "scan_icon");
        ImageView image = (ImageView) v(a, "qrcode_image");
        until(() -> v(a, "qrcode_view").getVisibility() == View.VISIBLE && image.getDrawable() instanceof BitmapDrawable);
        String first = server.lastQrCode();
        // Expiring the shown code on the server makes the page offer a refresh.
        server.markQrExpired(first);
        until(() -> v(a, "qrcode_refresh").getVisibility() == View.VISIBLE);
        tap(a, "qrcode_refresh");
        // A refresh fetches a new code and hides the refresh control again.
        until(() -> !first.equals(server.lastQrCode()) && v(a, "qrcode_refresh").getVisibility() != View.VISIBLE);
        // Confirming the new code for the user on the server completes the login with no typing.
        server.markQrConfirmed(server.lastQrCode(), uid);
        loggedIn(a);
        server.setInit("isqrcode", 0);
    }

    @Test
    public void savedAccountPickerLogsInOrSwitches() throws Exception {
        server.addUser(name, "pass123456", "13800000004");
        loginOnce(name);
        Session s = AccountFileSystem.getInstance().autoLoadUser(game);
        s.autoLogin = 0;
        AccountFileSystem.getInstance().syncSaveUserData(game, s);
        accept();
        LoginActivity a = open(-1);
        // From the saved-account page, switch_login leads to the password form, whose account
        // selector opens the stored list.
        tap(a, "switch_login");
        assertNotNull(v(a, "login_account_password"));
        tap(a, "account_select_layout");
        ListView list = (ListView) v(a, "account_listview");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        loggedIn(a);
    }

    @Test
    public void forgotPasswordGetsCodeTwiceAndResets() throws Exception {
        server.addUser(name, "pass123456", "13800000005");
        accept();
        LoginActivity a = open(-1);
        tap(a, "login_account_forget_password");
        type(a, "register_phone_number", "13800000005");
        tap(a, "find_account_password_get_code");
        until(() -> text(a, "find_account_password_get_code").startsWith("已发送"));
        // After 61 seconds of looper time the countdown has ended and the label shows its idle
        // text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(a, "find_account_password_get_code"));
        // the button keeps its action after a countdown
        tap(a, "find_account_password_get_code");
        until(() -> text(a, "find_account_password_get_code").startsWith("已发送"));
        type(a, "register_phone_code", server.lastSmsCode("13800000005"));
        type(a, "register_account_password", "newpass789");
        tap(a, "forget_phone_password");
        // A successful reset returns to the login page, where the new password works.
        until(() -> v(a, "login_account_login") != null);
        type(a, "login_account_username", name);
        type(a, "login_account_password", "newpass789");
        tap(a, "login_account_login");
        loggedIn(a);
    }

    @Test
    public void bindPhone() throws Exception {
        server.addUser(name, "pass123456", null);
        loginOnce(name);
        LoginActivity a = open(42);
        type(a, "bind_phone_number", "13800000006");
        tap(a, "bind_phone_get_code");
        until(() -> server.lastSmsCode("13800000006") != null);
        type(a, "bind_phone_code", server.lastSmsCode("13800000006"));
        tap(a, "account_bind_phone");
        // The activity finishes once the phone is bound, and the session then shows the new
        // number.
        until(a::isFinishing);
        Session s = AccountManager.getInstance().getSession();
        assertTrue(s.hasPhone);
        assertEquals("13800000006", s.mobile);
    }

    @Test
    public void smsVerificationAfterLoginThatNeedsIt() throws Exception {
        String uid = server.addUser(name, "pass123456", "13800000007");
        // With the server's flag set, a correct password leads to the verification page, which
        // shows the account's phone number.
        server.setNeedSmsVerify(uid, true);
        accept();
        LoginActivity a = open(-1);
        type(a, "login_account_username", name);
        type(a, "login_account_password", "pass123456");
        tap(a, "login_account_login");
        until(() -> v(a, "verify_phone_code") != null);
        assertEquals("13800000007", text(a, "verify_phone_number"));
        tap(a, "verify_phone_get_code");
        until(() -> server.lastSmsCode("13800000007") != null);
        type(a, "verify_phone_code", server.lastSmsCode("13800000007"));
        tap(a, "account_verify_phone");
        loggedIn(a);
    }

    @Test
    public void verifyPageBackShowsTheAccountPageWhoseStartFinishesTheLogin() throws Exception {
        server.addUser(name, "pass123456", "13800000009");
        loginOnce(name);
        LoginActivity a = open(90);
        // pageId 90 opens the verification page; tap requires a shown view, so performClick is
        // used here.
        v(a, "account_back").performClick();   // the page keeps its back control hidden
        assertEquals("继续游戏", text(a, "account_start_game"));
        // Ticking account_no_toast_chick before starting the game sets hideBindPhone to 1 in the
        // session.
        tap(a, "account_no_toast_chick");
        tap(a, "account_start_game");
        assertTrue(a.isFinishing());
        assertEquals(1, AccountManager.getInstance().getSession().hideBindPhone);
    }

    @Test
    public void consentGateAndAgreementPages() throws Exception {
        server.addUser(name, "pass123456", "13800000008");
        LoginActivity a = open(-1);
        assertFalse(((CheckBox) v(a, "register_accept_agreement")).isChecked());
        // Without consent, this tap opens the agreement prompt, and cancelling it returns to the
        // login page.
        tap(a, "wx_login");
        tap(a, "agreement_cancel");
        type(a, "login_account_username", name);
        type(a, "login_account_password", "pass123456");
        tap(a, "login_account_login");
        tap(a, "show_agreement");
        assertEquals("用户协议", text(a, "agreement_title"));
        assertFalse(text(a, "agreement_content").isEmpty());
        // Back from the agreement page returns to the prompt, and cancelling there leaves consent
        // off.
        tap(a, "account_back");
        tap(a, "agreement_cancel");
        assertNotNull(v(a, "login_account_login"));
        assertFalse(AccountManager.getInstance().isAgreementAccepted(a));
        tap(a, "privacy_policy");
        assertEquals("隐私政策", text(a, "agreement_title"));
        tap(a, "account_back");
        tap(a, "login_account_login");
        // Confirming records consent and carries on with the password login that opened the
        // prompt.
        tap(a, "agreement_confirm");
        assertTrue(AccountManager.getInstance().isAgreementAccepted(a));
        loggedIn(a);
    }

    @Test
    public void backKeyOnConsentForgetsItsOrigin() {
        LoginActivity a = open(-1);
        tap(a, "login_account_login");
        // Back closes the prompt that was opened from the password page. Confirming the next
        // prompt, opened from the phone page, continues there, so the empty-number toast appears.
        a.onBackPressed();
        tap(a, "phone_login");
        tap(a, "login_account_login");
        tap(a, "agreement_confirm");
        assertNotNull(v(a, "switch_login"));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportQqIsCopied() {
        LoginActivity a = open(-1);
        String shown = text(a, "ld_login_account_version_tv");
        assertTrue(shown.startsWith("客服QQ："));
        tap(a, "ld_login_account_version_tv");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first five characters are the label, so only the number after them is copied.
        assertEquals(shown.substring(5), cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void wechatWithoutTheAccountAppOffersDownload() throws Exception {
        accept();
        LoginActivity a = open(-1);
        tap(a, "wx_login");
        // The tap leads to a progress-type dialog instead of a login, no code reaches the game,
        // and the dialog's cancel button closes it.
        until(() -> ShadowDialog.getLatestDialog() instanceof LoginProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(gameCodes.isEmpty());
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(a.getResources().getIdentifier("cancel_btn", "id", a.getPackageName())).performClick();
        assertFalse(prompt.isShowing());
    }
}
