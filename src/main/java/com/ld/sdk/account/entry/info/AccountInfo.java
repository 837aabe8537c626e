/*
 * Mutable holder of account form values such as user name, passwords, phone numbers, verification
 * code and real name.
 */
package com.ld.sdk.account.entry.info;

public class AccountInfo {
    public String userName;
    public String password;
    public String confirmNewPwd;
    public String phone;
    public String verifyCode;
    public String newPhone;
    public String card;
    public String realName;
    public String oldPassword;
    public String nickName;
}
