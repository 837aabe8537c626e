/*
 * Keeps the SDK's account state in one process-wide object and turns caller requests into
 * ApiClient calls, reporting back through listeners with codes such as 1000 for success, 1001 for
 * network or server failure, 1004 for bad input, 2002 for not initialised and 3000 for not logged
 * in. init has to run first: it works out the game, channel and sub-channel ids from InitInfo,
 * manifest meta-data, the channel package and the stored channel, then sends the init request
 * whose answer sets isInit and mInitResult. The password login, QR-code login and setLoginResult
 * paths all go through loginResult, which fills a Session, makes it mLoginSession, saves it and
 * starts background fetches of bespeak and gift data. Most later requests read sessionId and
 * loginInfo from mLoginSession. The cached lists for messages, gifts, received packages and
 * bespeaks are dropped on an account switch or on logout.
 */
package com.ld.sdk.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brinonex.net.GameNetClientBoot;
import com.brinonex.net.NetGatewayInfo;
import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.OnlineEventSourceMgr;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.brinonex.net.service.event.PushMsgEventSourceMgr;
import com.google.gson.Gson;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.ApiClient;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.ImageUploadManager;
import com.ld.sdk.account.api.StringCallback;
import com.ld.sdk.account.api.VerifyDesc;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BespeakResult;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.GameInfoResult;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.SyncUserInfoResult;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.imagecompress.oss.callback.OSSProgressCallback;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectRequest;
import com.ld.sdk.account.listener.BirthdayCardListener;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LDQInfoListener;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.utils.ChannelUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.SpChannelUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccountApiImpl {
    private static final String TAG = "AccountMgr";

    /**
     * Default passed to Bundle.getInt, which returns it when a key is absent or not stored as an
     * int. An id that really is -1 therefore looks missing and sends init to the string path.
     */
    private static final int INT_INVALID_VALUE = -1;

    /**
     * Created lazily by the synchronized getInstance; every piece of account state below lives on
     * this one object.
     */
    private static AccountApiImpl instance = null;

    /**
     * gameId, channel and sunChannel start empty. init fills them from InitInfo or manifest
     * meta-data, and then channel-package and stored-channel values may override channel and
     * sunChannel, with later sources winning.
     */
    private String gameId = "";
    private String channel = "";
    private String sunChannel = "";

    /**
     * Becomes true when the init request succeeds, or at once when InitInfo.isAutoInit is set;
     * login, register and most other calls check it first.
     */
    private boolean isInit = false;
    /**
     * True only while the init request is in flight, so repeated init calls queue their listener
     * instead of sending a second request.
     */
    private boolean isLoadInitData = false;
    /**
     * Server init data. It is null until init succeeds, so each getter that reads it falls back to
     * 0, null or false.
     */
    private InitResult mInitResult;
    private int mRegType;

    /**
     * Listeners waiting on the single init attempt; initCallback answers all of them and then
     * empties the list.
     */
    private List<RequestListener> mInitListeners = new ArrayList<>();
    /**
     * Current session. Its isLogin flag separates a live login from a session that is still held
     * after logout.
     */
    private Session mLoginSession;
    /**
     * Set by loginResult and used only by logoutPage to announce logout, exit or account
     * cancellation; it is not set for game ids 8888 and 58.
     */
    private LoginListener mLoginListener;
    private Context mContext;
    /**
     * uid from the last login, registration or autoLogin. loginResult compares it to spot an
     * account switch, and bindPhone, waitCode and verifyIdCard send it in place of the session id.
     */
    private String mUserId;
    private List<AccountMsgInfo> msgInfos;
    /**
     * Last code string from getLoginQRCode; qrCodeLoginQRCode polls with it.
     */
    private String mQrCode;

    /**
     * Gifts the user has received, with entries for the init result's store game placed first;
     * isReceivePackage and querGiftCode search it.
     */
    private List<PackageResultInfo.DataBean.ReceivedlistBean> mReceivedListBeans;
    /**
     * Unreceived gifts from the last successful getPackageData; addReceivePackage takes its beans
     * from here when it can.
     */
    private List<PackageResultInfo.DataBean.ReceivedlistBean> mGiftListBeans;
    /**
     * Callers waiting for the one in-flight details request. A non-empty list means a request is
     * already running.
     */
    private List<LdBitDetailsListener> ldBitDetailsListeners;
    /**
     * Ids of bespoken games, kept as strings; filled by getUserBespeakInfo and extended by
     * onBespeak.
     */
    private List<String> bespeakList;
    /**
     * Read from the LD_CLOSE_BAIDU meta-data flag only in the manifest branch of init, so it stays
     * false when InitInfo supplies a gameId.
     */
    private boolean isCloseBaidu;
    /**
     * Created by startKeepAlive after a gateway lookup succeeds; logoutPage stops it and clears
     * the event listeners only when it is non-null.
     */
    private GameNetClientBoot mGameNetClientBoot;

    /**
     * Synchronized so that two threads calling this for the first time still end up with a single
     * instance.
     */
    public static synchronized AccountApiImpl getInstance() {
        if (instance == null) {
            instance = new AccountApiImpl();
        }
        return instance;
    }


    /**
     * 获取登录状态
     */
    public boolean isLogin() {
        // A session kept after logout has isLogin false, so it does not count here.
        return mLoginSession != null && mLoginSession.isLogin;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isPayVerifyCard() {
        // true only when init data exists and its ispaylimit is exactly 1.
        return mInitResult != null && mInitResult.ispaylimit == 1;
    }


    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channel;
    }

    public String getSunChannelId() {
        return sunChannel;
    }


    public InitResult getInitResult() {
        return mInitResult;
    }

    /**
     * 是否有更新提示
     */
    public boolean isUpdate() {
        // The getters for update, version code, download URL and real-name status all give
        // defaults (false, 0, null, 0) until init data arrives.
        return mInitResult != null && mInitResult.isupdate == 1;
    }

    /**
     * 获取更新版本号
     */
    public int getUpdateVersionCode() {
        return mInitResult != null ? mInitResult.appcode : 0;
    }

    /**
     * 获取更新地下载地址
     */
    public String getUpdateDownloadUrl() {
        return mInitResult != null ? mInitResult.appdownloadurl : null;
    }


    public void cancelLogin() {
       // Asks ApiClient to clear the call kept under the "login" tag, the same tag the login
       // callback clears when a reply comes in.
       ApiClient.getInstance(mContext).clearCall("login");
    }


    /**
     * 获得是否实名认证
     */
    public int getRealAuth() {
        return mInitResult != null ? mInitResult.isrealauth : 0;
    }

    public boolean isCloseBaidu() {
        return isCloseBaidu;
    }

    /**
     * 获取用户的登录 TOKEN
     */
    public String getUserToken() {
        // Returns an empty string rather than null when there is no session or no sign, so callers
        // can concatenate it without checks.
        return mLoginSession != null && mLoginSession.sign != null ? mLoginSession.sign : "";
    }

    /**
     * 获取用户的登录 ID
     */
    public String getUserId() {
        return mLoginSession != null && mLoginSession.sessionId != null ? mLoginSession.sessionId : "";
    }

    /**
     * 获取用户的注册类型
     */
    public int getRegType() {
        return mRegType;
    }

    /**
     * 获取用户的登录信息
     */
    public Session getCurSession() {
        // When nothing is in memory it falls back to the first session stored in UserDataBase.
        // That session is not marked logged in, and the result is null when none are stored.
        Session session = null;

        if (mLoginSession != null) {
            session = mLoginSession;
        } else {
            Session[] allSessions = UserDataBase.getInstance(mContext).getAllSessions();
            if (allSessions != null && allSessions.length >= 1) session = allSessions[0];
        }

        return session;
    }

    /**
     * 使用已经登陆成功用户登陆
     *
     * @param session
     * @return true=新账号登陆; false=已有账号登录
     */
    public boolean autoLogin(Session session) {
        // Adopts a stored session with no network call and marks it logged in. It does nothing
        // when already logged in, expects a non-null session, and also sets mUserId so a later
        // loginResult can spot a different account.
        if (isLogin()) {
            return false;
        } else {
            mLoginSession = session;
            mUserId = mLoginSession.sessionId;
            mLoginSession.isLogin = true;
            return true;
        }
    }


    public Context getContext() {
        return mContext;
    }


    /**
     * 初始化/恢复相关信息
     */
    public void init(Context context, InitInfo initInfo, RequestListener listener) {

        // An earlier init, or isAutoInit, has already set isInit, so this caller is answered with
        // 1000 at once and never queued.
        if (isInit()) {
            listener.callback(1000, "初始化成功");
            return;
        }

        // Queued before any check, so initCallback reaches this listener and all earlier waiters
        // even on the error paths below.
        mInitListeners.add(listener);

        // An init request is already running; this listener will be answered when that request
        // finishes.
        if (isLoadInitData) {
            return;
        }

        // A missing or empty appSecret fails every queued listener with 1004. isLoadInitData stays
        // false, so a later init can try again.
        if (initInfo == null || initInfo.appSecret == null || initInfo.appSecret.equals("")) {
            initCallback(1004, "参数错误！");
            return;
        }

        // Kept for all later ApiClient and broadcast calls; it is only replaced once the argument
        // check has passed.
        mContext = context;

        // Called with the init context before any session lookup; the returned instance is not
        // used here.
        UserDataBase.getInstance(context);
        //配置网络
        ApiConfig.getInstance().setApiConfig(initInfo);

        // An explicit gameId in InitInfo wins over the manifest. channel and sunChannel are then
        // copied as given, with no emptiness check on this branch.
        if (initInfo.gameId != null && !initInfo.gameId.equals("")) {
            gameId = initInfo.gameId;
            channel = initInfo.channel;
            sunChannel = initInfo.sunChannel;
        } else {
            // Manifest path. Numeric meta-data comes back from Bundle.getInt, but if any of the
            // three ids is missing as an int, all three are read again as strings. Example:
            // LD_GAME_ID=123 and CHANNEL_ID=5 as ints with no SUN_CHANNEL_ID leads to the string
            // path; getString on the Integer 123 returns the "" default, so without a string
            // GAME_ID the result is 2000.
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        int ldGameId = applicationInfo.metaData.getInt("LD_GAME_ID", INT_INVALID_VALUE);
                        // LD_GAME_ID wins over GAME_ID, as ints and as strings.
                        if(ldGameId == INT_INVALID_VALUE){
                            ldGameId = applicationInfo.metaData.getInt("GAME_ID", INT_INVALID_VALUE);
                        }
                        int channelId = applicationInfo.metaData.getInt("CHANNEL_ID",INT_INVALID_VALUE);
                        int sunChannelId = applicationInfo.metaData.getInt("SUN_CHANNEL_ID", INT_INVALID_VALUE);
                        if(ldGameId != INT_INVALID_VALUE && channelId != INT_INVALID_VALUE && sunChannelId != INT_INVALID_VALUE){
                            gameId = String.valueOf(ldGameId);
                            channel = String.valueOf(channelId);
                            sunChannel = String.valueOf(sunChannelId);
                        }else{
                            gameId =  applicationInfo.metaData.getString("LD_GAME_ID", "");
                            if(gameId.equals("")){
                                gameId = applicationInfo.metaData.getString("GAME_ID", "");
                            }
                            channel = applicationInfo.metaData.getString("CHANNEL_ID", "");
                            sunChannel = applicationInfo.metaData.getString("SUN_CHANNEL_ID","");
                        }
                        // Read on every manifest pass, whichever of the int or string paths
                        // produced the ids.
                        isCloseBaidu = applicationInfo.metaData.getBoolean("LD_CLOSE_BAIDU", false);
                        // Any of the three ids still empty fails the queued listeners with 2000
                        // before a request is sent; isLoadInitData stays false, so init can be
                        // retried.
                        if (gameId.equals("") || channel.equals("") || sunChannel.equals("")) {
                            initCallback(2000, "游戏渠道配置错误！");
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                initCallback(2001, "游戏渠道配置异常！");
                return;
            }
        }
        //渠道包中的渠道信息优先
        String channel = ChannelUtil.getChannel(context);
        if (channel != null && !channel.equals("")) {
            String[] channelArr = channel.split("-");
            if (channelArr.length >= 2) {
                this.channel = channelArr[0];
                sunChannel = channelArr[1];
            }
        }

        // Applied after the channel-package value and split the same way, so a stored channel wins
        // when both are present.
        String spChannel = SpChannelUtil.getSpChannel(mContext, mContext.getPackageName());
        if(spChannel != null && !spChannel.equals("")){
            String[] sp = spChannel.split("-");
            if(sp.length >= 2){
                this.channel = sp[0];
                sunChannel = sp[1];
            }
        }

        Logger.d(TAG, "gameId:" + gameId);
        Logger.d(TAG, "channelId:" + this.channel);
        Logger.d(TAG, "sunChannelId:" + sunChannel);

        // ApiClient gets the final ids and the secret before the first request is sent.
        ApiClient.getInstance(context).setInit(gameId, this.channel, sunChannel, initInfo.appSecret);

        // With isAutoInit, login and other calls pass the init check before the server has
        // answered, while mInitResult is still null.
        if (initInfo.isAutoInit) {
            isInit = true;
        }

        // Set just before sending, so any init call that arrives while the request is in flight
        // only adds its listener.
        isLoadInitData = true;
        ApiClient.getInstance(context).init(new RequestCallback<ApiResponse<InitResult>>() {
            @Override
            public void callback(ApiResponse<InitResult> data) {
                ApiClient.getInstance(mContext).clearCall("init");
                resultInitData(data);
            }
        });

    }

    /**
     * The in-flight flag is cleared first so a failed init can be started again. A null reply
     * gives 1001 with a network message, success stores the data and quickReg and reports 1000,
     * and a server failure reports 1001 with the server text; isInit already set by isAutoInit is
     * not reset on failure.
     */
    private void resultInitData(ApiResponse<InitResult> data) {
        isLoadInitData = false;
        if (data == null) {
            initCallback(1001, "网络异常！");
        } else if (data.isSuccess()) {
            isInit = true;
            mInitResult = data.data;
            mRegType = mInitResult.quickReg;
            initCallback(1000, data.message);
        } else {
            initCallback(1001, data.message);
        }
    }

    /**
     * Answers each queued listener once and then empties the queue, so a later init attempt starts
     * with no stale waiters.
     */
    private void initCallback(int code, String msg) {
        if (mInitListeners == null || mInitListeners.size() <= 0) return;
        for (RequestListener callbackListener : mInitListeners) {
            callbackListener.callback(code, msg);
        }
        mInitListeners.clear();
    }

    public void login(final LoginInfo loginInfo, final LoginListener loginListener) {
        // Refuses with 2002 before init. When VerifyDesc.checkLogin rejects the input this method
        // returns without a callback of its own; the listener is handed to that check.
        if (!isInit()) {
            loginListener.callback(2002, "用户未初始化！", null);
            return;
        }
        if (!VerifyDesc.checkLogin(loginInfo, loginListener)) {
            return;
        }
        //开始登录
        ApiClient.getInstance(mContext).login(loginInfo, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo data) {
                ApiClient.getInstance(mContext).clearCall("login");
                // The typed username goes to loginResult so Session.getSession can find the stored
                // session for that account.
                loginResult(data, loginInfo.username, loginListener);
            }
        });
    }


    /**
     * 二维码登录
     */
    public void qrCodeLogin(LoginInfo loginInfo, LoginListener loginListener) {
        //开始登录
        ApiClient.getInstance(mContext).qrCodeLogin(loginInfo, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo data) {
                ApiClient.getInstance(mContext).clearCall("qrcode_login");
                if (data != null && data.code == 200 && data.data != null) {
                    loginResult(data, "", loginListener);
                } else if (data != null) {
                    loginListener.callback(data.code, data.message, null);
                } else {
                    loginListener.callback(1001, "网络异常", null);
                }
            }
        });
    }

    /**
     * 查询最近一次获取的二维码的登录状态
     */
    public void qrCodeLoginQRCode(LoginListener loginListener, boolean qrLoginRequested) {
        // Returns with no callback when polling is off or no QR code has been fetched yet;
        // otherwise it sends a login in "qrcode" mode with the fetched code as auth.
        if (!qrLoginRequested || mQrCode == null) {
            return;
        }
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.loginmode = "qrcode";
        loginInfo.auth = mQrCode;
        qrCodeLogin(loginInfo, loginListener);
    }

    /**
     * 适配二维码登录
     */
    public void setLoginResult(String jsonString, LoginListener listener) {
        // Gson throws JsonSyntaxException to the caller for malformed JSON; a null jsonString
        // makes fromJson return null, which loginResult reports as 1001.
        LoginResultInfo loginResultInfo = new Gson().fromJson(jsonString, LoginResultInfo.class);
        loginResult(loginResultInfo, "", listener);
    }


    /**
     * 处理登录结果
     */
    public void loginResult(LoginResultInfo data, String username, LoginListener loginListener) {
        // With no listener nothing happens at all, not even a session update.
        if (loginListener == null) return;
        if (data == null) {
            loginListener.callback(1001, "网络错误", null);
        } else {
            // Each login replaces the stored logout listener, except for game ids 8888 and 58.
            if ((!gameId.equals("8888")) && (!gameId.equals("58"))) {
                mLoginListener = loginListener;
            }

            // Session.getSession supplies the object to fill; its fields are overwritten below
            // only when the reply carries data.
            Session session = Session.getSession(mContext, username);

            LoginResultInfo.DataBean dataBean = data.data;
            //切换到其他账号时，清除之前的数据
            if (mUserId != null && dataBean != null && !mUserId.equals(dataBean.uid)) {
                clearData();
            }

            //成功处理
            if (dataBean != null) {
                // The server's 0/1 flags (isbindphone, isadult, isreg, firstlogin) become
                // booleans, true only for exactly 1.
                mUserId = dataBean.uid;
                session.sessionId = dataBean.uid;
                session.hasPhone = dataBean.isbindphone == 1;
                session.sign = dataBean.sign;
                session.userName = dataBean.username;
                session.loginInfo = dataBean.token;
                session.realName = dataBean.realname;
                session.timestamp = dataBean.timestamp;
                session.cardId = dataBean.cardID;
                session.isAdult = dataBean.isadult == 1;
                session.isRegister = dataBean.isreg == 1;
                session.firstlogin = dataBean.firstlogin == 1;

                // The nickname arrives URL-encoded, so "Tom%20Li" or "Tom+Li" becomes "Tom Li"; a
                // malformed escape throws, is printed, and leaves the session's earlier nickName
                // in place.
                try {
                    if (dataBean.nickname != null) {
                        session.nickName = URLDecoder.decode(dataBean.nickname, "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                session.avatarUrl = dataBean.portraiturl;
                session.ldbit = dataBean.ldbit + "";
                session.mobile = dataBean.phone;
                session.notice = dataBean.msglist;
                session.isbindwxqq = dataBean.isbindwxqq;
                session.gametimes = dataBean.gametimes;
                // mLoginSession is replaced only when the reply has data, so a reply with no data
                // leaves the previous session in place.
                mLoginSession = session;
                mLoginSession.vipLevel = dataBean.viplevel + "";
            }

            // Code 12 means the phone must be checked by SMS: the listener gets 3004 with the
            // session, or with an empty session whose mobile is "", and nothing is marked logged
            // in or saved.
            if (data.code == 12) {
                //手机号没有验证
                if (mLoginSession == null) {
                    Session emptySession = new Session();
                    emptySession.mobile = "";
                    loginListener.callback(3004, "需要验证手机短信", emptySession);
                } else {
                    loginListener.callback(3004, "需要验证手机短信", mLoginSession);
                }
            } else {
                //不需要验证手机短信
                if (data.code == 27) {
                    data.code = 200;
                    mLoginSession.isForceVerifyCardId = true;
                } else if (data.code == 31) {
                    data.code = 200;
                    mLoginSession.isShowNotice = true;
                }

                // Success marks the session live with autoLogin 1 and saves it to disk through
                // AccountFileSystem before any follow-up work.
                if (data.code == 200) {
                    mLoginSession.isLogin = true;
                    mLoginSession.autoLogin = 1;
                    AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                    // For game ids 8888, 58 and 6666 the new profile is also pushed with
                    // syncUserInfo.
                    if (gameId.equals("8888") || gameId.equals("58") || gameId.equals("6666")) {
                        syncUserInfo(mLoginSession);
                    }

                    // For game ids 58 and 12345 a USER_LOGIN broadcast goes out, limited to this
                    // app's own package by setPackage.
                    if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) {
                        Intent loginIntent = new Intent("com.ld.sdk.USER_LOGIN");
                        loginIntent.setPackage(mContext.getPackageName());
                        mContext.sendBroadcast(loginIntent);
                    }

                    // These background fetches run with null callbacks and only fill the bespeak
                    // and gift caches. The listener is called once they are started, not once they
                    // finish.
                    getUserBespeakInfo(null);
                    ImageUploadManager.getInstance().init(mContext, mLoginSession.sessionId);
                    getPackageData(null);
                    loginListener.callback(1000, data.message, mLoginSession);
                } else {
                    // Any other code reports 1001 with a null session. A non-zero code with no
                    // message gets the parse-failure text; code 0 with no message keeps the
                    // network text.
                    String msg = "网络异常！";
                    if (data.code != 0) {
                        msg = data.message != null && !data.message.equals("") ? data.message : "数据解析异常";
                    } else {
                        msg = data.message != null && !data.message.equals("") ? data.message : msg;
                    }
                    loginListener.callback(1001, msg, null);
                }
            }

        }
    }

    /**
     * 联网相关API
     */

    public void startKeepAlive(PushMsgEventListener pushMsgEventListener, OnlineEventListener onlineEventListener) {
        // Runs only when init data has isonlinenet equal to 1, and reads the session, so it is
        // meant for after login. A failed gateway lookup is dropped silently; on success the two
        // listeners are registered before the client boots with the gateway info.
        if (mInitResult != null && mInitResult.isonlinenet == 1) {
            ApiClient.getInstance(mContext).selectGameNetGateway(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<NetGatewayInfo>>() {
                @Override
                public void callback(ApiResponse<NetGatewayInfo> data) {
                    if (data != null && data.isSuccess()) {
                        OnlineEventSourceMgr.getInstance().addListener(onlineEventListener);
                        PushMsgEventSourceMgr.getInstance().addListener(pushMsgEventListener);
                        mGameNetClientBoot = new GameNetClientBoot();
                        mGameNetClientBoot.init(data.data);
                    }
                }
            });
        }
    }


    /**
     * 登出游戏或者退出登录
     */
    public void logoutPage(int flag) {
        // Does nothing unless logged in. The server logout is sent first, while the session still
        // has its credentials, and then the session is marked logged out and the caches, broadcast
        // and network client are handled.
        boolean islogin = isLogin();
        try {
            if (islogin) {
                loginOut();
                mLoginSession.isLogin = false;
                msgInfos = null;
                mReceivedListBeans = null;
                mGiftListBeans = null;
                bespeakList = null;
                // For game ids 58 and 12345 a USER_LOGOUT broadcast mirrors the login broadcast,
                // limited to this app's package.
                if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) {
                    Intent logoutIntent = new Intent("com.ld.sdk.USER_LOGOUT");
                    logoutIntent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(logoutIntent);
                }
                if (mGameNetClientBoot != null) {
                    mGameNetClientBoot.stop();
                    OnlineEventSourceMgr.getInstance().removeAllListener();
                    PushMsgEventSourceMgr.getInstance().removeAllListener();
                }
                clearData();
                // flag 88 is reported as 2 and flag 89 is not reported; both keep autoLogin so the
                // stored session can log in again. Any other flag clears autoLogin and saves the
                // session when it has a token. Example: 88 makes the listener get (2, logout
                // text); 1 gives (1, exit-game text) with autoLogin 0.
                if (flag == 88 || flag == 89) {
                    if (flag != 89) {
                        flag = 2;
                    }
                } else {
                    mLoginSession.autoLogin = 0;
                    if (mLoginSession.loginInfo != null && !mLoginSession.loginInfo.equals(""))
                        AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                }
                if (mLoginListener != null) {
                    if (flag == 89) {
                        return;
                    }
                    // flag 3 is announced as account cancellation and 2 as logout; any other
                    // remaining flag is announced as leaving the game.
                    if (flag == 3) {
                        mLoginListener.callback(flag, "注销账号", mLoginSession);
                    } else {
                        mLoginListener.callback(flag, flag == 2 ? "退出登录" : "退出游戏", mLoginSession);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the server logout and ignores the reply; logoutPage does not wait for it.
     */
    private void loginOut() {
        if (mLoginSession == null) return;
        ApiClient.getInstance(mContext).loginout(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {

            }
        });
    }


    /**
     * 注销账号
     */
    public void tovoidUser(final RequestListener listener) {
        // Checks only that a session object exists, not isLogin, so a session kept after logout
        // still passes. Success reports 1000, and this method does not log the user out itself.
        if (mLoginSession != null) {
            ApiClient.getInstance(mContext).tovoidUser(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse data) {
                    if (checkResult(data, listener)) listener.callback(1000, data.message);
                }
            });
        } else {
            listener.callback(1001, "未登录");
        }
    }

    /**
     * The session's isbindwxqq is treated as 3 for both bound, 1 for WX only and 2 for QQ only:
     * unbinding WX from 3 leaves 2, unbinding QQ from 3 leaves 1, and any other start value
     * becomes 0. Any other bindtype changes nothing but still reports 1000.
     */
    public void unBindQQWX(final String bindtype, final RequestListener listener) {
        ApiClient.getInstance(mContext).unBindQQWX(mLoginSession.sessionId, mLoginSession.loginInfo, bindtype, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) {
                    if (bindtype.equals("WX")) {
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 2 : 0;
                    } else if (bindtype.equals("QQ")) {
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 1 : 0;
                    }
                    listener.callback(1000, data.message);
                }
            }
        });
    }

    /**
     * Success reports 1000 but does not change isbindwxqq on the session; bindWX below behaves the
     * same.
     */
    public void bindQQ(String token, String openID, String expireTime, final RequestListener listener) {
        ApiClient.getInstance(mContext).bindQQ(mLoginSession.sessionId, mLoginSession.loginInfo, token, openID, expireTime, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) listener.callback(1000, data.message);

            }
        });
    }

    public void bindWX(final String token, final String openID, final RequestListener listener) {
        ApiClient.getInstance(mContext).bindWX(mLoginSession.sessionId, mLoginSession.loginInfo, token, openID, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) listener.callback(1000, data.message);
            }
        });
    }

    /**
     * Checks an SMS code with the "cancel" purpose, the same string getType gives for
     * TYPE_LOGOFF_ACCOUNT; there is no init or login check.
     */
    public void cancelAccountVerify(String phoneNumber, String smsCode, final RequestListener listener) {
        ApiClient.getInstance(mContext).verifySms(phoneNumber, smsCode, "cancel", new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) listener.callback(1000, data.message);
            }
        });
    }


    /**
     * 清除数据
     */
    private void clearData() {
        // Drops only messages and received gifts; logoutPage clears the unreceived gifts and
        // bespeaks separately.
        msgInfos = null;
        mReceivedListBeans = null;
    }


    /**
     * 账号注册
     */
    public void registerAccount(AccountInfo accountInfo, final RequestListener requestListener) {
        // An empty validation message means valid. Success stores the new uid in mUserId, so
        // bindPhone and waitCode can use it, but the user is not logged in and no session is made.
        if (!isInit) {
            requestListener.callback(2002, "用户未初始化！");
            return;
        }
        //判断账号和密码是否合法
        String desc = VerifyDesc.accountRegister(accountInfo.userName, accountInfo.password, accountInfo.confirmNewPwd);
        if (!desc.equals("")) {
            requestListener.callback(1004, desc);
            return;
        }

        //开始注册
        ApiClient.getInstance(mContext).accountReg(accountInfo, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo data) {
                if (data != null && data.code == 200 && data.data != null) {
                    mUserId = data.data.uid;
                    requestListener.callback(1000, data.message);
                } else {
                    String msg = data == null ? "网络异常！" : data.message;
                    requestListener.callback(1001, msg);
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(final AccountInfo accountInfo, final RequestListener requestListener) {
        //验证参数是否合法
        String desc = VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode);
        if (!desc.equals("")) {
            requestListener.callback(1004, desc);
            return;
        }
        ApiClient.getInstance(mContext).bind_phone(mUserId, accountInfo.phone, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                dealVerifyResult(data, accountInfo.phone, requestListener);
            }
        });
    }

    /**
     * 修改手机号
     */
    public void modifyPhone(final AccountInfo accountInfo, final RequestListener requestListener) {
        //验证参数是否合法
        String desc = VerifyDesc.phoneAndCodeValidation(accountInfo.newPhone, accountInfo.verifyCode);
        if (!desc.equals("")) {
            requestListener.callback(1004, desc);
            return;
        }
        // The new number is the one checked with the code and recorded on success; the old number
        // is sent along, and a session is required.
        ApiClient.getInstance(mContext).modifyPhone(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.phone, accountInfo.newPhone, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                dealVerifyResult(data, accountInfo.newPhone, requestListener);
            }
        });

    }

    /**
     * 解绑手机号
     */
    public void unBindPhone(final AccountInfo accountInfo, final RequestListener requestListener) {
        if (!isLogin()) {
            requestListener.callback(2002, "用户未登录！");
            return;
        }
        //验证参数是否合法
        String desc = VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode);
        if (!desc.equals("")) {
            requestListener.callback(1004, desc);
            return;
        }
        // After the login check, this confirms the SMS code with the "modifyphone" purpose and
        // hands the reply to the same success handling as binding.
        ApiClient.getInstance(mContext).verifySms(accountInfo.phone, accountInfo.verifyCode, "modifyphone", new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                dealVerifyResult(data, accountInfo.phone, requestListener);
            }
        });
    }


    /**
     * 绑定成功/解绑成功做的相同处理
     */
    private void dealVerifyResult(ApiResponse data, String phone, RequestListener requestListener) {
        // checkResult reports failures as 1001. On success only the in-memory session changes; it
        // is not written to disk here.
        if (checkResult(data, requestListener)) {
            if (mLoginSession != null) {
                mLoginSession.hasPhone = true;
                mLoginSession.mobile = phone;
            }
            requestListener.callback(1000, data.message);
        }
    }

    /**
     * 请求验证码(sso)
     */
    public void waitCode(String phone, VerifyCodeType verifyCodeType, final RequestListener requestListener) {
        // An uninitialised call returns 1001 here rather than the 2002 used elsewhere. mUserId may
        // still be null before any login or registration.
        if (!isInit()) {
            requestListener.callback(1001, "用户未初始化！");
            return;
        }
        //验证手机号是否合法
        String desc = VerifyDesc.phoneValidation(phone);
        if (!desc.equals("")) {
            requestListener.callback(1004, desc);
            return;
        }
        //开始请求。type类型从VerifyCodeType中取
        String type = getType(verifyCodeType);
        ApiClient.getInstance(mContext).get_verify_code(phone, type, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (data != null && data.code == 200) {
                    requestListener.callback(1000, data.message);
                } else {
                    String msg = data == null ? "网络异常！" : data.message;
                    requestListener.callback(1001, msg);
                }
            }
        });
    }


    /**
     * 获取验证码(sso)
     */
    public void waitCode(String phone, VerifyCodeType verifyCodeType, final VerifyCodeCallback requestListener) {
        // Same request as the overload above, but the listener also gets the code text; failures
        // pass an empty code.
        if (!isInit()) {
            requestListener.callback(1001, "用户未初始化！", "");
            return;
        }
        //验证手机号是否合法
        String desc = VerifyDesc.phoneValidation(phone);
        if (!desc.equals("")) {
            requestListener.callback(1004, desc, "");
            return;
        }
        //开始请求。type类型从VerifyCodeType中取
        String type = getType(verifyCodeType);
        ApiClient.getInstance(mContext).get_verify_code(phone, type, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (data != null && data.code == 200) {
                    String verifyCode = "";
                    // Gson maps a numeric JSON value to Double for an untyped field, so a code
                    // sent as 1234 is handed on as "1234". A missing or other-typed code still
                    // reports success, with an empty code.
                    if (data.data instanceof String) {
                        verifyCode = (String) data.data;
                        requestListener.callback(1000, data.message, verifyCode);
                    } else if (data.data instanceof Double) {
                        verifyCode = String.valueOf(((Double) data.data).longValue());
                        requestListener.callback(1000, data.message, verifyCode);
                    } else {
                        requestListener.callback(1000, data.message, verifyCode);
                    }
                } else {
                    String msg = data == null ? "网络异常！" : data.message;
                    requestListener.callback(1001, msg, "");
                }

            }
        });
    }


    /**
     * Both login-related types map to "login". A constant not listed gives "" and the request is
     * still sent, and a null argument throws NullPointerException from the enum switch.
     */
    private String getType(VerifyCodeType verifyCodeType) {
        String type = "";

        switch (verifyCodeType) {
            case TYPE_FIND_PASSWORD_CODE:
                type = "pwd";
                break;
            case TYPE_BANG_PHONE_CODE:
                type = "bindphone";
                break;
            case TYPE_UNBIND_PHONE_CODE:
                type = "modifyphone";
                break;
            case TYPE_USER_GET_VERIFY_SMS_PHONE:
                type = "login";
                break;
            case TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS:
                type = "login";
                break;
            case TYPE_LOGOFF_ACCOUNT:
                type = "cancel";
                break;
            case TYPE_RECEIVE_PACKAGE:
                type = "package";
                break;
        }
        return type;
    }


    /**
     * 验证实名认证
     */
    public void verifyIdCard(final AccountInfo accountInfo, final RequestListener listener) {
        // Needs init and a known uid (from login or registration), not a live session; a missing
        // uid gives 3000.
        if (!isInit()) {
            listener.callback(2002, "用户未初始化！");
            return;
        }
        if (mUserId == null || mUserId.equals("")) {
            listener.callback(3000, "用户未登录！");
            return;
        }
        //判断参数是否合法
        String result = VerifyDesc.verifyIdCard(accountInfo.card, accountInfo.realName);
        if (!result.equals("")) {
            listener.callback(1004, result);
            return;
        }
        // On code 200 the listener gets the server's authstatus as its code rather than 1000.
        // Session fields are copied only when a session exists and isSuccess() also holds.
        ApiClient.getInstance(mContext).verifyIdCard(mUserId, accountInfo.card, accountInfo.realName, new RequestCallback<VerifyCardIdResultInfo>() {
            @Override
            public void callback(VerifyCardIdResultInfo data) {
                if (data == null || data.code != 200) {
                    listener.callback(1001, data != null ? data.message : "网络异常！");
                } else {
                    //同步用户信息
                    if (mLoginSession != null) {
                        if (data.isSuccess()) {
                            mLoginSession.cardId = accountInfo.card;
                            mLoginSession.realName = accountInfo.realName;
                            mLoginSession.isAdult = data.data.isadult == 1;
                            mLoginSession.authstatus = data.data.authstatus;
                        }
                    }
                    listener.callback(data.data.authstatus, data.message);
                }
            }
        });

    }

    /***
     * 登录后通过旧密码修改登录密码
     */

    public void modifyPwdByOldPwd(final AccountInfo accountInfo, final RequestListener requestListener) {
        //判断登陆和初始化
        if (!checkLogin(requestListener)) return;

        //校验新旧密码
        if (!VerifyDesc.passwordValidation(mContext, accountInfo.oldPassword, accountInfo.password, accountInfo.confirmNewPwd))
            return;

        //开始修改密码
        ApiClient.getInstance(mContext).byOldPwdModifyPws(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.oldPassword, accountInfo.password, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                modifyPassword(data, requestListener);
            }
        });
    }


    /**
     * 找回密码
     */
    public void findPassword(AccountInfo accountInfo, final RequestListener requestListener) {
        // Works without login: phone, new password and SMS code are enough, and both password
        // paths finish in modifyPassword.
        if (!isInit()) {
            requestListener.callback(2002, "用户未初始化！");
            return;
        }
        //验证参数是否错误
        String result = VerifyDesc.phoneAndCodePasswordValidation(accountInfo.phone, accountInfo.password, accountInfo.verifyCode);
        if (!result.equals("")) {
            requestListener.callback(1004, result);
            return;
        }
        //开始找回密码
        ApiClient.getInstance(mContext).find_password(accountInfo.phone, accountInfo.password, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                modifyPassword(data, requestListener);
            }
        });
    }

    /**
     * 找回/修改密码的处理逻辑
     */
    private void modifyPassword(ApiResponse data, RequestListener requestListener) {
        // When the reply carries a String while logged in, it becomes the session's loginInfo
        // token and is saved, so later requests and auto-login use the new token.
        if (checkResult(data, requestListener)) {
            if (isLogin()) {
                if (data.data instanceof String) {
                    String token = (String) data.data;
                    mLoginSession.loginInfo = token;
                    AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                }
            }
            requestListener.callback(1000, data.message);
        }
    }

    /**
     * 提交用户头像信息url 然后同步数据
     */
    public void uploadPortrait(String path, final RequestListener listener) {
        // The new avatar path is sent together with the current nickname. The session changes only
        // after the server accepts, and then the profile is pushed with syncUserInfo.
        if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return;
        }
        ApiClient.getInstance(mContext).updateUserInfo(path, mLoginSession.nickName, mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) {
                    mLoginSession.avatarUrl = path;
                    syncUserInfo(mLoginSession);
                    listener.callback(1000, data.message);
                }
            }
        });
    }

    /**
     * 修改用户昵称 提交用户头像信息url 然后同步数据
     */
    public void updateNickName(final AccountInfo info, final RequestListener listener) {
        // Mirror of uploadPortrait: the current avatar is sent with the new nickname. When
        // VerifyDesc rejects the name this method returns with no callback of its own.
        if (!checkLogin(listener)) return;
        if (!VerifyDesc.nickNameValidation(mContext, info.nickName)) return;
        ApiClient.getInstance(mContext).updateUserInfo(mLoginSession.avatarUrl, info.nickName, mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) {
                    mLoginSession.nickName = info.nickName;
                    syncUserInfo(mLoginSession);
                    listener.callback(1000, data.message);
                }
            }
        });
    }

    /**
     * 获取用户VIP等信息
     */
    public void getVipInfo(final VipInfoListener listener) {
        // null means not ready, not logged in, no reply or a server failure; callers cannot tell
        // these cases apart.
        if (!isInit() || !isLogin()) {
            listener.callback(null);
            return;
        }
        ApiClient.getInstance(mContext).getVipInfo(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<VipInfo>>() {
            @Override
            public void callback(ApiResponse<VipInfo> data) {
                if (listener != null) {
                    if (data != null && data.isSuccess()) {
                        listener.callback(data.data);
                    } else {
                        listener.callback(null);
                    }
                }
            }
        });
    }

    /**
     * 获取所有已经预约的游戏id
     */
    public void getUserBespeakInfo(final UploadImageListListener listener) {
        // The raw reply is parsed by BespeakResult, and its code 0, not 200, counts as success and
        // replaces the cache. The listener may be null, as when loginResult calls this, and a
        // logged-in session is required.
        ApiClient.getInstance(mContext).getUserBespeakInfo(mLoginSession.sessionId, mLoginSession.loginInfo, new StringCallback() {
            @Override
            public void onFinish(String data) {
                BespeakResult result = BespeakResult.parse(data);
                if (result.code == 0) {
                    bespeakList = result.list;
                }
                if (listener != null) {
                    listener.callBack(result.code, result.info, result.list);
                }
            }
        });
    }

    /**
     * 预约游戏
     */
    public void onBespeak(final String gameId, final RequestListener listener) {
        // The gameId parameter hides the field. On code 0 the id joins the cache once, so repeated
        // bespeaks never duplicate it.
        ApiClient.getInstance(mContext).onBespeak(gameId, mLoginSession.sessionId, mLoginSession.loginInfo, new StringCallback() {
            @Override
            public void onFinish(String data) {
                BespeakResult result = BespeakResult.parse(data);
                if (result.code == 0) {
                    if (bespeakList == null) {
                        bespeakList = new ArrayList<>();
                    }
                    if (!bespeakList.contains(gameId)) {
                        bespeakList.add(gameId);
                    }
                }
                if (listener != null) {
                    listener.callback(result.code, result.info);
                }
            }
        });
    }

    /**
     * Compares as strings, so 1024 matches "1024"; it is false until the bespeak list has loaded
     * and after logout.
     */
    public boolean isBespeak(int gameId) {
        boolean result = false;
        if (bespeakList != null) {
            for (String id : bespeakList) {
                if (id.equals("" + gameId)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 获得用户 LD币 数量
     */
    public void getLdBitNum(final LdBitListener ldBitListener) {
        // Returns with no callback when not logged in. A failure reports 1001 with empty strings
        // and a discount of 0.
        if (!isLogin()) return;
        ApiClient.getInstance(mContext).getLdBitNum(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<LdBitResultInfo>() {
            @Override
            public void callback(LdBitResultInfo data) {
                if (ldBitListener != null) {
                    if (data != null && data.code == 200 && data.data != null) {
                        ldBitListener.ldBit(1000, data.message, data.data.ldbitnum, data.data.ldscore, data.data.order_status, data.data.vipdiscount, data.data.ldbitcharge);
                    } else {
                        String msg = data == null ? "网络异常！" : data.message;
                        ldBitListener.ldBit(1001, msg, "", "", "", 0, "");

                    }
                }
            }
        });
    }


    /**
     * 根据游戏ID为  优惠礼包
     *
     * @param gid                游戏gid
     * @param gameInfoListener 获取礼包回调接口
     */
    public void getGiftData(int gid, final GameInfoListener gameInfoListener) {
        if (!isInit() || (gid == 0 && mInitResult == null)) {
            gameInfoListener.listener(null);
            return;
        }
        // A gid of 0 means the store game id from the init result. isInit() can be true without
        // that result when isAutoInit was used; gid 0 is then answered with null above.
        if (gid == 0) {
            gid = mInitResult.ldstoregameid;
        }

        // The listener gets whatever GameInfoResult.parseJson builds from the raw reply; there is
        // no success check here.
        ApiClient.getInstance(mContext).getGiftData(gid, new StringCallback() {
            @Override
            public void onFinish(String data) {
                GameInfoResult gameInfoResult = GameInfoResult.parseJson(data);
                gameInfoListener.listener(gameInfoResult);
            }
        });
    }

    //================== 礼包领取相关 start=========================================================================================================

    /**
     * 获取礼包
     */
    public void getMyPackage(PackageCallback packageCallback) {
        // Answers at once from the cache: null before the first successful package fetch and after
        // logout.
        packageCallback.callback(mReceivedListBeans);
    }

    /**
     * 获取礼包数据
     */
    public void getPackageData(final PackageCallback packageCallback) {
        // Success sends the unreceived list to the callback and keeps it in mGiftListBeans; the
        // received list, when present, replaces mReceivedListBeans, and otherwise the cache is
        // left alone.
        if (!isLogin()) {
            packageCallback.callback(null);
            return;
        }

        ApiClient.getInstance(mContext).myPackage(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<PackageResultInfo>() {
            @Override
            public void callback(final PackageResultInfo data) {
                if (data == null) {
                    if (packageCallback != null) packageCallback.callback(null);
                } else {
                    if (data.isSuccess()) {

                        // Copied into a new list, so the callback gets an empty list rather than
                        // null when the server sends no unreceived gifts.
                        List<PackageResultInfo.DataBean.ReceivedlistBean> unreceivedList = new ArrayList<>();
                        if (data.data.unreceivedlist != null) unreceivedList.addAll(data.data.unreceivedlist);

                        mGiftListBeans = unreceivedList;

                        if (packageCallback != null) {
                            packageCallback.callback(unreceivedList);
                        }
                    } else {
                        if (packageCallback != null) packageCallback.callback(null);
                    }

                    if (data.isSuccess() && data.data.receivedlist != null) {
                        if (mInitResult != null) {
                            // Store-game entries are inserted at the front one by one, which
                            // reverses their order among themselves. Example: received games [5a,
                            // 9, 5b] with ldstoregameid 5 become [5b, 5a, 9].
                            List<PackageResultInfo.DataBean.ReceivedlistBean> storeFirstList = new ArrayList<>();
                            for (PackageResultInfo.DataBean.ReceivedlistBean rb : data.data.receivedlist) {
                                if (rb.gameid == mInitResult.ldstoregameid) {
                                    storeFirstList.add(0, rb);
                                } else {
                                    storeFirstList.add(rb);
                                }
                            }
                            mReceivedListBeans = storeFirstList;
                        } else {
                            mReceivedListBeans = data.data.receivedlist;
                        }
                    }
                }
            }
        });
    }

    /**
     * 判断是否已经领取礼包
     *
     * @param packageId 礼包代码 id
     */
    public boolean isReceivePackage(int packageId) {
        // false when logged out or before the received list has loaded; entries are matched on id
        // alone.
        if (!isLogin() || mReceivedListBeans == null) return false;
        boolean result = false;
        for (PackageResultInfo.DataBean.ReceivedlistBean bean : mReceivedListBeans) {
            if (bean.id == packageId) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Records a just-received gift at the front of the received list so isReceivePackage and
     * querGiftCode see it without a refetch. A matching unreceived bean is used first, with its
     * code filled in; otherwise a new bean is built from the arguments.
     */
    public void addReceivePackage(int id, String gameName, String packageCode, String packageDesc) {
        try {
            if (mReceivedListBeans == null) mReceivedListBeans = new ArrayList<>();
            if (mGiftListBeans != null && mGiftListBeans.size() > 0) {
                for (PackageResultInfo.DataBean.ReceivedlistBean giftBean : mGiftListBeans) {
                    if (giftBean.id == id && !mReceivedListBeans.contains(giftBean)) {
                        giftBean.packageCode = packageCode;
                        mReceivedListBeans.add(0, giftBean);
                        return;
                    }
                }
            }
            PackageResultInfo.DataBean.ReceivedlistBean bean = new PackageResultInfo.DataBean.ReceivedlistBean();
            bean.id = id;
            bean.gameName = gameName;
            bean.packageCode = packageCode;
            bean.packageDesc = packageDesc;
            mReceivedListBeans.add(0, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过礼包的id 获取礼包code
     */
    public String querGiftCode(String giftId) {
        // Matches the string id against each bean's numeric id as text, so "77" finds id 77; an
        // empty string means not found.
        String result = "";
        if (mReceivedListBeans != null) {
            for (PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean : mReceivedListBeans) {
                if (giftId.equals("" + receivedlistBean.id)) {
                    result = receivedlistBean.packageCode;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * 领取礼包码
     */
    public void receivePackageCode(String id, String channel, String callback_url, final ReceiveGiftCallback requestListener) {

        // The server code and message are passed through unchanged, with the package code taken
        // from the first list entry or "" when the list is empty, and -2 when there is no reply.
        // It does not update the local gift caches.
        ApiClient.getInstance(mContext).receivePackageCode(id, channel, callback_url, mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>>() {
            @Override
            public void callback(ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>> data) {
                if (data != null) {
                    String packageCode = data.data != null && data.data.size() > 0 ? data.data.get(0).packageCode : "";
                    requestListener.callback(data.code, data.message, packageCode);
                } else {
                    requestListener.callback(-2, "网络错误", "");
                }
            }
        });
    }


    /**
     * 我的礼包详情
     */
    public void getActiveDetails(final LdBitDetailsListener detailsListener) {

        // Joins callers into one request: the first caller starts it, callers that arrive while
        // the list is non-empty only wait, and all of them get the same reply. A null listener
        // still counts as a waiter and is skipped on delivery.
        if (ldBitDetailsListeners == null) {
            ldBitDetailsListeners = new ArrayList<>();
        }

        if (ldBitDetailsListeners.size() > 0) {
            // 代表在获取数据中
            ldBitDetailsListeners.add(detailsListener);
            return;
        } else {
            ldBitDetailsListeners.add(detailsListener);
        }

        ApiClient.getInstance(mContext).getLdBitDetails(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<DetailsResult>() {
            @Override
            public void callback(DetailsResult data) {
                resultDetailsData(data);
            }
        });
    }

    /**
     * Delivers the one result, or null, to every waiter and then clears the list so the next call
     * starts a new request.
     */
    private void resultDetailsData(DetailsResult data) {
        if (ldBitDetailsListeners == null) return;
        for (LdBitDetailsListener listener : ldBitDetailsListeners) {
            if (listener != null) listener.detailsInfo(data);
        }
        ldBitDetailsListeners.clear();
    }

    //================== 礼包领取相关 end=========================================================================================================

    /**
     * 在线开始游戏统计
     */
    public void entry_game(GameInfo gameInfo, final RequestListener listener) {
        // Success reports 0 here, not 1000, while failures still come from checkResult as 1001.
        ApiClient.getInstance(mContext).entry_game(mLoginSession.sessionId, mLoginSession.loginInfo, gameInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) {
                    if (listener != null) {
                        listener.callback(0, data.message);
                    }
                }
            }
        });
    }


    /**
     * 数据分析API
     */
    public void onFunnel(String eventName, String eventData, final RequestListener listener) {
        // Works without login or init, sending empty user and store ids in that case. The listener
        // gets 0 and the raw reply text whatever the outcome.
        String userId = "";
        String gamestoreid = "";
        if (mLoginSession != null) {
            userId = mLoginSession.sessionId;
        }

        if (mInitResult != null) {
            gamestoreid = "" + mInitResult.ldstoregameid;
        }
        ApiClient.getInstance(mContext).onFunnelData(eventName, eventData, userId, gamestoreid, new StringCallback() {
            @Override
            public void onFinish(String data) {
                listener.callback(0, data);
            }
        });
    }

    //=====================================================   common method  ==========================================

    /**
     * 当前用户是否登录
     */
    private boolean checkLogin(RequestListener listener) {
        // Checks init before login. With a null listener it returns false without reporting
        // anything.
        boolean result = false;
        if (listener != null) {
            if (!isInit()) {
                listener.callback(2002, "用户未初始化！");
            } else if (!isLogin()) {
                listener.callback(3000, "用户未登录！");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 自定义一个给予业务的返回信息/code处理
     */
    private boolean checkResult(ApiResponse data, RequestListener listener) {
        // Only code 200 counts as success; anything else is reported as 1001 with the server text.
        // Endpoints that treat 0 or 21 as success check their replies themselves.
        boolean result = false;
        if (data == null || data.code != 200) {
            if (listener != null) listener.callback(1001, data == null ? "网络异常！" : data.message);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 同步用户信息
     */
    private void syncUserInfo(Session session) {
        // Pushes the profile and parses the reply, but the parsed result is thrown away, so
        // failures go unnoticed.
        ApiClient.getInstance(mContext).syncUserInfo(session.sessionId, session.userName, session.nickName, session.avatarUrl, session.sign, new StringCallback() {
            @Override
            public void onFinish(String data) {
                SyncUserInfoResult.parseJson(data);
            }
        });
    }


    //===========================================   图片上传专区 =============================================================================


    /**
     * 上传论坛图片
     *
     * @param filePath        文件路径
     * @param maxMbLimit      图片上传最大的M值
     * @param pogressCallback 进度
     * @param listener        返回接口
     */
    public void onArticleImageUpload(String filePath, int maxMbLimit, OSSProgressCallback<PutObjectRequest> pogressCallback, UploadImageListener listener) {
        // Hands the upload straight to ImageUploadManager, which loginResult sets up with the user
        // id on each successful login.
        ImageUploadManager.getInstance().onArticleImageUpload(filePath, maxMbLimit, pogressCallback, listener);
    }


    /**
     * 上传用户头像
     *
     * @param filePath        图片路径
     * @param pogressCallback 进度
     * @param listener        返回接口
     */
    public void onAvatarImageUpload(String filePath, OSSProgressCallback<PutObjectRequest> pogressCallback, UploadImageListener listener) {
        ImageUploadManager.getInstance().onAvatarImageUpload(filePath, pogressCallback, listener);
    }

    /**
     * 上传有顺序的图片数组（list列表）论坛文章
     */
    public void onAvatarImageListUpload(List<String> fileList, int maxMbLimit, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListListener listener) {

        // Article lists go under the "appimg/article/" prefix with the caller's size limit.
        ImageUploadManager.getInstance().onArticleImageListUpload(fileList, maxMbLimit, "appimg/article/", progressCallback, listener);

    }

    /**
     * 上传用户反馈内容的图片
     */
    public void onFeedbackImageUpload(String filePath, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListener listener) {
        ImageUploadManager.getInstance().onFeedbackImageUpload(filePath, progressCallback, listener);
    }

    public void onFeedbackVideoUpload(String filePath, OSSProgressCallback<PutObjectRequest> progressCallback, final UploadImageListener listener) {
        ImageUploadManager.getInstance().onFeedbackVideoUpload(filePath, progressCallback, listener);
    }

    /**
     * 上传用户反馈列表
     */
    public void onFeedbackImageUpload(List<String> fileList, OSSProgressCallback<PutObjectRequest> progressCallback, UploadImageListListener listener) {
        // Feedback lists reuse the article-list upload with the "appimg/feedback/" prefix and a
        // limit of 0.
        ImageUploadManager.getInstance().onArticleImageListUpload(fileList, 0, "appimg/feedback/", progressCallback, listener);
    }


    /**
     * 获取最新的LDQ信息
     */
    public void getLDQVersionInfo(final LDQInfoListener listener) {
        // No init or login check; the parsed reply goes to the listener whatever it contains.
        ApiClient.getInstance(mContext).getLDQVersionInfo(new StringCallback() {
            @Override
            public void onFinish(String data) {
                LDQInfoResult result = LDQInfoResult.parse(data);
                if (listener != null) {
                    listener.callback(result);
                }
            }
        });
    }


    /**
     * 获取消息盒子
     */
    public void getMsgList(final MsgListener msgListener) {

        if ((!isInit() || !isLogin()) && msgListener != null) {
            msgListener.callback(null);
            return;
        }

        // A non-empty cache answers at once, while an empty cached list leads to a fresh request.
        if (msgInfos != null && msgInfos.size() > 0 && msgListener != null) {
            msgListener.callback(msgInfos);
            return;
        }

        ApiClient.getInstance(mContext).getMsgList(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
            @Override
            public void callback(ApiResponse<List<AccountMsgInfo>> data) {
                if (data == null || !data.isSuccess()) {
                    if (msgListener != null) msgListener.callback(null);
                    return;
                }
                // The cache is replaced with the server list before filtering, so the removal
                // below also changes what later calls are served.
                msgInfos = data.data;

                if (msgInfos != null && msgInfos.size() > 0) {
                    // 移除第一条类型为 4 的消息
                    for (AccountMsgInfo info : msgInfos) {
                        if (info.msgType == 4) {
                            // The break right after remove ends the for-each loop, which would
                            // otherwise throw ConcurrentModificationException; only the first
                            // type-4 message is taken out.
                            msgInfos.remove(info);
                            break;
                        }
                    }
                }

                if (msgListener != null) msgListener.callback(msgInfos);
            }
        });
    }


    /**
     * Two-outcome callback for the getMsgList overload below; failures carry a string code.
     */
    public interface AccountMsgListCallback {
        void onSuccess(List<AccountMsgInfo> list);

        void onFailed(String code, String errMsg);
    }

    /**
     * 获取消息盒子，失败时回调 onFailed
     */
    public void getMsgList(final AccountMsgListCallback callback) {
        // A null list, including the not-logged-in case, becomes onFailed("1001"); an empty list
        // counts as success.
        getMsgList(new MsgListener() {
            @Override
            public void callback(List<AccountMsgInfo> list) {
                if (list != null) {
                    callback.onSuccess(list);
                } else {
                    callback.onFailed("1001", "获取消息失败");
                }
            }
        });
    }

    /**
     * 获取通知类型的消息
     */
    public void getNotifyMsg(final MsgListener msgListener) {

        // Unlike getMsgList this is never cached; each call hits the server.
        if (!isLogin()) {
            msgListener.callback(null);
            return;
        }

        ApiClient.getInstance(mContext).getNotifyMsg(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
            @Override
            public void callback(ApiResponse<List<AccountMsgInfo>> data) {
                if (data == null || !data.isSuccess()) {
                    if (msgListener != null) msgListener.callback(null);
                    return;
                }
                if (msgListener != null) msgListener.callback(data.data);
            }
        });
    }


    /**
     * 获取优惠券
     */
    public void getMyCoupon(final CouponCallback listener) {
        // Returns null for any failure; the coupon data is not cached, and getNotifyCoupon below
        // follows the same pattern.
        if (!isLogin()) {
            listener.callback(null);
            return;
        }

        ApiClient.getInstance(mContext).getMyCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> data) {
                if (data == null || !data.isSuccess()) {
                    if (listener != null) listener.callback(null);
                    return;
                }
                if (listener != null) listener.callback(data.data);
            }
        });
    }


    /**
     * 获取通知类型的优惠券
     */
    public void getNotifyCoupon(final CouponCallback listener) {
        if (!isLogin()) {
            listener.callback(null);
            return;
        }

        ApiClient.getInstance(mContext).getNotifyCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> data) {
                if (data == null || !data.isSuccess()) {
                    if (listener != null) listener.callback(null);
                    return;
                }
                if (listener != null) listener.callback(data.data);
            }
        });
    }


    //================================二维码登录 =================================================================================================================================

    /**
     * 请求二维码字符串
     */
    public void getLoginQRCode(final RequestListener listener) {

        // No init or login check. On success the payload is kept as the QR code for
        // qrCodeLoginQRCode and also sent to the listener as the message text with 1000.
        ApiClient.getInstance(mContext).getLoginQRCode(new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (data == null || !data.isSuccess()) {
                    listener.callback(1001, data == null ? "获取二维码失败" : data.message);
                    return;
                }
                mQrCode = (String) data.data;
                listener.callback(1000, mQrCode);
            }
        });
    }


    /**
     * 上传点击了确认登录
     */
    public void loginQRcodeVerify(String code, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(1001, "未登录");
            return;
        }
        ApiClient.getInstance(mContext).loginQRcodeVerify(mLoginSession.sessionId, mLoginSession.loginInfo, code, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                // This endpoint signals success with code 21, not 200, so checkResult is not used.
                if (data != null && data.code == 21) {
                    listener.callback(1000, data.message);
                } else {
                    listener.callback(1001, data == null ? "网络异常！" : data.message);
                }
            }
        });
    }

    public void loginQRcodeRefuse(String code, final RequestListener listener) {

        if (!isLogin()) {
            listener.callback(1001, "未登录");
            return;
        }
        ApiClient.getInstance(mContext).loginQRcodeRefuse(mLoginSession.sessionId, mLoginSession.loginInfo, code, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                // Refusing and scanning use the usual 200 check, unlike confirmation above.
                if (checkResult(data, listener)) {
                    listener.callback(1000, data.message);
                }
            }
        });
    }

    public void loginQRcodeScan(String code, final RequestListener listener) {

        if (!isLogin()) {
            listener.callback(1001, "未登录");
            return;
        }
        ApiClient.getInstance(mContext).loginQRcodeScan(mLoginSession.sessionId, mLoginSession.loginInfo, code, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (checkResult(data, listener)) {
                    listener.callback(1000, data.message);
                }
            }
        });
    }

    public void getBirthday(final BirthdayCardListener listener) {
        if (!isLogin()) {
            listener.callback("未登录", 0);
            return;
        }
        ApiClient.getInstance(mContext).getBirthday(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse data) {
                if (data != null && data.isSuccess()) {
                    // On success the payload must be a numeric String; anything else throws inside
                    // the callback instead of reporting 0.
                    listener.callback(data.message, Integer.parseInt((String) data.data));
                } else {
                    listener.callback(data == null ? "网络异常！" : data.message, 0);
                }
            }
        });
    }
}
