/*
 * Bridges the Leidian account SDK to QuickSDK's user callbacks. login opens the Leidian login
 * view, and its callback does one of three things: it records the account and hands it to Connect
 * for server verification, reports a logout, or reports a failure. The current account lives in
 * the single userInfo field. The success methods replace it, logoutSuccessed clears it, and
 * setGameRoleInfo reads its UID, so role reporting expects a completed login. Each outcome reaches
 * the matching QuickSDK notifier only when one is registered, and one shared instance is handed
 * out by getInstance.
 */
package com.quicksdk.apiadapter.leidian;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LdUserInfo;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.LoginCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

public class UserAdapter implements IUserAdapter {

    /**
     * The logged-in account. It is null before login and after logoutSuccessed, and each
     * successful login or account switch replaces it.
     */
    private UserInfo userInfo = null;
    /**
     * Uses ActivityAdapter's log tag, so this adapter's logs share one filter with the rest.
     */
    private String tag = ActivityAdapter.tag;

    //第三方接口开始
    @Override
    public void login(final Activity activity) {
        Log.d(tag, "login");
        try {

            // The Leidian SDK reports every outcome of the login view through this one callback,
            // told apart by code.
            LdSdkManger.getInstance().showLoginView(activity, new LoginCallBack() {
                @Override
                public void callback(int code, String uid, String timestamp, String sign, String desc) {
                    String msg = "登录返回" + "--code:" + code + " uid: " + uid + " timestamp " + timestamp + " desc " + desc;
                    Log.d(tag,msg);
                    // Code 0 is success and code 2 means the user logged out from the SDK view.
                    // Any other code counts as a failure, with the logged message as its text.
                    if(code==0){
                        LdUserInfo userInfo = LdSdkManger.getInstance().getUserInfo();
                        String userName = userInfo.username;
                        String nickName = userInfo.nickName;
                        boolean isAuthenticated = userInfo.isAuthenticated;
                        String birthday = userInfo.birthday;
                        String realName = userInfo.realName;

                        Log.d(tag, "username===========" + userName);
                        Log.d(tag, "nickName===========" + nickName);
                        Log.d(tag, "isAuthenticated===========" + isAuthenticated);
                        Log.d(tag, "birthday===========" + birthday);
                        Log.d(tag, "realName===========" + realName);

                        // Defaults mean an unauthenticated account reports not adult and age 0;
                        // an authenticated account is adult from 18, or when its birthday cannot
                        // be read.
                        boolean isAdult = false;
                        int age = 0;
                        // Worked cases: authenticated with age 17 gives isAdult false, so realName
                        // "0" and age "0". Age 25 gives "1" and "18". An unreadable birthday keeps
                        // age 0 with isAdult true, giving "1" and "0".
                        if (isAuthenticated) {
                            isAdult = true;
                            try {
                                age = AgeUtils.getAgeFromBirthTime(birthday);
                                isAdult = age >= 18;
                            } catch (Exception e) {
                            }
                        }

                        // 设置channel 是否是成年人
                        ExtendAdapter.getInstance().setAdultChannel(isAdult);
                        // 设置channel 年龄
                        ExtendAdapter.getInstance().setAgeChannel(age);

                        // The display name falls back to the uid when the Leidian username is
                        // empty. The SDK sign is passed as the token that Connect sends for
                        // verification.
                        loginSuccessed(activity,
                                uid,
                                TextUtils.isEmpty(userName) ? uid : userName,
                                sign);
                        // Runs after loginSuccessed, which replaces userInfo, so these flags land
                        // on the new object; moved earlier they would be lost. Real-name flag is
                        // "1" only when the account counts as adult, as in ExtendAdapter.
                        UserAdapter.getInstance().getUserInfo(activity).setRealName(isAdult ? "1" : "0");
                        UserAdapter.getInstance().getUserInfo(activity).setAge(age >= 18 ? "18" : "0");
                    }else if(code==2){
                        //退出登录
                        logoutSuccessed();
                    }else {
                        loginFailed(msg);
                    }
                }
            });
        } catch (Exception ex) {
            // Errors thrown while opening the login view are sent to the error collector and then
            // reported as a login failure.
            ExCollector.reportError(ex, ExNode.LOGIN);
            loginFailed(ex);
        }
    }

