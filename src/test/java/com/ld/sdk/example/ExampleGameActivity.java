/*
 * An example game screen shows one button per step name and appends every callback result to a
 * shared text log shown under the buttons. Each button routes to an SDK call, either through the
 * adapter singletons or directly through LdSdkManger. onApplicationCreate must run before the
 * activity exists: it writes config values and then runs the adapter's application init. onCreate
 * builds the view and registers the notifiers before ActivityAdapter.onCreate, and every lifecycle
 * override forwards to ActivityAdapter. ExampleRun reads the public log after each step to print
 * what happened.
 */
package com.ld.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ld.sdk.LdSdkManger;
import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.leidian.ActivityAdapter;
import com.quicksdk.apiadapter.leidian.ExtendAdapter;
import com.quicksdk.apiadapter.leidian.PayAdapter;
import com.quicksdk.apiadapter.leidian.SdkAdapter;
import com.quicksdk.apiadapter.leidian.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

/**
 * 示例游戏界面：游戏接入 SDK 的方式。聚合宿主的适配器负责初始化、登录、支付、扩展和退出，
 * 其余调用直接走 LdSdkManger；每个回调都记在日志里。
 */
public class ExampleGameActivity extends Activity {

    /** 按钮名（也是 -Dexample.steps 里的步骤名） */
    public static final String[] STEPS = {"init", "login", "silent", "role", "pay", "realname", "bindphone",
            "ballshow", "ballhide", "extend", "logout", "exit", "release"};

    /**
     * Public so the test runner can print it after each step; it keeps every line since creation
     * and is never cleared.
     */
    public final StringBuilder log = new StringBuilder();
    private TextView logView;

