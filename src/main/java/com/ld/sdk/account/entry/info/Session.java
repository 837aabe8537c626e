/*
 * Mutable per-account state covering identity, contact, credential, verification and notice
 * fields. A static lookup loads a saved session by user name from the local user database.
 */
package com.ld.sdk.account.entry.info;

import android.content.Context;

import com.ld.sdk.account.db.UserDataBase;

import java.util.List;

public class Session {
    public String sessionId;
    public String userName;
    public String oldId;
    public String mobile;
    public String email;
    public String loginInfo;
    public String avatarUrl;
    public String password;
    public String newPassword;
    public String sign;
    public String nickName;
    public String realName;
    public String timestamp;
    public String cardId;
    public String ldbit;
    public String vipLevel;

    public int money;
    public int autoLogin;
    public int hideBindPhone;
    public int loginWay;
    public int isbindwxqq;
    public int gametimes;
    public int authstatus;

    public long lastLoginTime;

    public boolean isLogin;
    public boolean hasPhone;
    public boolean isAdult;
    public boolean isRegister;
    public boolean firstlogin;
    public boolean isForceVerifyCardId;
    public boolean isShowNotice;
    public boolean isVerifyPhone;

    /**
     * Nothing here initializes this list, so it stays null until something assigns it.
     */
    public List<AccountMsgInfo> notice;

    /**
     * 取本地保存的账号，没有则返回新的Session
     */
    public static Session getSession(Context context, String userName) {
        Session session = null;
        // A null or empty name skips the database and yields a fresh Session with default field
        // values.
        if (userName != null && !userName.equals("")) {
            session = UserDataBase.getInstance(context).getSessionByUserName(userName);
        }
        // Falls back to a new object when no saved session matched, so callers never receive null.
        return session != null ? session : new Session();
    }
}
