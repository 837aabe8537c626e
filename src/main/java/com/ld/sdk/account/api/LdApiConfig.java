/*
 * Holds constant SDK version strings, one labelled for display, and QQ.
 */
package com.ld.sdk.account.api;

public class LdApiConfig {

    public static final String VERSION_NAME = "当前版本: V2.4.4";
    public static final String VERSION_NAME_1 = "2.4.4";
    public static final String QQ = "123456789";
}
