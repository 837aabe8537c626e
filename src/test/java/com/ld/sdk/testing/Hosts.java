/*
 * Keeps one instance of each local server per JVM, started lazily in synchronized accessors that
 * re-point the SDK config and system properties at them on every call. It also provides
 * main-looper drivers, a reset for SDK singletons and UI checks for tests. gateway() calls
 * account(), so asking for the gateway also starts the account server and re-applies its settings.
 */
package com.ld.sdk.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.ld.sdk.AccountManager;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.ui.floatview.FlyingBall;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.AccountServer;
import standin.BillingServer;
import standin.GatewayServer;

/**
 * 测试用：在本机启动替身服务（每个只启动一次），并让 SDK 的设置指向它们
 */
public final class Hosts {
    private static AccountServer account;
    private static BillingServer billing;
    private static GatewayServer gateway;
    private static File ossDir;

    private Hosts() {
    }

    /**
     * 账号服务：ApiConfig 的服务地址、图片上传的凭证地址（ld.sts.url）指向它，上传文件存到 ossDir()
     */
    public static synchronized AccountServer account() {
        // The server starts only once, but the settings below are rewritten on every call, so a
        // test that changed them gets the server's addresses back.
        if (account == null) {
            account = AccountServer.start();
        }
        ApiConfig.getInstance().setBaseUrl(account.baseUrl());
        System.setProperty("ld.api.url", account.baseUrl());
        System.setProperty("ld.sts.url", account.baseUrl() + "/aliyun/oss/policy");
        // Calling ossDir() here also creates the temp directory the first time.
        System.setProperty("ld.oss.dir", ossDir().getPath());
        return account;
    }

    /**
     * 支付服务：ApiConfig 的支付地址指向它
     */
    public static synchronized BillingServer billing() {
        if (billing == null) {
            billing = BillingServer.start();
        }
        ApiConfig.getInstance().setPayHost(billing.url());
        return billing;
    }

    /**
     * 长连接网关：账号服务的 selectGameNetGateway 答它的地址，init 下发 isonlinenet=1（须在 init 之前调用）
     */
    public static synchronized GatewayServer gateway() {
        if (gateway == null) {
            gateway = GatewayServer.start();
        }
        // Gateway address, token and key are pushed to the account server on every call, so it
        // answers selectGameNetGateway with this gateway.
        account().setGateway(gateway.getIp(), gateway.getPort(), gateway.getToken(), gateway.getRsaPrivateKey());
        return gateway;
    }

    /**
     * 存储替身保存上传文件的目录：ossDir()/bucket/objectKey
     */
    public static synchronized File ossDir() {
        if (ossDir == null) {
            try {
                // Created once per JVM; any failure is rethrown as IllegalStateException.
                ossDir = Files.createTempDirectory("ld-oss").toFile();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return ossDir;
    }

    /**
     * 启动所有替身服务
     */
    public static void all() {
        // Account goes first; gateway() calls account() again, which sets the same addresses once
        // more.
        account();
        billing();
        gateway();
    }

    /**
     * 让主线程按 20ms 的时钟跑，直到条件成立（后台请求的回调都投递到主线程）
     */
    public static void until(Callable<Boolean> done) throws Exception {
        until(Duration.ofMillis(20), done);
    }

    /**
     * 同上，主线程的时钟每轮走 tick（页面自己的定时器按这个时钟触发）
     */
    public static void until(Duration tick, Callable<Boolean> done) throws Exception {
        // Up to 500 rounds: with the default 20 ms tick that is 10 s of main-thread clock and
        // about 5 s of real sleep before failing with "timed out". The condition is checked only
        // after advancing, so at least one tick always passes.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(tick);
            if (done.call()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * 让上一步的后台请求和主线程回调跑完（约 600ms 的主线程时钟）
     */
    public static void settle() throws Exception {
        // 30 rounds of 20 ms advance the main-thread clock by 600 ms, with 300 ms of real sleep
        // for background threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /**
     * 新的游戏进程：SDK 的单例从空开始
     */
    public static void freshSdk() throws Exception {
        // Only static fields whose type is their own class are set to null; other static state in
        // these classes is left as it was.
        for (Class<?> c : new Class<?>[]{LdSdkManger.class, AccountApiImpl.class, AccountManager.class, FlyingBall.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * 悬浮球是否在 activity 的界面上：已加入且显示
     */
    public static boolean ballShown(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        // The ball is recognised by views under the activity's decor view whose text contains
        // "账号"; one visible match is enough.
        activity.getWindow().getDecorView().findViewsWithText(found, "账号", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) return true;
        }
        return false;
    }

    /**
     * 对话框按布局的 300dp 宽绘制，没有缩到关闭按钮的宽度
     */
    public static void assertFullWidth(Dialog d) {
        shadowOf(Looper.getMainLooper()).idle();
        // Pending layout is run first; the expected width is 300 × density with a 1 px tolerance,
        // for example 450 px at density 1.5.
        assertEquals(300 * d.getContext().getResources().getDisplayMetrics().density, d.getWindow().getDecorView().getWidth(), 1f);
    }
}
