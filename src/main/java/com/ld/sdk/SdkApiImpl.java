/*
 * Implements the SDK's public entry points for a game: init, login, real-name verification,
 * payment, exit, floating window and role entry. Most methods fill a request object for
 * AccountApiImpl, PayApiImpl or AccountManager and wrap the game's callback in a small listener
 * class from this package. init must run first, because it stores appSecret and ldInfo, which
 * showLoginView reuses for a lazy re-init. After login, bindGameSession starts a chain in
 * runInitSteps; each step's listener sets its flag or calls runInitSteps again, so the steps run
 * one after another instead of in parallel. currentActivity and verifyWindow are shared state read
 * by dialogs from several of these paths.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brinonex.net.service.event.OnlineEventListener;
import com.brinonex.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.dialog.ConfirmCallback;
import com.ld.sdk.account.ui.dialog.MessageDialog;
import com.ld.sdk.account.ui.dialog.TimeOutDialog;
import com.ld.sdk.account.ui.dialog.TipsDialog;
import com.ld.sdk.account.ui.dialog.UpdateDialog;
import com.ld.sdk.account.ui.dialog.VerifyIdCardWindow;
import com.ld.sdk.account.ui.floatview.FlyingBall;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.analytics.StatManager;
import com.ld.sdk.charge.PayApiImpl;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.ClipboardUtil;
import com.ld.sdk.common.util.LdDialogHelper;
import com.ld.sdk.common.util.LdToastUitl;

public class SdkApiImpl implements ISdkApi
{

    /**
     * Last real-name window opened by checkRealNameVerify or verifyIdCardOrShowDialog; kept so a
     * showing forced window is not replaced and closeDialog can dismiss it.
     */
    private VerifyIdCardWindow verifyWindow;

    @Override
    public void init(Activity context, LdInfo mInfo, InitCallBack initCallBack)
    {
        // The activity is registered before the init request, so calls that take no activity, such
        // as the two-argument showVerifyDialog overloads, can fall back on AccountManager's
        // activity.
        AccountManager.getInstance().setActivity(context);
        FlyingBall.getInstance().init(context);

        // appSecret and ldInfo are kept for showLoginView's lazy re-init and for startCharge;
        // showLoginView reads ldInfo.gameId, so it needs init to have run.
        appSecret = mInfo.appSecret;
        ldInfo = mInfo;
        InitInfo info = new InitInfo();
        info.appSecret = appSecret;
        info.gameId = mInfo.gameId;
        info.channel = mInfo.channel;
        info.sunChannel = mInfo.sunChannel;
        // The statistics request opened here is closed by InitRequestListener under the same
        // logId.
        int logId = StatManager.getInstance().startRequest("init", "初始化");
        AccountApiImpl.getInstance().init(context, info, new InitRequestListener(this, initCallBack, context, logId));

        // The report module takes its own InitInfo type, which carries only the channel.
        com.ld.sdk.account.report.InitInfo rep = new com.ld.sdk.account.report.InitInfo();
        rep.channel = mInfo.channel;
        ReportManager.getInstance().init(context, rep);
    }

    @Override
    public void showLoginView(Activity context, boolean authorize, LoginCallBack loginCallBack)
    {
        // An update dialog replaces login when an update is flagged, its version code is above the
        // installed package's and a download URL exists; e.g. update code 12 over installed 11
        // shows the dialog and login is not started.
        if (AccountApiImpl.getInstance().isUpdate()
                && AccountApiImpl.getInstance().getUpdateVersionCode() > ClipboardUtil.getVersionCode(context, context
                .getPackageName())
                && AccountApiImpl.getInstance().getUpdateDownloadUrl() != null)
        {
            new UpdateDialog(context).showUpdate(AccountApiImpl.getInstance().getUpdateDownloadUrl());
        }
        else
        {
            // If init has not completed, it is repeated with the stored settings behind a progress
            // dialog, and LoginInitListener opens login only when that init returns 1000.
            if (!AccountApiImpl.getInstance().isInit())
            {
                Dialog progressDialog = LdDialogHelper.showProgress(context, "正在初始化...", false);
                InitInfo info = new InitInfo();
                info.appSecret = appSecret;
                info.gameId = ldInfo.gameId;
                info.channel = ldInfo.channel;
                info.sunChannel = ldInfo.sunChannel;
                AccountApiImpl.getInstance().init(context, info, new LoginInitListener(this, progressDialog,
                        context, authorize, loginCallBack));
            }
            else
            {
                startLoginActivity(context, authorize, loginCallBack);
            }
        }
    }

    void startLoginActivity(Activity context, boolean authorize, LoginCallBack loginCallBack)
    {
        // The game's callback reaches the login flow only through this AccountManager listener;
        // the intent itself carries no extras.
        AccountManager.getInstance().setLoginListener(new LoginCallbackListener(this, loginCallBack, context));

        Intent intent = new Intent(context, LoginActivity.class);
        // A failed startActivity is only printed, so no login result is reported from here.
        try
        {
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Shows the real-name dialog when the game requires it, otherwise reports the check as passed.
    void checkRealNameVerify(Activity activity, VerifyIdCardListener listener)
    {
        // isForce is fixed at true, so realAuth 2 opens a forced window and realAuth 1 an unforced
        // one.
        boolean isForce = true;
        String gameId = AccountApiImpl.getInstance().getGameId();
        // A null game ID and the IDs 58 and 8888 skip verification and report success (1) at once.
        if (gameId != null && !gameId.equals("58") && !gameId.equals("8888"))
        {
            currentActivity = activity;
            int realAuth = AccountApiImpl.getInstance().getRealAuth();
            // Only realAuth 1 and 2 can show the window; any other value, e.g. 0, passes straight
            // away.
            if (realAuth != 2 && realAuth != 1)
            {
                listener.callback(1, "", false);
            }
            else
            {
                Session curSession = AccountApiImpl.getInstance().getCurSession();
                // The window opens only for a session with a null or empty realName and a live
                // activity; a missing session or a user who already has a real name also passes.
                if (curSession != null && (curSession.realName == null || curSession.realName.equals(""))
                        && isActivityAlive())
                {
                    verifyWindow = new VerifyIdCardWindow(currentActivity, listener, realAuth != 2 ? false : isForce);
                }
                else
                {
                    listener.callback(1, "", false);
                }
            }
        }
        else
        {
            listener.callback(1, "", false);
        }
    }

    @Override
    public void showReLoginView(Activity context, LoginCallBack loginCallBack)
    {
    }

    @Override
    public void loginSilence(Activity context, LoginCallBack loginCallBack)
    {
        LoginCallbackListener listener = new LoginCallbackListener(this, loginCallBack, context);
        AccountManager.getInstance().setLoginListener(listener);

        //加载保存的用户信息
        Session session = AccountFileSystem.getInstance().autoLoadUser(context);
        // Auto-login is tried only for a saved session with autoLogin 1; otherwise nothing is sent
        // and the callback is not called from here.
        if (session != null && session.autoLogin == 1)
        {
            // The saved sessionId and loginInfo are replayed as uid and auth in auto mode.
            LoginInfo info = new LoginInfo();
            info.loginmode = "auto";
            info.uid = session.sessionId;
            info.auth = session.loginInfo;
            AccountManager.getInstance().login(context, info, listener);

        }

    }

    @Override
    public boolean isLogin()
    {
        return AccountApiImpl.getInstance().isLogin();
    }

    @Override
    public boolean isInit()
    {
        return AccountApiImpl.getInstance().isInit();
    }

    @Override
    public void showVerifyDialog(VerifyIdCardListener verifyCardCallback)
    {
        verifyIdCardOrShowDialog(verifyCardCallback, false, AccountManager.getInstance().getActivity());
    }

    @Override
    public void showVerifyDialog(VerifyIdCardListener verifyCardCallback, boolean isForce)
    {
        verifyIdCardOrShowDialog(verifyCardCallback, isForce, AccountManager.getInstance().getActivity());
    }

    @Override
    public void showVerifyDialog(Activity activity, boolean isForce, VerifyIdCardListener verifyCardCallback)
    {
        verifyIdCardOrShowDialog(verifyCardCallback, isForce, activity);
    }

    /**
     * Shared path of the three showVerifyDialog overloads, which differ only in where the activity
     * and isForce come from.
     */
    private void verifyIdCardOrShowDialog(VerifyIdCardListener verifyCardCallback, boolean isForce, Activity activity)
    {
        if (AccountApiImpl.getInstance().isLogin())
        {
            LdUserInfo userInfo = getUserInfo();
            // A user who already has a card ID is answered at once with code 1, the derived
            // birthday and the adult flag, and no window opens.
            if (userInfo != null && userInfo.isAuthenticated)
            {
                verifyCardCallback.callback(1, userInfo.birthday, userInfo.isAdult);
            }
            else
            {
                // A showing forced window is left alone, and the new call then opens nothing and
                // does not answer its callback; a showing unforced window is dismissed and
                // replaced, e.g. a later call with isForce true replaces it.
                if (verifyWindow == null || !verifyWindow.isShowing() || !verifyWindow.isForceVerify())
                {
                    if (verifyWindow != null && verifyWindow.isShowing())
                    {
                        verifyWindow.dismissDialog();
                    }
                    // Stored so closeDialog and the forced-window check see it too.
                    verifyWindow = new VerifyIdCardWindow(activity, verifyCardCallback, isForce);

                }

            }
        }
        else
        {
            // When logged out, a toast appears if the activity is usable, and the callback is not
            // called.
            if (activity != null && !activity.isFinishing())
            {
                LdToastUitl.ToastMessage(activity, "未登录");
            }

        }
    }

    /**
     * Held so showExitDialog keeps at most one exit dialog showing.
     */
    private TipsDialog exitDialog;
    /**
     * Timeout dialog created by showTipsDialog; DoRelease dismisses it if it is showing.
     */
    private TimeOutDialog tipsDialog;
    /**
     * User for whom the post-login checks last ran; bindGameSession compares against it to decide
     * whether to reset the check flags.
     */
    private String sessionUserName;

    @Override
    public void DoRelease(Activity context)
    {
        if (tipsDialog != null && tipsDialog.isShowing())
        {
            tipsDialog.dismiss();
        }
        // Passing false always takes the disappear branch of showFloatWindow before the ball is
        // destroyed.
        showFloatWindow(context, false);
        FlyingBall.getInstance().destroy();
    }

    @Override
    public void showChargeView(Activity context, LdPayInfo payInfo, PayCallback payCallback)
    {
        // Checks run in order: login, payment parameters, then the ID-card requirement; each
        // failure opens a MessageDialog whose listener is given payCallback and the message.
        final Session session = AccountManager.getInstance().getSession();
        if (session == null || !AccountApiImpl.getInstance().isLogin())
        {
            showMessageDialog(context, "请先登录", payCallback);
            return;
        }
        if (payInfo == null || payInfo.checkError())
        {
            showMessageDialog(context, "支付参数错误！", payCallback);
            return;
        }
        // When the server requires a card for payment and the session has none, the verify dialog
        // opens with ChargeVerifyListener and the charge is not started from here.
        if (AccountApiImpl.getInstance().isPayVerifyCard()
                && (session.cardId == null || session.cardId.equals("")))
        {
            showVerifyDialog(new ChargeVerifyListener(this, context, session,
                    payInfo, payCallback));
        }
        else
        {
            startCharge(context, AccountApiImpl.getInstance().getGameId(), AccountApiImpl.getInstance().getChannelId(),
                    AccountApiImpl.getInstance().getSunChannelId(),
                    appSecret, session.userName, session.sessionId, payInfo, payCallback);
        }
    }

    private static void showMessageDialog(Activity context, String strMsg, PayCallback payCallback)
    {
        MessageDialog dialog = MessageDialog.create(context, strMsg, new PayMessageListener
                (payCallback, strMsg));
        dialog.show();

    }

    /**
     * Static and driven only by its arguments, so PayVerifyListener can repeat the same charge
     * from the values PayResultListener saved.
     */
    public static void startCharge(Activity context, String gameId, String channelId, String sunChannelId, String
            appSecret, String username, String uid, LdPayInfo payInfo, PayCallback payCallback)
    {
        ChargeInfo mChargeInfo = new ChargeInfo();
        mChargeInfo.username = username;
        mChargeInfo.uid = uid;
        mChargeInfo.gameId = gameId;
        mChargeInfo.channel = channelId;
        mChargeInfo.sunChannel = sunChannelId;
        mChargeInfo.appSecret = appSecret;
        mChargeInfo.orderId = payInfo.orderId;
        mChargeInfo.amount = payInfo.amount;
        mChargeInfo.productId = payInfo.productId;
        mChargeInfo.productDesc = payInfo.productDesc;
        mChargeInfo.productName = payInfo.productName;
        mChargeInfo.roleId = payInfo.roleId;
        mChargeInfo.roleName = payInfo.roleName;
        mChargeInfo.serverId = payInfo.serverId;
        mChargeInfo.serverName = payInfo.serverName;

        // The base list and the insert position both follow isFileExists(): 5 goes at index 1 of
        // the default list or at the head of the reverse list.
        if (ScreenFitUtils.isFileExists())
            mChargeInfo.chargeList = new DefaultChargeList();
        else mChargeInfo.chargeList = new ReverseChargeList();

        if (ScreenFitUtils.isFileExists()) mChargeInfo.chargeList.add(1, Integer.valueOf(5));
        else mChargeInfo.chargeList.add(0, Integer.valueOf(5));

        // The LdCoinRecharge flag is copied only when the game put that key in reserved; otherwise
        // ChargeInfo keeps its own default.
        if (payInfo.reserved != null && payInfo.reserved.containsKey("LdCoinRecharge"))
            mChargeInfo.isLdCoinRecharge = payInfo.reserved.get("LdCoinRecharge");
        // The pay statistics request opened here is closed by PayResultListener, which also
        // receives every argument needed to repeat the charge.
        int logId = StatManager.getInstance().startRequest("pay", "支付");
        new PayApiImpl().showPay(context, mChargeInfo, new
                PayResultListener(context, gameId, channelId,
                sunChannelId, appSecret, username, uid, payInfo, payCallback, logId));
    }

    /**
     * Called after each payment result; only a success fetches VIP info, and VipPopupListener
     * decides whether to show the upgrade dialog.
     */
    static void checkVipInfo(boolean success, Activity activity)
    {
        if (success)
        {
            AccountApiImpl.getInstance().getVipInfo(new VipPopupListener(activity));
        }
    }

    @Override
    public void setDebuggable(boolean mode)
    {
        // Logger.DEBUG is static, so this setting is shared by every SdkApiImpl instance.
        if (mode)
        {
            Logger.DEBUG = true;
        }
        else
        {
            Logger.DEBUG = false;
        }
    }

    @Override
    public void showFloatWindow(Activity mContext, boolean visible)
    {
        // The ball shows only when visible is true and a logged-in session exists; any other call,
        // including visible true while logged out, hides it.
        if (visible && AccountApiImpl.getInstance().isLogin() && AccountManager.getInstance().getSession() != null)
        {
            FlyingBall.getInstance().displayFull(mContext);
        }
        else
        {
            FlyingBall.getInstance().disappear();
        }

    }

    @Override
    public LdUserInfo getUserInfo()
    {
        // Returns null when logged out or when building the info throws.
        Session session = AccountManager.getInstance().getSession();
        if (session == null || !AccountApiImpl.getInstance().isLogin())
        {
            return null;
        }
        try
        {
            LdUserInfo user = new LdUserInfo();
            user.username = session.userName;
            user.uid = session.sessionId;
            // Fields with no session source are set to empty strings rather than left null.
            user.phoneNumber = "";
            user.avatar = session.avatarUrl;
            user.password = "";
            user.email = "";
            user.nickName = "";
            user.realName = "";
            user.birthday = "";
            // A non-empty cardId is what counts as authenticated; the birthday is then derived
            // from the card number, and realName and isAdult come from the session.
            user.isAuthenticated = session.cardId != null && !session.cardId.equals("");
            if (user.isAuthenticated)
            {
                user.realName = session.realName;
                user.birthday = ClipboardUtil.getBirthdayFromIdCard(session.cardId);
                user.isAdult = session.isAdult;
            }
            return user;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void showExitView(Activity context, ExitCallBack exitCallBack)
    {
        // Three paths: post to AccountManager's handler if there is one, build the dialog directly
        // on the main thread, or, on another thread with no handler, finish at once with code 0 as
        // if the player chose to exit.
        Handler handler = AccountManager.getInstance().getHandler();
        if (handler != null)
        {
            handler.post(new ExitPostTask(this, context, exitCallBack));
        }
        else
        {
            if (Looper.getMainLooper() == Looper.myLooper()) showExitDialog(context, exitCallBack);
            else
                exitCallBack.onFinish(0, "退出游戏");
        }
    }

    void showExitDialog(Activity context, ExitCallBack exitCallBack)
    {
        // While an exit dialog is showing, a new call opens nothing, and its exitCallBack is not
        // attached to the dialog.
        if (exitDialog == null || !exitDialog.isShowing())
        {
            exitDialog = LdDialogHelper.showTipsOnlyNoClose(context);
            exitDialog.setLogoutCallback(new ExitGameListener(this, exitCallBack));
            exitDialog.setCloseCallback(new ContinueGameListener(this, exitCallBack));
        }
    }

    @Override
    public void enterGame(Context context, LdGameInfo gameInfo, EntryCallback mCallback)
    {
        // A missing gameInfo or an empty uid fails with code 1; with a null callback the call
        // returns silently.
        if (gameInfo == null || gameInfo.uid == null || gameInfo.uid.equals(""))
        {
            if (mCallback != null)
            {
                Logger.d("ldsdk", "enterGame, 参数错误！！");
                mCallback.callback(1, "参数错误！！");
            }
            return;
        }
        Session session = AccountManager.getInstance().getSession();
        // Entry is reported only for a logged-in session with a sessionId; the game's role data is
        // copied field by field into GameInfo.
        if (session != null && AccountApiImpl.getInstance().isLogin() && session.sessionId != null)
        {
            GameInfo info = new GameInfo();
            info.uid = gameInfo.uid;
            info.serverId = gameInfo.serverId;
            info.serverName = gameInfo.serverName;
            info.roleId = gameInfo.roleId;
            info.level = gameInfo.level;
            info.roleName = gameInfo.roleName;
            info.roleType = gameInfo.roleType;
            info.money = gameInfo.money;
            info.partyName = gameInfo.partyName;
            info.vipLevel = gameInfo.vipLevel;
            info.powerNum = gameInfo.powerNum;
            AccountApiImpl.getInstance().entry_game(info, new EntryRequestListener(this, mCallback));

        }
        else
        {
            if (mCallback != null)
            {
                Logger.d("ldsdk", "enterGame, 请先登录游戏！！");
                mCallback.callback(1, "请先登录游戏！！");
            }
        }
    }

    @Override
    public void exitGame(Context context, LdGameInfo info)
    {

    }

    @Override
    public void closeDialog()
    {
        // Dismisses only the most recent real-name window; null means none has been opened yet.
        if (verifyWindow != null)
        {
            verifyWindow.dismissDialog();
        }
    }

    @Override
    public void showBindPhone()
    {
        try
        {
            // LoginActivity is opened with pageId 42 only when logged in; an exception, e.g. from
            // a null activity, is printed and swallowed.
            if (AccountManager.getInstance().isLoggedIn())
            {
                Intent intent = new Intent(AccountManager.getInstance().getActivity(), LoginActivity.class);
                intent.putExtra("pageId", 42);
                AccountManager.getInstance().getActivity().startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public String getAppSecret()
    {
        return appSecret;
    }

    /**
     * Set in init and read by showLoginView, showChargeView and getAppSecret; null until init
     * runs.
     */
    String appSecret;
    LdInfo ldInfo;
    /**
     * Activity for the start-up chain's dialogs and the real-name window; set by bindGameSession
     * and checkRealNameVerify.
     */
    Activity currentActivity;

    /**
     * Progress flags for runInitSteps; vipChecked is set by VipInfoRefreshListener only when the
     * reply arrives.
     */
    boolean vipChecked, couponChecked, msgChecked;

    /**
     * isDestroyed exists only from API 17, so older devices check just null and finishing.
     */
    final boolean isActivityAlive()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return !(currentActivity == null || currentActivity.isFinishing() || currentActivity.isDestroyed());

        }
        else
        {
            return !(currentActivity == null || currentActivity.isFinishing());

        }
    }

    Runnable deferredTask = new SessionExpiryTask(this);

    void bindGameSession(Activity activity, String userName)
    {
        // A null game ID and the IDs 58 and 8888 skip the post-login checks entirely, the same
        // rule checkRealNameVerify uses.
        if (AccountApiImpl.getInstance().getGameId() != null && !AccountApiImpl.getInstance().getGameId().equals("58")
                && !AccountApiImpl.getInstance().getGameId().equals("8888"))
        {
            currentActivity = activity;
            // Switching to a different user resets the birthday, message and VIP checks so they
            // run again; couponChecked is not reset here.
            if (sessionUserName == null || sessionUserName.equals("") || !sessionUserName.equals(userName))
            {
                vipChecked = false;
                msgChecked = false;
                birthdayChecked = false;
                sessionUserName = userName;
            }
            // Runs for the same user too, so it resumes at the first flag still false; e.g. a
            // returning user with the first three flags true and couponChecked false gets only the
            // delayed coupon fetch.
            runInitSteps();
        }
    }

    /**
     * Run by CouponCheckTask after the delay set in runInitSteps; the reply goes to
     * CouponDisplayListener.
     */
    final void loadCoupons()
    {
        AccountApiImpl.getInstance().getNotifyCoupon(new CouponDisplayListener(this));
    }

    PushMsgEventListener pushMsgListener = new PushMsgListener(this);
    OnlineEventListener onlineListener = new OnlineStatusListener(this);

    // Runs one pending check per call: birthday, messages, VIP info, then coupons.
    final void runInitSteps()
    {

        // birthdayChecked is set before the request, so a call arriving while it is pending moves
        // on to messages instead of asking again.
        if (!birthdayChecked)
        {
            birthdayChecked = true;
            AccountApiImpl.getInstance().getBirthday(new BirthdayListener(this));
        }
        else if (!msgChecked)
        {
            loadMsgList();

        }
        else if (!vipChecked)
        {
            AccountApiImpl.getInstance().getVipInfo(new VipInfoRefreshListener(this));
        }
        else if (!couponChecked)
        {
            // The coupon step waits 2000 ms on AccountManager's handler instead of running at
            // once.
            AccountManager.getInstance().getHandler().postDelayed(new CouponCheckTask(this), 2000);
        }
    }

    private void loadMsgList()
    {
        AccountApiImpl.getInstance().getMsgList(new MsgDisplayListener(this));
    }

    final void showTipsDialog()
    {
        // The timeout dialog needs a live currentActivity and is not opened over one that is
        // already showing.
        if (isActivityAlive())
        {
            if (tipsDialog == null || !tipsDialog.isShowing())
            {
                tipsDialog = new TimeOutDialog(currentActivity);
            }
        }
    }

    /**
     * Cleared per user in bindGameSession and set by runInitSteps before the birthday request.
     */
    private boolean birthdayChecked;

    /**
     * Passed to the birthday and VIP upgrade dialogs opened by the start-up chain.
     */
    final ConfirmCallback dialogCallback = new LogoutStatusListener(this);
}