    /** 宿主 Application 的部分：配置、适配器初始化、注册通知 */
    public static void onApplicationCreate(android.content.Context app, String appSecret) {
        // All config values are put before onApplicationInit, so they are already in AppConfig
        // when the adapter's application init runs.
        AppConfig.getInstance().put("quicksdk_channel_name", "leidian");
        AppConfig.getInstance().put("game_id", "1001");
        AppConfig.getInstance().put("channel_id", "2001");
        AppConfig.getInstance().put("sun_channel_id", "3001");
        AppConfig.getInstance().put("app_secret", appSecret);
        ActivityAdapter.getInstance().onApplicationInit(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The loop variable is final so each listener captures its own step, and the tag equals
        // the step name so ExampleRun can find the button with findViewWithTag.
        for (final String step : STEPS) {
            Button button = new Button(this);
            button.setText(step);
            button.setTag(step);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(step);
                }
            });
            root.addView(button);
        }
        logView = new TextView(this);
        root.addView(logView);
        // Thirteen buttons plus a growing log can exceed the screen height, so the whole column is
        // wrapped in a ScrollView.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        // Notifiers are set before any button can be pressed, so results of the first init or
        // login already reach the log.
        registerNotifiers();
        ActivityAdapter.getInstance().onCreate(this);
    }

    /**
     * Rewrites the whole text view from the builder on each call; it touches a view, so it belongs
     * on the main thread and only works after onCreate has set logView.
     */
    void log(String line) {
        log.append(line).append('\n');
        logView.setText(log);
    }

    private void press(String step) {
        final Activity act = this;
        // A step name not listed here matches no case and does nothing.
        switch (step) {
            case "init":
                SdkAdapter.getInstance().init(act);
                break;
            case "login":
                UserAdapter.getInstance().login(act);
                break;
            case "silent":
                // Silent login bypasses the adapters; its callback logs code, uid and description,
                // and the timestamp and sign it also receives are not shown.
                LdSdkManger.getInstance().silentLogin(act, (code, uid, timestamp, sign, desc) ->
                        log("silentLogin code=" + code + " uid=" + uid + " msg=" + desc));
                break;
            case "role":
                // The "role sent" line is written right after the call returns, not on any
                // confirmation from the SDK.
                UserAdapter.getInstance().setGameRoleInfo(act, role(), false);
                log("role sent");
                break;
            case "pay":
                OrderInfo order = new OrderInfo();
                // The order id comes from the current time in milliseconds, so two presses in the
                // same millisecond produce the same id.
                order.setCpOrderID("cp" + System.currentTimeMillis());
                order.setGoodsID("g1");
                order.setGoodsName("60 钻石");
                order.setGoodsDesc("60 钻石");
                order.setCount(1);
                order.setAmount(6.0);
                // The order's own id is passed again as its own argument, with an empty string
                // next to it and a fresh role() object built for this call.
                PayAdapter.getInstance().pay(act, order.getCpOrderID(), "", order, role());
                break;
            case "realname":
                LdSdkManger.getInstance().verifyIdCard(act, false, (code, birthday, isAdult) ->
                        log("verifyIdCard code=" + code + " birthday=" + birthday + " adult=" + isAdult));
                break;
            case "bindphone":
                LdSdkManger.getInstance().showBingPhone();
                break;
            case "ballshow":
                LdSdkManger.getInstance().showFloatView(act);
                break;
            case "ballhide":
                LdSdkManger.getInstance().hideFlowView(act);
                break;
            case "extend":
                // The JSON handed back for function code 105 is logged as it arrives.
                ExtendAdapter.getInstance().callFunctionWithParamsCallBack(act, 105, json -> log("extend 105: " + json));
                break;
            case "logout":
                UserAdapter.getInstance().logout(act);
                break;
            case "exit":
                SdkAdapter.getInstance().exit(act);
                break;
            case "release":
                // After release, isInit is read back and logged so the log shows the manager's
                // state right after it.
                LdSdkManger.getInstance().DoRelease(act);
                log("released, isInit=" + LdSdkManger.getInstance().isInit());
                break;
        }
    }

    /**
     * Builds a new role with the same fixed values on every call, so the role and pay steps report
     * identical role data.
     */
    private static GameRoleInfo role() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("一服");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setVipLevel("1");
        role.setGameRolePower("100");
        return role;
    }

    /**
     * The setters are chained on the QuickSDK instance; each notifier only writes a log line,
     * except exit success, which also closes the screen.
     */
    private void registerNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { log("init code=0"); }
            public void onFailed(String message, String trace) { log("init failed: " + message); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo u) {
                log("login uid=" + u.getUID() + " name=" + u.getUserName() + " token=" + u.getToken()
                        + " realName=" + u.getRealName() + " age=" + u.getAge());
            }
            public void onFailed(String message, String trace) { log("login failed: " + message); }
            public void onCancel() { log("login cancelled"); }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo u) { log("switch account uid=" + u.getUID()); }
            public void onFailed(String message, String trace) { log("switch account failed: " + message); }
            public void onCancel() { log("switch account cancelled"); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { log("logout"); }
            public void onFailed(String message, String trace) { log("logout failed: " + message); }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extras) { log("pay ok " + cpOrderID); }
            public void onFailed(String cpOrderID, String message, String trace) { log("pay failed: " + message); }
            public void onCancel(String cpOrderID) { log("pay cancelled " + cpOrderID); }
        }).setExitNotifier(new ExitNotifier() {
            // finish() here ends the game screen once the exit flow reports success.
            public void onSuccess() { log("exit code=0"); finish(); }
            public void onFailed(String message, String trace) { log("exit failed: " + message); }
        });
        // The plugin observer logs only the code; the activity and args it receives are ignored.
        Extend.getInstance().setObserver((activity, code, args) -> log("plugin " + code));
    }

    @Override
    protected void onStart() { super.onStart(); ActivityAdapter.getInstance().onStart(this); }

    @Override
    protected void onResume() { super.onResume(); ActivityAdapter.getInstance().onResume(this); }

    /**
     * Start, resume and restart call super first, while pause, stop and destroy notify the adapter
     * first, so the adapter runs while the activity is still in its earlier state.
     */
    @Override
    protected void onPause() { ActivityAdapter.getInstance().onPause(this); super.onPause(); }

    @Override
    protected void onStop() { ActivityAdapter.getInstance().onStop(this); super.onStop(); }

    @Override
    protected void onRestart() { super.onRestart(); ActivityAdapter.getInstance().onRestart(this); }

    /**
     * Only the intent is forwarded here, unlike the other forwards, which also pass the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) { super.onNewIntent(intent); ActivityAdapter.getInstance().onNewIntent(intent); }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityAdapter.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() { ActivityAdapter.getInstance().onDestroy(this); super.onDestroy(); }
}
