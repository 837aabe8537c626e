/*
 * Drives the public calls a game makes on LdSdkManger against the shared account server: init, the
 * login view, silent login, enterGame, user info and ID checks, the float ball and the prompts
 * that follow a login. Each test starts from a reset SDK and an empty local user database, so any
 * saved session comes from savedUser within that test. Callbacks add readable lines to results,
 * and tests wait on them with until, or use settle where a call must give no callback at all.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ld.sdk.testing.Hosts.until;
import static com.ld.sdk.testing.Hosts.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.ui.dialog.BirthdayDialog;
import com.ld.sdk.account.ui.dialog.UpdateDialog;
import com.ld.sdk.account.ui.dialog.VipUpgradeDialog;
import com.ld.sdk.account.ui.floatview.FlyingBall;
import com.ld.sdk.common.util.ResourceHelper;
import com.ld.sdk.testing.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.AccountServer;

/** The game-facing calls of LdSdkManger, as a game makes them, against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LdSdkMangerTest {
    private AccountServer server;
    private Activity game;
    private final List<String> results = new ArrayList<>();
    private String uid;

    @Before
    public void setUp() throws Exception {
        // The activity is built and settled before the SDK singletons are reset, so the work its
        // creation posted has already run.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        settle();
        // A fresh game process: the SDK's singletons start empty.
        Hosts.freshSdk();
        server = Hosts.account();
        server.setInit("isupdate", 0);
        // Removes users saved on the device by earlier tests, which silentLogin could otherwise
        // restore.
        UserDataBase.getInstance(game).deleteAllModels();
    }


    private LdInfo info(String secret) {
        LdInfo info = new LdInfo();
        info.gameId = "1688";
        info.channel = "1";
        info.sunChannel = "2";
        info.appSecret = secret;
        return info;
    }

    private void init(String secret) throws Exception {
        results.clear();
        // results is cleared first so the wait ends on this init's answer: "init 0" on success,
        // "init 1" when the secret is empty.
        LdSdkManger.getInstance().init(game, info(secret), (code, msg) -> results.add("init " + code));
        until(() -> !results.isEmpty());
    }

    /** A user who logged in here before: the saved auto-login session silentLogin restores. */
    private void savedUser() throws Exception {
        String name = "pl" + System.nanoTime() % 10000000;
        // addUser returns the uid that the game-facing callbacks report.
        uid = server.addUser(name, "pass1234", null);
        LoginInfo li = new LoginInfo();
        li.loginmode = "username";
        li.username = name;
        li.password = "pass1234";
        final int[] code = {-1};
        AccountApiImpl.getInstance().login(li, (c, m, s) -> code[0] = c);
        until(() -> code[0] != -1);
        // The account API answers 1000 on success, while the game-facing calls answer 0.
        assertEquals(1000, code[0]);
    }

    /** init, then the game's silent login; returns the game's login callback line. */
    private String loginGame() throws Exception {
        if (!LdSdkManger.getInstance().isInit()) init("secret");
        savedUser();
        results.clear();
        // The line keeps the code, the sid and only whether a sign was present, because the sign
        // changes with each login.
        LdSdkManger.getInstance().silentLogin(game, (code, sid, ts, sign, msg) -> results.add(code + " " + sid + " " + !sign.isEmpty()));
        until(() -> !results.isEmpty());
        return results.get(0);
    }

    /** area and birth date, a sequence number unique on the shared stand-in, and the ID check character */
    private static String card(String d) {
        // Three digits from the microsecond clock turn the 14-digit prefix into 17 digits. Each
        // digit times its weight is summed, and the sum modulo 11 picks the check character from
        // the table: 0 gives '1', 2 gives 'X' and 10 gives '2'.
        d += String.format("%03d", (int) (System.nanoTime() / 1000 % 1000));
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (d.charAt(i) - '0') * w[i];
        return d + "10X98765432".charAt(sum % 11);
    }

    private Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void initAnswersZeroAndHandsTheGameIdsOnOrOneWithoutSecret() throws Exception {
        init("");
        assertEquals("init 1", results.get(0));
        assertFalse(LdSdkManger.getInstance().isInit());

        // DoRelease clears the failed state, so the second init starts from a released SDK.
        LdSdkManger.getInstance().DoRelease(game);
        results.clear();
        init("secret");
        // the stand-in answers 2000 unless gameid/channel/sunchannel reach it
        assertEquals("init 0", results.get(0));
        assertTrue(LdSdkManger.getInstance().isInit());
        assertEquals("1688", AccountApiImpl.getInstance().getGameId());
        assertEquals("2", AccountApiImpl.getInstance().getSunChannelId());
        assertEquals("secret", LdSdkManger.getInstance().getAppSecret());
    }

    @Test
    public void showLoginViewBeforeInitEndsReRunsInitThenStartsLoginActivity() throws Exception {
        LdSdkManger.getInstance().init(game, info("secret"), (code, msg) -> results.add("init " + code));
        // showLoginView is called while init is still running; a progress dialog shows at once,
        // and the login activity starts only after init ends.
        LdSdkManger.getInstance().showLoginView(game, (code, sid, ts, sign, msg) -> results.add("login " + code));
        Dialog progress = latestDialog();
        assertTrue(progress.isShowing());
        until(() -> LdSdkManger.getInstance().isInit());
        settle();
        assertFalse(progress.isShowing());
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The login callback has not fired yet; only init's answer is recorded.
        assertEquals("[init 0]", results.toString());
    }

    @Test
    public void showLoginViewWithFailingInitAnswersOne() throws Exception {
        final String[] msg = {null};
        LdSdkManger.getInstance().init(game, info(""), (code, m) -> { });
        // When init fails, showLoginView answers code 1 with a null sid and an error message, and
        // it starts no activity.
        LdSdkManger.getInstance().showLoginView(game, (code, sid, ts, sign, m) -> msg[0] = code + " " + sid + " " + m);
        until(() -> msg[0] != null);
        assertEquals("1 null 初始化异常, 无法登陆", msg[0]);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void showLoginViewOffersTheUpdateInsteadOfLogin() throws Exception {
        // The account server reports an update on init; the finally block switches it off again
        // because later tests share the server.
        server.setUpdate(999999, "http://127.0.0.1:1/game.apk");
        try {
            init("secret");
            LdSdkManger.getInstance().showLoginView(game, (code, sid, ts, sign, m) -> results.add("login " + code));
            assertTrue(latestDialog() instanceof UpdateDialog);
            assertTrue(latestDialog().isShowing());
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            server.setInit("isupdate", 0);
        }
    }

    @Test
    public void silentLoginAnswersZeroWithTheSavedAutoLoginSessionOnly() throws Exception {
        init("secret");
        results.clear();
        // With no saved session, silentLogin gives no callback at all, and settle lets the test
        // see that.
        LdSdkManger.getInstance().silentLogin(game, (code, sid, ts, sign, msg) -> results.add("login " + code));
        settle();
        assertTrue(results.isEmpty());

        String line = loginGame();
        assertEquals("0 " + uid + " true", line);
        assertTrue(LdSdkManger.getInstance().isLogin());

        // a user who logged out (autoLogin 0) is not restored
        AccountApiImpl.getInstance().logoutPage(2);
        results.clear();
        LdSdkManger.getInstance().silentLogin(game, (code, sid, ts, sign, msg) -> results.add("login " + code));
        settle();
        assertTrue(results.isEmpty());
        assertFalse(LdSdkManger.getInstance().isLogin());
    }

    @Test
    public void enterGameChecksUidAndLoginThenAnswersWithTheServer() throws Exception {
        init("secret");
        LdGameInfo role = new LdGameInfo();
        role.serverId = "s1";
        role.roleId = "r7";
        role.level = "12";
        role.vipLevel = 3;
        // The first call has no uid. results still holds "init 0" at index 0, so this answer sits
        // at index 1 and the not-logged-in answer at index 2; both come back at once with code 1.
        LdSdkManger.getInstance().enterGame(game, role, (code, msg) -> results.add(code + " " + msg));
        role.uid = "u1";
        LdSdkManger.getInstance().enterGame(game, role, (code, msg) -> results.add(code + " " + msg));
        assertEquals("1 参数错误！！", results.get(1));
        assertEquals("1 请先登录游戏！！", results.get(2));

        loginGame();
        results.clear();
        LdSdkManger.getInstance().enterGame(game, role, (code, msg) -> results.add(code + " " + msg));
        until(() -> !results.isEmpty());
        assertEquals("0 进入游戏成功", results.get(0));
        // The role sent by enterGame is stored on the server under the logged-in user.
        assertEquals("r7", ((java.util.Map<?, ?>) server.userData(uid).get("role")).get("roleId"));
    }

    @Test
    public void getUserInfoAndVerifyIdCardFollowTheSession() throws Exception {
        init("secret");
        assertNull(LdSdkManger.getInstance().getUserInfo());
        final List<String> verify = new ArrayList<>();
        // With no session this call only shows a toast and gives no callback.
        LdSdkManger.getInstance().verifyIdCard(game, false, (code, birthday, adult) -> verify.add(code + birthday + adult));
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());

        assertTrue(loginGame().startsWith("0 "));
        LdUserInfo user = LdSdkManger.getInstance().getUserInfo();
        assertEquals(uid, user.uid);
        assertFalse(user.isAuthenticated);
        assertEquals("", user.birthday);
        // While the card is unverified, this form of the call opens the verification window and
        // does not call back.
        LdSdkManger.getInstance().verifyIdCard((c, b, a) -> verify.add(c + b + a));
        Dialog window = latestDialog();
        assertTrue(window.isShowing());
        assertNotNull(ResourceHelper.findView(game, "ld_login_account_verify_submit", window.getWindow().getDecorView()));
        assertTrue(verify.isEmpty());
        window.dismiss();

        String card = card("65010220000101");
        // The card and name pair is registered on the server before the account API verifies it; a
        // successful verification answers 1.
        server.addIdentity(card, "张三");
        AccountInfo ai = new AccountInfo();
        ai.card = card;
        ai.realName = "张三";
        final int[] code = {-1};
        AccountApiImpl.getInstance().verifyIdCard(ai, (c, m) -> code[0] = c);
        until(() -> code[0] != -1);
        assertEquals(1, code[0]);
        verify.clear();
        // Once verified, the call answers at once with code 1, the birth date that appears in the
        // card and the adult flag.
        LdSdkManger.getInstance().verifyIdCard(true, (c, b, a) -> verify.add(c + " " + b + " " + a));
        assertEquals("[1 20000101 true]", verify.toString());
        user = LdSdkManger.getInstance().getUserInfo();
        assertTrue(user.isAuthenticated);
        assertEquals("张三", user.realName);
    }

    @Test
    public void showBingPhoneOpensLoginActivityPage42OnlyWhenLoggedIn() throws Exception {
        init("secret");
        LdSdkManger.getInstance().showBingPhone();
        assertNull(shadowOf(game).getNextStartedActivity());
        loginGame();
        LdSdkManger.getInstance().showBingPhone();
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("pageId", 0));
    }

    @Test
    public void floatBallFollowsLifecycleOpensUserCentreAndGoesOnRelease() throws Exception {
        loginGame();
        assertTrue(Hosts.ballShown(game));
        // Pausing the game hides the ball, and resuming shows it again.
        LdSdkManger.getInstance().onPause(game);
        assertFalse(Hosts.ballShown(game));
        LdSdkManger.getInstance().onResume(game);
        assertTrue(Hosts.ballShown(game));

        android.view.ViewGroup content = game.findViewById(android.R.id.content);
        // The ball is the last view added to the content frame; clicking it opens the user centre
        // and hides the ball while the centre is open.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertTrue(latestDialog() instanceof UserCenterPopupWindow);
        assertTrue(latestDialog().isShowing());
        assertFalse(Hosts.ballShown(game));

        // DoRelease removes the ball and clears the init state and the secret, and showFloatView
        // then shows nothing.
        LdSdkManger.getInstance().DoRelease(game);
        assertFalse(Hosts.ballShown(game));
        assertFalse(LdSdkManger.getInstance().isInit());
        assertEquals("", LdSdkManger.getInstance().getAppSecret());
        LdSdkManger.getInstance().showFloatView(game);
        assertFalse(Hosts.ballShown(game));
    }

    @Test
    public void postLoginChainRunsBirthdayMessagesVipThenCoupons() throws Exception {
        init("secret");
        savedUser();
        // A card whose birth date is today's month and day in 1990 makes the birthday dialog the
        // first prompt; Locale.ROOT keeps the digits ASCII so the checksum loop can read them.
        String card = card("6501021990" + new SimpleDateFormat("MMdd", Locale.ROOT).format(new Date()));
        server.addIdentity(card, "李四");
        AccountInfo ai = new AccountInfo();
        ai.card = card;
        ai.realName = "李四";
        final int[] code = {-1};
        AccountApiImpl.getInstance().verifyIdCard(ai, (c, m) -> code[0] = c);
        until(() -> code[0] != -1);
        assertEquals(1, code[0]);
        // A message, a VIP level and a coupon on the server give the later prompts something to
        // show.
        server.addMessage(uid, 3, "欢迎", "内容");
        server.setVipLevel(uid, 2);
        server.addCoupon(uid, "满减券", "500", "3000");

        LdSdkManger.getInstance().silentLogin(game, (c, sid, ts, sign, msg) -> results.add("login " + c));
        until(() -> latestDialog() instanceof BirthdayDialog);
        Hosts.assertFullWidth(latestDialog());
        // The prompts are dismissed one at a time, as a player would dismiss them.
        latestDialog().dismiss();
        // messages (one unread marks the ball), then the VIP upgrade
        until(() -> latestDialog() instanceof VipUpgradeDialog);
        assertTrue(hot());
        // The flag is cleared here, so the later check passes only if the coupons set it again.
        FlyingBall.getInstance().setHot(false);
        latestDialog().dismiss();
        // coupons come 2 s later and mark the ball
        until(() -> hot());
        assertTrue(results.contains("login 0"));
    }

    private static boolean hot() throws Exception {
        // The field is read by reflection with access checks turned off.
        Field f = FlyingBall.class.getDeclaredField("hot");
        f.setAccessible(true);
        return (Boolean) f.get(FlyingBall.getInstance());
    }
}
