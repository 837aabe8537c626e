/*
 * Exercises AccountApiImpl one request at a time against the AccountServer from Hosts.account():
 * init, logins by password, SMS and QR code, registration, password and phone changes, real-name
 * checks, WX/QQ binding, user-centre queries, gift codes, avatar upload and account cancellation.
 * The singleton is cleared by reflection before and after each test so every test gets a new
 * instance. Each asynchronous call records its answer in an R holder, and waitFor polls until its
 * code is set; loginAs and smsCode wrap the common init-login and verification-code steps. It also
 * checks reply parsing in LoginResult and RegResult, and the ProviderUtils account list against an
 * in-process ContentProvider.
 */
package com.ld.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ld.sdk.testing.Hosts.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.ImageUploadManager;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.GameInfoResult;
import com.ld.sdk.account.api.result.LoginResult;
import com.ld.sdk.account.api.result.RegResult;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.testing.Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.AccountServer;

/** The account requests through AccountApiImpl, against the account stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiImplTest {
    /**
     * An 18-character card number that the real-name test registers on the server with a matching
     * name.
     */
    private static final String ID = "110105199003071239";
    private AccountServer server;
    private Activity ctx;
    private AccountApiImpl api;
    private String name;

    /** Answer of one request: code, message and an optional value. */
    private static class R {
        /**
         * Boxed so that null means no answer yet; waitFor relies on this.
         */
        Integer code;
        String msg;
        Object value;

        void set(int c, String m, Object v) {
            code = c;
            msg = m;
            value = v;
        }
    }

    @After
    public void fresh() throws Exception {
        Field f = AccountApiImpl.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Also run before each test, so a test starts clean even if an earlier one failed before
        // its @After.
        fresh();
        server = Hosts.account();
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
        api = AccountApiImpl.getInstance();
        UserDataBase.getInstance(ctx).deleteAllModels();
        // The nanosecond clock modulo 100000000 gives up to eight digits, e.g. "acct12345678", so
        // runs do not clash on a server that keeps users.
        name = "acct" + System.nanoTime() % 100000000;
    }


    private static R waitFor(R r) throws Exception {
        // Polls until a callback has stored a code; a callback that never fires leaves this
        // waiting.
        until(() -> r.code != null);
        return r;
    }

    private InitInfo info(String secret, String gameId) {
        InitInfo info = new InitInfo();
        info.appSecret = secret;
        info.gameId = gameId;
        info.channel = "1";
        info.sunChannel = "2";
        return info;
    }

    private R init(InitInfo info) throws Exception {
        R r = new R();
        api.init(ctx, info, (c, m) -> r.set(c, m, null));
        return waitFor(r);
    }

    private R login(LoginInfo info) throws Exception {
        R r = new R();
        api.login(info, (c, m, s) -> r.set(c, m, s));
        return waitFor(r);
    }

    /**
     * Needs init with secret "secret" and game id 1001 to answer 1000 before the login; a failed
     * login shows the server message in the assertion.
     */
    private Session loginAs(String user, String password) throws Exception {
        assertEquals(1000, (int) init(info("secret", "1001")).code);
        LoginInfo info = new LoginInfo();
        info.loginmode = "username";
        info.username = user;
        info.password = password;
        R r = login(info);
        assertEquals(r.msg, 1000, (int) r.code);
        return (Session) r.value;
    }

    private String smsCode(String phone, VerifyCodeType type) throws Exception {
        R r = new R();
        api.waitCode(phone, type, (c, m, code) -> r.set(c, m, code));
        assertEquals(1000, (int) waitFor(r).code);
        // The code the SDK reports must be the one the server recorded for that phone, so tests
        // can submit it.
        assertEquals(server.lastSmsCode(phone), r.value);
        return (String) r.value;
    }

    private interface Call {
        void run(R r);
    }

    private static R call(Call c) throws Exception {
        R r = new R();
        c.run(r);
        return waitFor(r);
    }

    @Test
    public void initChecksSecretAndIdsThenAnswersOnce() throws Exception {
        // A null secret fails with 1004 before any meta-data is consulted.
        assertEquals(1004, (int) init(info(null, "1001")).code);
        Bundle meta = new Bundle();
        meta.putString("CHANNEL_ID", "1");
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData = meta;
        // With no game id in the InitInfo and only CHANNEL_ID in the meta-data, init fails with
        // 2000 and stays uninitialised.
        assertEquals(2000, (int) init(info("secret", null)).code);
        assertFalse(api.isInit());
        meta.putString("LD_GAME_ID", "77");
        meta.putString("SUN_CHANNEL_ID", "2");
        // Once LD_GAME_ID is in the meta-data, init takes the game id from it, which is why
        // getGameId gives "77".
        R ok = init(info("secret", null));
        assertEquals(ok.msg, 1000, (int) ok.code);
        assertEquals("77", api.getGameId());
        assertTrue(api.isInit());
        assertNotNull(api.getInitResult());
        R again = new R();
        // After a successful init a second call answers 1000 at once, even with null secret and
        // ids: the assertion follows without waitFor.
        api.init(ctx, info(null, null), (c, m) -> again.set(c, m, null));
        assertEquals(1000, (int) again.code);
    }

    @Test
    public void passwordLoginSavesSessionAndWrongPasswordGivesServerMessage() throws Exception {
        String uid = server.addUser(name, "pass123456", null);
        Session s = loginAs(name, "pass123456");
        assertEquals(uid, s.sessionId);
        assertEquals(server.tokenOf(uid), s.loginInfo);
        assertNotNull(s.sign);
        assertTrue(api.isLogin());
        // A password login also stores the account for auto-login, with autoLogin 1 and the same
        // token.
        Session saved = AccountFileSystem.getInstance().autoLoadUser(ctx);
        assertEquals(name, saved.userName);
        assertEquals(1, saved.autoLogin);
        assertEquals(s.loginInfo, saved.loginInfo);
        assertEquals(1, AccountFileSystem.getInstance().getUserAccountList(ctx).size());

        LoginInfo bad = new LoginInfo();
        bad.loginmode = "username";
        bad.username = name;
        bad.password = "wrong12345";
        R r = login(bad);
        assertEquals(1001, (int) r.code);
        // A wrong password answers 1001, passes the server's message through and gives no session.
        assertEquals("账号或密码错误", r.msg);
        assertNull(r.value);
    }

    @Test
    public void phoneLoginWithSmsCode() throws Exception {
        String uid = server.addUser(name, "pass123456", "13800001111");
        assertEquals(1000, (int) init(info("secret", "1001")).code);
        LoginInfo info = new LoginInfo();
        info.loginmode = "phone";
        info.phone = "13800001111";
        // The SMS code must be requested with the phone-login type before login mode "phone" can
        // use it as auth.
        info.auth = smsCode(info.phone, VerifyCodeType.TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS);
        R r = login(info);
        assertEquals(r.msg, 1000, (int) r.code);
        assertEquals(uid, ((Session) r.value).sessionId);
        assertTrue(((Session) r.value).hasPhone);
    }

    @Test
    public void registerCreatesAccountWithoutLogin() throws Exception {
        assertEquals(1000, (int) init(info("secret", "1001")).code);
        AccountInfo info = new AccountInfo();
        info.userName = name;
        info.password = "pass123456";
        info.confirmNewPwd = "pass123456";
        R r = call(x -> api.registerAccount(info, (c, m) -> x.set(c, m, null)));
        assertEquals(r.msg, 1000, (int) r.code);
        assertNotNull(server.uidOf(name));
        assertFalse(api.isLogin());
        // A second registration with the same name fails with 1001; registration never logs in.
        R again = call(x -> api.registerAccount(info, (c, m) -> x.set(c, m, null)));
        assertEquals(1001, (int) again.code);
    }

    @Test
    public void findPasswordBySms() throws Exception {
        String uid = server.addUser(name, "pass123456", "13800002222");
        assertEquals(1000, (int) init(info("secret", "1001")).code);
        AccountInfo info = new AccountInfo();
        info.phone = "13800002222";
        info.password = "newpass789";
        info.verifyCode = smsCode(info.phone, VerifyCodeType.TYPE_FIND_PASSWORD_CODE);
        R r = call(x -> api.findPassword(info, (c, m) -> x.set(c, m, null)));
        assertEquals(r.msg, 1000, (int) r.code);
        assertEquals("newpass789", server.passwordOf(uid));
    }

    @Test
    public void bindPhoneMarksSession() throws Exception {
        server.addUser(name, "pass123456", null);
        Session s = loginAs(name, "pass123456");
        assertFalse(s.hasPhone);
        AccountInfo info = new AccountInfo();
        info.phone = "13800003333";
        // Binding needs a code requested with the bind-phone type; success updates the current
        // session and the server record.
        info.verifyCode = smsCode(info.phone, VerifyCodeType.TYPE_BANG_PHONE_CODE);
        R r = call(x -> api.bindPhone(info, (c, m) -> x.set(c, m, null)));
        assertEquals(r.msg, 1000, (int) r.code);
        assertTrue(api.getCurSession().hasPhone);
        assertEquals("13800003333", api.getCurSession().mobile);
        assertEquals("13800003333", server.userData(s.sessionId).get("phone"));
    }

    @Test
    public void modifyPasswordSavesNewToken() throws Exception {
        String uid = server.addUser(name, "pass123456", null);
        Session s = loginAs(name, "pass123456");
        String oldToken = s.loginInfo;
        AccountInfo info = new AccountInfo();
        info.oldPassword = "pass123456";
        info.password = "newpass789";
        info.confirmNewPwd = "newpass789";
        R r = call(x -> api.modifyPwdByOldPwd(info, (c, m) -> x.set(c, m, null)));
        assertEquals(r.msg, 1000, (int) r.code);
        // The password change gives a new token, copied into both the live session and the stored
        // auto-login account.
        assertNotEquals(oldToken, api.getCurSession().loginInfo);
        assertEquals(server.tokenOf(uid), api.getCurSession().loginInfo);
        assertEquals(server.tokenOf(uid), AccountFileSystem.getInstance().autoLoadUser(ctx).loginInfo);
    }

    @Test
    public void verifyIdCardGivesAuthStatus() throws Exception {
        server.addIdentity(ID, "张三");
        server.addUser(name, "pass123456", null);
        loginAs(name, "pass123456");
        AccountInfo info = new AccountInfo();
        info.card = ID;
        info.realName = "李四";
        // verifyIdCard reports a status as its code: 4 for a known card with the wrong name, 2 for
        // an unknown card, 1 for a match.
        assertEquals(4, (int) call(x -> api.verifyIdCard(info, (c, m) -> x.set(c, m, null))).code);
        info.card = "440304198511204567";
        assertEquals(2, (int) call(x -> api.verifyIdCard(info, (c, m) -> x.set(c, m, null))).code);
        info.card = ID;
        info.realName = "张三";
        assertEquals(1, (int) call(x -> api.verifyIdCard(info, (c, m) -> x.set(c, m, null))).code);
        assertEquals(ID, api.getCurSession().cardId);
        // A match also fills the session's card id, adult flag and authstatus 1.
        assertTrue(api.getCurSession().isAdult);
        assertEquals(1, api.getCurSession().authstatus);
        info.card = "110105199003071230";
        // The same number with a different last character fails with 1004.
        assertEquals(1004, (int) call(x -> api.verifyIdCard(info, (c, m) -> x.set(c, m, null))).code);
    }

    @Test
    public void logoutTellsListenerAndClearsAutoLogin() throws Exception {
        String uid = server.addUser(name, "pass123456", null);
        assertEquals(1000, (int) init(info("secret", "1001")).code);
        LoginInfo info = new LoginInfo();
        info.loginmode = "username";
        info.username = name;
        info.password = "pass123456";
        List<Integer> codes = new ArrayList<>();
        api.login(info, (c, m, s) -> codes.add(c));
        until(() -> codes.contains(1000));
        // logoutPage reports its argument to the login listener, so the list holds 1000 then 2.
        api.logoutPage(2);
        assertEquals(2, (int) codes.get(1));
        assertFalse(api.isLogin());
        assertEquals(0, AccountFileSystem.getInstance().autoLoadUser(ctx).autoLogin);
        // The offline state reaches the server asynchronously, so the test waits for it.
        until(() -> Boolean.FALSE.equals(server.userData(uid).get("online")));
        // A second logout while logged out does not call the listener again, so the list stays at
        // two codes.
        api.logoutPage(2);
        assertEquals(2, codes.size());
    }

    @Test
    public void cancelAccountAfterSmsCheck() throws Exception {
        String uid = server.addUser(name, "pass123456", "13800004444");
        loginAs(name, "pass123456");
        String code = smsCode("13800004444", VerifyCodeType.TYPE_LOGOFF_ACCOUNT);
        // A wrong code answers 1001; only the verified code lets tovoidUser mark the account
        // cancelled.
        assertEquals(1001, (int) call(x -> api.cancelAccountVerify("13800004444", "000000", (c, m) -> x.set(c, m, null))).code);
        assertEquals(1000, (int) call(x -> api.cancelAccountVerify("13800004444", code, (c, m) -> x.set(c, m, null))).code);
        assertEquals(1000, (int) call(x -> api.tovoidUser((c, m) -> x.set(c, m, null))).code);
        assertEquals(true, server.userData(uid).get("cancelled"));
    }

    @Test
    public void bindAndUnbindWxQqBits() throws Exception {
        server.addUser(name, "pass123456", null);
        loginAs(name, "pass123456");
        assertEquals(1000, (int) call(x -> api.bindWX("wxtoken", "wx-" + name, (c, m) -> x.set(c, m, null))).code);
        assertEquals(1000, (int) call(x -> api.bindQQ("qqtoken", "qq-" + name, "7200", (c, m) -> x.set(c, m, null))).code);
        // Logging in again reads the bind flags from the server: WX and QQ together give 3.
        Session s = loginAs(name, "pass123456");
        assertEquals(3, s.isbindwxqq);
        assertEquals(1000, (int) call(x -> api.unBindQQWX("WX", (c, m) -> x.set(c, m, null))).code);
        // Unbinding WX leaves 2 and unbinding QQ then leaves 0, so WX is bit 1 and QQ bit 2.
        assertEquals(2, api.getCurSession().isbindwxqq);
        assertEquals(1000, (int) call(x -> api.unBindQQWX("QQ", (c, m) -> x.set(c, m, null))).code);
        assertEquals(0, api.getCurSession().isbindwxqq);
    }

    @Test
    public void userCentreQueries() throws Exception {
        String uid = server.addUser(name, "pass123456", null);
        server.setVipLevel(uid, 2);
        server.setCoins(uid, 500, 30);
        // A type-4 message is seeded next to a type-2 one; only the type-2 message comes back from
        // getMsgList.
        server.addMessage(uid, 4, "hidden", "x");
        server.addMessage(uid, 2, "活动", "y");
        server.addCoupon(uid, "满减券", "10", "100");
        loginAs(name, "pass123456");

        R vip = call(x -> api.getVipInfo(v -> x.set(0, null, v)));
        assertFalse(((VipInfo) vip.value).vipup.isEmpty());
        R birthday = call(x -> api.getBirthday((d, stat) -> x.set(stat, d, null)));
        assertEquals(0, (int) birthday.code);
        R msgs = call(x -> api.getMsgList(new AccountApiImpl.AccountMsgListCallback() {
            public void onSuccess(List<AccountMsgInfo> list) {
                x.set(0, null, list);
            }

            public void onFailed(String code, String errMsg) {
                x.set(Integer.parseInt(code), errMsg, null);
            }
        }));
        List<?> list = (List<?>) msgs.value;
        assertEquals(1, list.size());
        assertEquals(2, ((AccountMsgInfo) list.get(0)).msgType);
        R coupons = call(x -> api.getMyCoupon(i -> x.set(0, null, i)));
        assertEquals("满减券", ((CouponResultInfo) coupons.value).list.get(0).name);
        // getLdBitNum hands back coins and score as strings, stored here in msg and value: 500 and
        // 30 from setCoins.
        R coins = call(x -> api.getLdBitNum((c, m, num, score, st, disc, charge) -> x.set(c, num, score)));
        assertEquals(1000, (int) coins.code);
        assertEquals("500", coins.msg);
        assertEquals("30", coins.value);
        GameInfo game = new GameInfo();
        game.serverId = "s1";
        game.roleName = "hero";
        // entry_game answers 0 and stores the role on the server under "role".
        assertEquals(0, (int) call(x -> api.entry_game(game, (c, m) -> x.set(c, m, null))).code);
        assertEquals("hero", ((java.util.Map<?, ?>) server.userData(uid).get("role")).get("roleName"));
    }

    @Test
    public void giftCodeClaimedOnce() throws Exception {
        server.addUser(name, "pass123456", null);
        loginAs(name, "pass123456");
        R gifts = call(x -> api.getGiftData(0, g -> x.set(0, null, g)));
        String id = ((GameInfoResult) gifts.value).giftBagItems.get(0).packageId;
        R first = call(x -> api.receivePackageCode(id, "1", "", (c, m, code) -> x.set(c, m, code)));
        assertEquals(200, (int) first.code);
        assertTrue(((String) first.value).startsWith("LD"));
        // A second claim of the same package fails with a non-200 code and an empty code string.
        R second = call(x -> api.receivePackageCode(id, "1", "", (c, m, code) -> x.set(c, m, code)));
        assertNotEquals(200, (int) second.code);
        assertEquals("", second.value);

        // auto-init: before the init answer arrives there is no store game id for gid 0
        fresh();
        api = AccountApiImpl.getInstance();
        InitInfo auto = info("secret", "1001");
        auto.isAutoInit = true;
        // With isAutoInit the init request is still outstanding when getGiftData runs, so the gift
        // query answers null.
        api.init(ctx, auto, (c, m) -> { });
        assertNull(call(x -> api.getGiftData(0, g -> x.set(0, null, g))).value);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarUploadIsCompressedStoredAndSubmitted() throws Exception {
        String uid = server.addUser(name, "pass123456", null);
        loginAs(name, "pass123456");
        ImageUploadManager.getInstance().cancelTask();   // a screen closing before any upload
        // a photo of a few MB (the native decoder reads it through java.io, opened in surefire's argLine),
        // a gradient with fine grain that the upload shrinks below its limit
        int[] photo = new int[3000 * 2250];
        Random random = new Random(1);
        for (int i = 0; i < photo.length; i++) {
            // Red and green rise with the column from 0 to 199 plus grain of 0 to 15, e.g. column
            // 1500 gives 100 plus noise, so every value fits in a byte.
            int v = (i % 3000) * 200 / 3000 + random.nextInt(16);
            // Blue rises with the row: row 1125 gives 1125*200/2250 = 100. Shifts bind tighter
            // than |, so each channel lands in its own byte.
            photo[i] = 0xff000000 | v << 16 | v << 8 | (i / 3000) * 200 / 2250;
        }
        Bitmap bitmap = Bitmap.createBitmap(photo, 3000, 2250, Bitmap.Config.ARGB_8888);
        File src = new File(ctx.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(src)) {
            // Quality 100 keeps the source large, so the later size check proves the upload
            // recompressed it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        R r = call(x -> ImageUploadManager.getInstance().onAvatarImageUpload(src.getPath(), null, (c, m) -> x.set(c, m, null)));
        assertEquals(r.msg, 1000, (int) r.code);
        String url = api.getCurSession().avatarUrl;
        assertEquals(url, server.userData(uid).get("portraiturl"));
        // The stored object path is ldstore/ followed by the URL from "appimg/" on, under
        // Hosts.ossDir().
        File stored = new File(Hosts.ossDir(), "ldstore/" + url.substring(url.indexOf("appimg/")));
        assertTrue(stored.getPath(), stored.exists());
        // The stored file must be a .jpg and smaller than the source.
        assertTrue(stored.getName().endsWith(".jpg") && stored.length() < src.length());
    }

    @Test
    public void qrLoginPollsLastCodeAndCancelledLoginStaysSilent() throws Exception {
        String uid = server.addUser(name, "pass123456", null);
        assertEquals(1000, (int) init(info("secret", "1001")).code);
        R qr = call(x -> api.getLoginQRCode((c, m) -> x.set(c, m, null)));
        assertEquals(server.lastQrCode(), qr.msg);
        R idle = new R();
        // Polling with false never answers here: idle.code is still null after the confirmed login
        // below.
        api.qrCodeLoginQRCode((c, m, s) -> idle.set(c, m, s), false);
        // Before the code is confirmed on the server, a poll answers 22.
        assertEquals(22, (int) call(x -> api.qrCodeLoginQRCode((c, m, s) -> x.set(c, m, s), true)).code);
        server.markQrConfirmed(qr.msg, uid);
        // Once markQrConfirmed has run, a poll logs in as that user.
        R ok = call(x -> api.qrCodeLoginQRCode((c, m, s) -> x.set(c, m, s), true));
        assertEquals(1000, (int) ok.code);
        assertEquals(uid, ((Session) ok.value).sessionId);
        assertNull(idle.code);

        api.logoutPage(89);
        LoginInfo info = new LoginInfo();
        info.loginmode = "username";
        info.username = name;
        info.password = "pass123456";
        R cancelled = new R();
        api.login(info, (c, m, s) -> cancelled.set(c, m, s));
        // Cancelling right after login must keep the callback from firing, even after half a
        // second and a drained main looper.
        api.cancelLogin();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(cancelled.code);
    }

    @Test
    public void unreachableServerGivesNetworkError() throws Exception {
        server.addUser(name, "pass123456", null);
        assertEquals(1000, (int) init(info("secret", "1001")).code);
        String base = ApiConfig.getInstance().getBaseUrl();
        // Port 1 on loopback refuses connections; the login answers 1001 and stays logged out. The
        // finally restores the base URL for later tests.
        ApiConfig.getInstance().setBaseUrl("http://127.0.0.1:1");
        try {
            LoginInfo info = new LoginInfo();
            info.loginmode = "username";
            info.username = name;
            info.password = "pass123456";
            R r = login(info);
            assertEquals(1001, (int) r.code);
            assertFalse(api.isLogin());
        } finally {
            ApiConfig.getInstance().setBaseUrl(base);
        }
    }

    @Test
    public void repliesWithoutANumericTypeOrPhoneFlagGiveStatusMinusOne() {
        // A non-numeric type gives status -1, and so does type 200 without a phone flag.
        assertEquals(-1, LoginResult.parseJson("{login:{type:'x',info:'no'}}").status);
        assertEquals(-1, LoginResult.parseJson("{login:{type:'200',uid:'1',token:'t',vipLevel:'0',charge_total_amount:'0'}}").status);
        // The three register parsers give -1 for a missing, empty or non-numeric type.
        assertEquals(-1, RegResult.parseJson_fast("{register:{info:'no'}}").status);
        assertEquals(-1, RegResult.parseJson_username("{register:{type:''}}", "u", "p").status);
        assertEquals(-1, RegResult.parseJson_phone("{register:{type:'x'}}", "13800000000", "p").status);
    }

    /** The account app's shared list, kept as its content provider keeps it. */
    public static class SharedAccounts extends ContentProvider {
        /**
         * One string holds the whole shared list; it is null until the first write.
         */
        private String stored;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            // WRITE replaces the stored string; any other method returns it under "user_info".
            if (ProviderUtils.WRITE.equals(method)) stored = arg;
            else answer.putString("user_info", stored);
            return answer;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void sharedAccountListKeepsTheOthersWhenOneIsDeleted() {
        // Registers the provider under ProviderUtils.LD_STORE_PROVIDER_NAME so ProviderUtils
        // reaches it.
        Robolectric.setupContentProvider(SharedAccounts.class, ProviderUtils.LD_STORE_PROVIDER_NAME);
        for (String user : new String[]{"first", "second"}) {
            PublicUserInfo info = new PublicUserInfo();
            info.username = user;
            info.login_info = "t" + user;
            assertTrue(ProviderUtils.updateUserInfo(ctx, info));
        }
        // After deleting "first" the list read back holds only "second".
        assertTrue(ProviderUtils.deleteUserInfo(ctx, "first"));
        List<PublicUserInfo> left = ProviderUtils.getUserInfo(ctx);
        assertEquals(1, left.size());
        assertEquals("second", left.get(0).username);
    }
}
