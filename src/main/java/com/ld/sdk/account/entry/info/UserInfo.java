/*
 * Holds a user name, which these methods can read but not set, and a long login time with a getter
 * and setter.
 */
package com.ld.sdk.account.entry.info;

public class UserInfo {
    private String userName;
    private long loginTimes;

    public String getUserName() {
        return userName;
    }

    public long getLoginTimes() {
        return loginTimes;
    }

    public void setLoginTimes(long loginTimes) {
        this.loginTimes = loginTimes;
    }
}
