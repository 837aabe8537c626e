/*
 * Robolectric tests follow the dialogs around login: notices, the real-name window and the game
 * update dialog. The game's login call starts LoginActivity, and typed credentials log in a user
 * just added to the account server. Each callback is recorded as text in codes. setUp resets the
 * SDK, clears stored users and adds a fresh user. tearDown waits for background requests.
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
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.ui.dialog.NoticeDialog;
import com.ld.sdk.account.ui.dialog.UpdateDialog;
import com.ld.sdk.common.util.ResourceHelper;
import com.ld.sdk.testing.Hosts;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.AccountServer;

/** Dialogs the SDK opens around login: notices, real name and game update. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private AccountServer server;
    private Activity game;
    private String name, uid;
    /**
     * Holds "init code" entries and "code message" entries from login. It is cleared after init,
     * so tests see only login results.
     */
    private final List<String> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Hosts.freshSdk();
        server = Hosts.account();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing UserDataBase keeps users stored by earlier tests out of this one.
        UserDataBase.getInstance(game).deleteAllModels();
        // nanoTime mod 10^7 gives at most seven digits, for example "dl1234567".
        name = "dl" + System.nanoTime() % 10000000;
        uid = server.addUser(name, "pass1234", null);
    }

    /** lets the post-login requests of a test finish before the next test resets the SDK */
    @After
    public void tearDown() throws Exception {
        settle();
    }

    private void init() throws Exception {
        LdInfo info = new LdInfo();
        info.gameId = "1688";
        info.channel = "1";
        info.sunChannel = "2";
        info.appSecret = "secret";
        LdSdkManger.getInstance().init(game, info, (code, msg) -> codes.add("init " + code));
        // Waits for the init callback, then clears its entry.
        until(() -> !codes.isEmpty());
        codes.clear();
        AccountManager.getInstance().setAgreementAccepted(game, true);
    }

    /** The game's login call, and the person typing into the login page. */
    private LoginActivity login() throws Exception {
        init();
        LdSdkManger.getInstance().showLoginView(game, (c, sid, ts, sign, msg) -> codes.add(c + " " + msg));
        // The SDK starts LoginActivity from the game activity. The test takes that started intent
        // and builds the activity from it.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ((TextView) v(a.getWindow().getDecorView(), "login_account_username")).setText(name);
        ((TextView) v(a.getWindow().getDecorView(), "login_account_password")).setText("pass1234");
        // The click submits the login. The result reaches codes only after the looper runs.
        v(a.getWindow().getDecorView(), "login_account_login").performClick();
        return a;
    }

    private View v(View root, String id) {
        return root.findViewById(ResourceHelper.getResourceId(game, "id", id));
    }

    private View in(Dialog d, String id) {
        return v(d.getWindow().getDecorView(), id);
    }

    @Test
    public void loginNoticesOneAfterAnotherThenLoginReachesGameAndRealNameWindowReportsOnce() throws Exception {
        // Both notices belong to the same user and must appear one after another in a single
        // dialog.
        server.addLoginNotice(uid, "公告一", "内容一");
        server.addLoginNotice(uid, "公告二", "内容二");
        LoginActivity a = login();
        until(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        Hosts.assertFullWidth(notice);
        assertEquals("公告一", ((TextView) in(notice, "notice_title")).getText().toString());
        // Closing the first notice shows the second in the same dialog. The game has heard nothing
        // yet, so the login result waits for the last close.
        in(notice, "dialog_close").performClick();
        assertEquals("公告二", ((TextView) in(notice, "notice_title")).getText().toString());
        assertTrue(codes.isEmpty());
        in(notice, "dialog_close").performClick();
        settle();
        assertFalse(notice.isShowing());
        // After the last notice, the game hears code 0 and LoginActivity finishes.
        assertEquals("0", codes.get(0).split(" ")[0]);
        assertTrue(a.isFinishing());

        // real-name window: closing reports 0 once; a pending answer reports 2 once
        List<String> verify = new ArrayList<>();
        // Each report joins code, birthday and adult, so "[0false, 2false]" means exactly one
        // report per window.
        LdSdkManger.getInstance().verifyIdCard(game, false, (c, birthday, adult) -> verify.add(c + birthday + adult));
        Dialog window = ShadowDialog.getLatestDialog();
        Hosts.assertFullWidth(window);
        in(window, "close_dialog_img").performClick();
        assertFalse(window.isShowing());
        LdSdkManger.getInstance().verifyIdCard(game, false, (c, birthday, adult) -> verify.add(c + birthday + adult));
        Dialog second = ShadowDialog.getLatestDialog();
        ((TextView) in(second, "ld_login_account_verify_name")).setText("王五");
        ((TextView) in(second, "ld_login_account_verify_id_card")).setText("110101198505053217");
        in(second, "ld_login_account_verify_submit").performClick();
        until(() -> !second.isShowing());
        // Settling after the window closes lets any late callback arrive, so a second report would
        // show in verify.
        settle();
        assertEquals("[0false, 2false]", verify.toString());
    }

    @Test
    public void forcedRealNameAtLoginHidesCloseAndFinishesTheLogin() throws Exception {
        // isrealauth 2 forces real-name verification at login with the close button hidden. It is
        // reset in finally so other tests get the default init answer.
        server.addIdentity("110101200202023459", "赵六");
        server.setInit("isrealauth", 2);
        try {
            LoginActivity a = login();
            until(() -> ShadowDialog.getLatestDialog() != null
                    && in(ShadowDialog.getLatestDialog(), "ld_login_account_verify_submit") != null);
            Dialog forced = ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, in(forced, "close_dialog_img").getVisibility());
            ((TextView) in(forced, "ld_login_account_verify_name")).setText("赵六");
            ((TextView) in(forced, "ld_login_account_verify_id_card")).setText("110101200202023459");
            in(forced, "ld_login_account_verify_submit").performClick();
            // The login result reaches the game only after the forced verification succeeds.
            until(() -> !codes.isEmpty());
            assertEquals("0", codes.get(0).split(" ")[0]);
            assertFalse(forced.isShowing());
            assertTrue(a.isFinishing());
        } finally {
            server.setInit("isrealauth", 0);
        }
    }

    @Test
    public void updateDialogDownloadsAndInstalls() throws Exception {
        byte[] apk = "PK-game-apk".getBytes();
        // A local HTTP server on a free port, 0, serves fixed bytes as game.apk.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/game.apk", x -> {
            x.sendResponseHeaders(200, apk.length);
            x.getResponseBody().write(apk);
            x.close();
        });
        http.start();
        server.setUpdate(999999, "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk");
        try {
            init();
            LdSdkManger.getInstance().showLoginView(game, (c, sid, ts, sign, msg) -> codes.add(c + " " + msg));
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update instanceof UpdateDialog);
            in(update, "update_btn").performClick();
            // Waits until the download finishes and an install intent is started. That intent must
            // carry the APK MIME type and point at a file holding the served bytes.
            until(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent install = shadowOf(game).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("PK-game-apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
            // The update dialog stays open after the install intent starts.
            assertTrue(update.isShowing());
        } finally {
            // The update flag is reset and the HTTP server stopped, even when an assertion fails.
            server.setInit("isupdate", 0);
            http.stop(0);
        }
    }
}
