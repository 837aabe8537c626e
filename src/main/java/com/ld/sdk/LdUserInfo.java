/*
 * Plain public-field holder for the signed-in account's profile, with string fields and two
 * boolean status flags. It has no logic.
 */
package com.ld.sdk;

/**
 * 登录用户信息，由 getUserInfo 从当前会话生成
 */
public class LdUserInfo {
    public String username;
    public String uid;
    public String phoneNumber;
    public String avatar;
    public String password;
    public String email;
    public String nickName;
    public String realName;
    public String birthday;
    public boolean isAuthenticated;
    public boolean isAdult;
}