    @Override
    public void logout(Activity activity) {
        Log.d(tag, "logout");
        try {
            // Only the floating view is hidden, with no Leidian call to end the session. Success
            // is reported right after, which clears userInfo.
            LdSdkManger.getInstance().hideFlowView(activity);
            logoutSuccessed();
        } catch (Exception ex) {
            ExCollector.reportError(ex, ExNode.LOGOUT);
            logoutFailed(ex);
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        Log.d(tag, "setGameRoleInfo");
        // Records the role with CheckGameRoleInfo before building the Leidian payload.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

        LdGameInfo roleInfo = new LdGameInfo();
        // Reads the UID from userInfo, so a successful login must come first; when userInfo is
        // null this line throws.
        roleInfo.uid = userInfo.getUID();
        roleInfo.serverId = gameRoleInfo.getServerID();
        roleInfo.serverName = gameRoleInfo.getServerName();
        roleInfo.roleId = gameRoleInfo.getGameRoleID();
        roleInfo.roleName = gameRoleInfo.getGameRoleName();
        roleInfo.roleType = gameRoleInfo.getProfession();
        roleInfo.level = gameRoleInfo.getGameRoleLevel();
        roleInfo.money = gameRoleInfo.getGameBalance();
        roleInfo.partyName = gameRoleInfo.getPartyName();
        // An empty VIP level or power is sent as 0; a non-numeric value throws
        // NumberFormatException before enterGame is called.
        roleInfo.vipLevel = TextUtils.isEmpty(gameRoleInfo.getVipLevel()) ? 0 : Integer.parseInt(gameRoleInfo.getVipLevel());
        roleInfo.powerNum = TextUtils.isEmpty(gameRoleInfo.getGameRolePower()) ? 0 : Integer.parseInt(gameRoleInfo.getGameRolePower());

        // The upload result is only logged. Nothing is forwarded to the QuickSDK notifiers,
        // whether the upload succeeds or fails.
        LdSdkManger.getInstance().enterGame(activity, roleInfo, new EntryCallback() {
            @Override
            public void callback(int code, String desc) {
                Log.i(tag, "角色信息上传, code(" + code + ") desc:" + desc);
            }
        });
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        // Returns the field itself, which is how login sets the real-name and age flags on it
        // after loginSuccessed.
        return userInfo;
    }
    //第三方接口结束

    //快速接入扩展接口
    public void loginSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(tag, "login successed");
        // A fresh object each time, so values set for an earlier account do not carry over.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        // The verification result goes to the login notifier. Connect receives that notifier as it
        // is, without the null check the failure paths use.
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }

    /**
     * Passes the exception's message as the failure text. Throwable.getMessage can return null,
     * whereas the String overload maps null to an empty string.
     */
    public void loginFailed(Throwable ex) {
        Log.e(tag, "login failed");
        SdkAdapter.printThrowableInfo(ex);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(ex.getMessage(), "");
        }
    }

    /**
     * Null content becomes an empty string, so the notifier always gets a non-null message.
     */
    public void loginFailed(String content) {
        Log.e(tag, "login failed content：" + content);

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void loginCanceled() {
        Log.d(tag, "login canceled");

        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }

    /**
     * Works like loginSuccessed, but sends the verification result to the switch-account notifier
     * instead.
     */
    public void switchAccountSuccessed(Activity activity, String uid, String userName, String token) {
        Log.d(tag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());

    }

    public void switchAccountFailed(String content) {
        Log.e(tag, "switchAccount failed content：" + content);

        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    public void switchAccountCanceled() {
        Log.d(tag, "switchAccount canceled");

        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }

    /**
     * Clears the account before notifying, so getUserInfo returns null from here on. It is reached
     * both from logout and from login callback code 2.
     */
    public void logoutSuccessed() {
        Log.d(tag, "logout successed");
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void logoutFailed(Throwable ex) {
        Log.e(tag, "logout failed");
        SdkAdapter.printThrowableInfo(ex);

        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(ex.getMessage(), "");
        }
    }

    public void logoutFailed(String content) {
        Log.e(tag, "logout failed content：" + content);

        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(content == null ? "" : content, "");
        }
    }

    /**
     * Holder idiom: the JVM creates the single instance on the first call, and class
     * initialization rules make this thread-safe.
     */
    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

}
