/*
 * Login request fields: mode, uid, auth value, credentials, phone and an isAccountReg flag.
 */
package com.ld.sdk.account.entry.info;

public class LoginInfo {
    /**
     * username / phone / auto
     */
    public String loginmode;
    public String uid;
    /**
     * token、短信验证码或二维码
     */
    public String auth;
    public String username;
    public String password;
    public String phone;
    public boolean isAccountReg;
}
