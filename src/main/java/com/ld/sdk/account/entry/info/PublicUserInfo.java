/*
 * Pairs a user name with a login_info string.
 */
package com.ld.sdk.account.entry.info;

public class PublicUserInfo {
    public String username;
    public String login_info;
}
