/*
 * Initializes the channel SDK and runs its exit flow, reporting each outcome to the host's init
 * and exit notifiers. init reads the game id, channel, sub-channel and app secret from AppConfig
 * into an LdInfo and hands it to the SDK, whose callback picks success or failure. exit shows the
 * channel's own exit view, and isShowExitDialog answers true to match. Exceptions thrown directly
 * by either call are reported to ExCollector and turned into failure notices. printThrowableInfo
 * is shared with PayAdapter for logging stack traces.
 */
package com.quicksdk.apiadapter.leidian;

import android.app.Activity;
import android.util.Log;

import com.ld.sdk.LdInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {
    /**
     * Static, so it copies ActivityAdapter.tag once when this class is initialized; it matches the
     * channel tag only if onApplicationInit ran earlier.
     */
    private static String tag = ActivityAdapter.tag;
    //此渠道是否包含退出对话框
    private boolean channelHasExitDialog = true;

    @Override
    public void init(Activity activity) {
        Log.d(tag, "init");
        try {

            LdInfo info = new LdInfo();
            info.gameId = AppConfig.getInstance().getConfigValue("game_id");
            info.channel = AppConfig.getInstance().getConfigValue("channel_id");
            info.sunChannel = AppConfig.getInstance().getConfigValue("sun_channel_id");
            info.appSecret = AppConfig.getInstance().getConfigValue("app_secret");

            Log.d(tag, "info.gameId==" + info.gameId);
            Log.d(tag, "info.channel==" + info.channel);
            Log.d(tag, "info.sunChannel==" + info.sunChannel);

            LdSdkManger.getInstance().init(
                    activity,
                    info,
                    new InitCallBack() {
                        @Override
                        public void callback(int code, String desc) {
                            // Only code 0 counts as success; any other code becomes a failure
                            // whose text is built from both the code and the description.
                            if(code ==0){
                                initSuccessed();
                            }else {
                                initFailed("初始化返回--code: "+code+" ,desc: "+desc);
                            }

                        }
                    });

        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.INIT);
            initFailed(ex);
        }

    }

    @Override
    public void exit(Activity activity) {
        Log.d(tag, "exit");
        try {
            LdSdkManger.getInstance().showExitView(activity, new ExitCallBack() {
                @Override
                public void onFinish(int code, String desc) {
                    // Only code 0 is reported; for any other code neither exit notifier method is
                    // called.
                    if (code==0){
                        exitSuccessed();
                    }
                }
            });
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.EXIT);
            exitFailed(ex);
        }
    }


    @Override
    public boolean isShowExitDialog() {
        // Always true, because the channel supplies its own exit dialog through showExitView.
        return channelHasExitDialog;
    }

    @Override
    public String getSdkSubVersion() {
        return "12";
    }

    @Override
    public String getChannelSdkVersion() {
        return "2.4.4";
    }

    @Override
    public void checkUpdate(Activity activity) {
    }


    //*********做一些上层抽象回调，不需要修改*********//
    public void initSuccessed() {
        Log.d(tag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    public void initFailed(Throwable ex) {
        Log.e(tag, "init failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // getMessage can be null and is passed through unchanged.
            QuickSDK.getInstance().getInitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void initFailed(String content) {
        Log.e(tag, "init failed:"+content);
        if (QuickSDK.getInstance().getInitNotifier() != null) {
            // A null content is sent as an empty string, so the notifier never receives null here.
            QuickSDK.getInstance().getInitNotifier().onFailed(content==null?"":content, "");
        }
    }

    public void exitSuccessed() {
        Log.d(tag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    public void exitFailed(Throwable ex) {
        Log.e(tag, "exit failed");
        printThrowableInfo(ex);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void exitFailed(String content) {
        Log.e(tag, "exit failed :"+content);
        if (QuickSDK.getInstance().getExitNotifier() != null) {
            QuickSDK.getInstance().getExitNotifier().onFailed(content==null?"":content, "");
        }
    }

    public static void printThrowableInfo(Throwable ex) {
        Log.e(tag, "====printThrowableInfo begin====");
        // Renders the full stack trace into a string so that one Log.e call can log it as plain
        // text.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Log.e(tag, stringWriter.toString());
        Log.e(tag, "====printThrowableInfo end====");
    }
    //*********做一些上层抽象回调，不需要修改 END*********//

    public static SdkAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the single instance is
     * created at that point.
     */
    private static class AdapterHolder {
        private static SdkAdapter adapter = new SdkAdapter();
    }
}
