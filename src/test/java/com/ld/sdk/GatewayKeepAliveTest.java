/*
 * Tests the gateway connection the SDK keeps open after a game login, using an account server that
 * hands out the address, token and key of a gateway server. Most tests log in through the SDK's
 * own entry points, then wait on the gateway's counters and on a listener that counts online and
 * offline events. The heartbeat test instead runs the client's netty pipeline on an
 * EmbeddedChannel and relays its bytes to the gateway over a plain socket. The listener sits in a
 * singleton event manager, so setUp registers it and tearDown removes every listener again.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ld.sdk.testing.Hosts.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.DispatchGameMessageHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.handler.codec.ResponseHandler;
import com.brinonex.net.message.request.ConfirmMesgRequest;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.GameMessageService;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.OnlineEventSourceMgr;
import com.brinonex.net.service.event.PushMsgEventSourceMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.ui.dialog.NoticeDialog;
import com.ld.sdk.account.ui.dialog.TimeOutDialog;
import com.ld.sdk.common.util.ResourceHelper;
import com.ld.sdk.testing.Hosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import standin.AccountServer;
import standin.GatewayServer;

/** The push gateway connection the SDK keeps after a game's login (isonlinenet=1), against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GatewayKeepAliveTest {
    private AccountServer server;
    private GatewayServer gw;
    private Activity game;
    private final List<String> results = new ArrayList<>();
    /**
     * Index 0 counts online events and index 1 counts offline (outline) events; tests compare them
     * to exact values, so each test instance starts both at zero.
     */
    private final int[] events = new int[2];
    private final OnlineEventListener counter = new OnlineEventListener() {
        @Override
        public void onlineEvent(OnlineEvent event) {
            events[0]++;
        }

        @Override
        public void outlineEvent(OnlineEvent event) {
            events[1]++;
        }
    };

    @Before
    public void setUp() throws Exception {
        Hosts.freshSdk();
        server = Hosts.account();
        server.setInit("isupdate", 0);
        // The gateway starts first so its address, token and key can be given to the account
        // server, which passes them on to the SDK at login.
        gw = GatewayServer.start();
        server.setGateway(gw.getIp(), gw.getPort(), gw.getToken(), gw.getRsaPrivateKey());
        OnlineEventSourceMgr.getInstance().addListener(counter);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // lets the post-login prompt chain (its requests and the 2 s coupon delay) end in this test
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives the SDK's background threads time to post their results,
            // and the next idleFor runs them; forty rounds cover about four seconds of looper
            // time.
            Thread.sleep(10);
        }
        AccountApiImpl.getInstance().logoutPage(2);
        // The event managers are singletons that outlive this test instance, so listeners left
        // here would keep counting in later tests.
        OnlineEventSourceMgr.getInstance().removeAllListener();
        PushMsgEventSourceMgr.getInstance().removeAllListener();
        server.setInit("isonlinenet", 0);
        gw.stop();
    }

    /** init, a saved user, then the game's silent login with code 0. */
    private void loginGame() throws Exception {
        // The SDK's init state lasts across calls, so init runs only once; its callback fills
        // results, which until waits on.
        if (!LdSdkManger.getInstance().isInit()) {
            LdInfo info = new LdInfo();
            info.gameId = "1688";
            info.channel = "1";
            info.sunChannel = "2";
            info.appSecret = "secret";
            LdSdkManger.getInstance().init(game, info, (code, msg) -> results.add("init " + code));
            until(() -> !results.isEmpty());
        }
        // A name taken from the clock avoids clashing with users already added to the shared
        // account server.
        String name = "gw" + System.nanoTime() % 10000000;
        server.addUser(name, "pass1234", null);
        LoginInfo li = new LoginInfo();
        li.loginmode = "username";
        li.username = name;
        li.password = "pass1234";
        final int[] code = {-1};
        // The account login saves the session that silentLogin restores below; code starts at -1
        // so the wait ends on any answer.
        AccountApiImpl.getInstance().login(li, (c, m, s) -> code[0] = c);
        until(() -> code[0] != -1);
        results.clear();
        LdSdkManger.getInstance().silentLogin(game, (c, sid, ts, sign, msg) -> results.add(c + " " + msg));
        until(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("0 "));
        results.clear();
    }

    private String text(Dialog d, String id) {
        return ((TextView) d.findViewById(ResourceHelper.getIdentifier(game, "id", id))).getText().toString();
    }

    @Test
    public void loginConnectsSendsTheTokenAndGoesOnline() throws Exception {
        loginGame();
        until(() -> events[0] == 1);
        assertEquals(gw.getToken(), gw.lastToken());
        assertEquals(1, gw.confirmedCount());
        assertEquals(1, gw.openCount());
    }

    @Test
    public void wrongTokenIsRejectedWithoutOnlineEvent() throws Exception {
        // The gateway does not know this token, but the key stays valid, so the confirm still
        // reaches the gateway and can be refused there.
        server.setGateway(gw.getIp(), gw.getPort(), "stale-token", gw.getRsaPrivateKey());
        loginGame();
        until(() -> "stale-token".equals(gw.lastToken()));
        // the client closes the refused connection itself
        until(() -> gw.openCount() == 0);
        assertEquals(0, events[0]);
        assertEquals(0, gw.confirmedCount());
    }

    private DataInputStream in;
    private Socket socket;

    /** Hands the client pipeline's output to the gateway and its next answer back to the pipeline. */
    private void exchange(EmbeddedChannel ch) throws Exception {
        for (ByteBuf b; (b = ch.readOutbound()) != null; b.release()) {
            socket.getOutputStream().write(ByteBufUtil.getBytes(b));
        }
        // The length field counts its own four bytes, which matches the decoder's -4 adjustment: a
        // value of 20 means 16 more bytes, and the rebuilt frame keeps its prefix because the
        // decoder strips nothing.
        int len = in.readInt();
        ByteBuf frame = Unpooled.buffer(len).writeInt(len);
        byte[] rest = new byte[len - 4];
        in.readFully(rest);
        ch.writeInbound(frame.writeBytes(rest));
    }

    @Test
    public void heartbeatGoesOutEveryMinuteAfterConfirmAndItsReplyIsSwallowed() throws Exception {
        // GameNetClientBoot's pipeline on netty's embedded clock, bridged to the gateway over loopback
        GameClientConfig config = new GameClientConfig();
        config.setRsaPrivateKey(gw.getRsaPrivateKey());
        EmbeddedChannel ch = new EmbeddedChannel();
        // The handler order matches a live client: the encoder on the way out, then framing,
        // decoding, response matching and dispatch on the way in.
        ch.pipeline().addLast("EncodeHandler", new EncodeHandler(config))
                .addLast(new LengthFieldBasedFrameDecoder(4 * 1024 * 1024, 0, 4, -4, 0))
                .addLast("DecodeHandler", new DecodeHandler())
                .addLast("responseHandler", new ResponseHandler(GameMessageService.getInstance()))
                .addLast(new DispatchGameMessageHandler(DispatchGameMessageService.getInstance(), config));
        socket = new Socket(gw.getIp(), gw.getPort());
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        ConfirmMesgRequest confirm = new ConfirmMesgRequest();
        confirm.getBodyObj().setToken(gw.getToken());
        // The confirm's answer passes through the whole inbound chain, which raises the online
        // event at once, so events[0] can be checked right after exchange.
        ch.writeOutbound(confirm);
        exchange(ch);
        assertEquals(1, events[0]);

        // Fifty-nine seconds after the confirm nothing is due yet, so no outbound message is
        // queued.
        ch.advanceTimeBy(59, TimeUnit.SECONDS);
        ch.runScheduledPendingTasks();
        assertNull(ch.readOutbound());
        // Each further 60 second step must queue exactly one heartbeat for the gateway to answer;
        // if none went out, exchange would wait until the socket timeout.
        for (int i = 0; i < 2; i++) {
            ch.advanceTimeBy(60, TimeUnit.SECONDS);
            ch.runScheduledPendingTasks();
            // the gateway can read it only if it is encrypted with the key it handed out
            exchange(ch);
        }
        // The gateway's log holds one entry for the confirm, then one for each heartbeat.
        assertEquals("[1, 2, 2]", gw.received().toString());
        // Heartbeat replies are used up inside the pipeline and reach neither the inbound queue
        // nor the offline listener.
        assertNull(ch.readInbound());
        assertEquals(1, events[0]);
        assertEquals(0, events[1]);
        socket.close();
        ch.finishAndReleaseAll();
    }

    @Test
    public void pushNoticeShowsNoticeDialogOnTheGame() throws Exception {
        loginGame();
        until(() -> events[0] == 1);
        // The notice carries a title, a text, a null third argument, a link and a type value, and
        // the SDK shows it as a NoticeDialog over the game.
        gw.sendPush("开服公告", "今晚八点新服开启", null, "http://127.0.0.1/notice", 2);
        until(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("开服公告", text(notice, "notice_title"));
        assertEquals("今晚八点新服开启", text(notice, "notice_desc"));

        while (shadowOf(game).getNextStartedActivity() != null) ;
        notice.findViewById(ResourceHelper.getIdentifier(game, "id", "notice_img")).performClick();
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/notice", link.getDataString());
        notice.findViewById(ResourceHelper.getIdentifier(game, "id", "dialog_close")).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void forcedOfflineShowsTimeOutLogsOutAndHidesTheBall() throws Exception {
        loginGame();
        until(() -> events[0] == 1);
        assertTrue(Hosts.ballShown(game));
        gw.sendOutline();
        // The silentLogin callback from loginGame answers a second time, with code 2, when the
        // gateway forces the user offline; results was cleared after login, so this is its first
        // entry.
        until(() -> !results.isEmpty());
        assertEquals("2 退出登录", results.get(0));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TimeOutDialog && tips.isShowing());
        assertFalse(AccountApiImpl.getInstance().isLogin());
        assertFalse(Hosts.ballShown(game));
        // logout stopped the client: the gateway sees the connection closed
        until(() -> gw.openCount() == 0);
        assertEquals(1, events[1]);
    }

    @Test
    public void logoutStopsTheClientAndTheNextLoginConnectsOnce() throws Exception {
        loginGame();
        until(() -> gw.confirmedCount() == 1);
        AccountApiImpl.getInstance().logoutPage(2);
        until(() -> gw.openCount() == 0);
        loginGame();
        until(() -> gw.confirmedCount() == 1);
        // A short wait gives a second, duplicate connection time to show up in openCount.
        Thread.sleep(300);
        assertEquals(1, gw.openCount());
    }
}
