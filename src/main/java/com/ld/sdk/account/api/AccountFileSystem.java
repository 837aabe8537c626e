/*
 * Wraps UserDataBase sessions. Saving writes the Session to the database and, for named accounts,
 * also writes a PublicUserInfo copy through ProviderUtils.updateUserInfo. Loading reads
 * getAllSessions and keeps only the user name and login info of each entry. toJson and parserJson
 * convert such lists to and from JSON with Gson, and parserJson is static so it works without the
 * singleton.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.ProviderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号：数据库 user_db，并同步到共享账号列表
 */
public class AccountFileSystem {
    private static AccountFileSystem instance;

    public static synchronized AccountFileSystem getInstance() {
        if (instance == null) {
            instance = new AccountFileSystem();
        }
        return instance;
    }

    /**
     * 最近一次登录的账号，没有返回null
     */
    public Session autoLoadUser(Context context) {
        Session[] sessions = UserDataBase.getInstance(context).getAllSessions();
        if (sessions != null && sessions.length > 0) {
            // Returns the first element of getAllSessions, so which account counts as latest
            // depends on the order that method returns.
            return sessions[0];
        }
        return null;
    }

    public void syncSaveUserData(Context context, Session session) {
        if (session == null) {
            return;
        }
        // Every non-null session is written to the database. Only sessions with a non-empty user
        // name are also copied to the shared list.
        UserDataBase.getInstance(context).update(session);
        if (!TextUtils.isEmpty(session.userName)) {
            PublicUserInfo info = new PublicUserInfo();
            info.username = session.userName;
            info.login_info = session.loginInfo;
            ProviderUtils.updateUserInfo(context, info);
        }
    }

    /**
     * 本地保存的账号列表，按最近登录排序，不会返回null
     */
    public List<PublicUserInfo> getUserAccountList(Context context) {
        List<PublicUserInfo> list = new ArrayList<PublicUserInfo>();
        Session[] sessions = UserDataBase.getInstance(context).getAllSessions();
        if (sessions != null) {
            for (Session session : sessions) {
                // Sessions without a user name are skipped, so the result can be shorter than the
                // session array. Its order follows getAllSessions.
                if (!TextUtils.isEmpty(session.userName)) {
                    PublicUserInfo info = new PublicUserInfo();
                    info.username = session.userName;
                    info.login_info = session.loginInfo;
                    list.add(info);
                }
            }
        }
        return list;
    }

    public String toJson(List<PublicUserInfo> list) {
        return new Gson().toJson(list);
    }

    public static List<PublicUserInfo> parserJson(String json) {
        // Empty input and any parse failure both return null, unlike getUserAccountList, which
        // returns an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<PublicUserInfo>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
