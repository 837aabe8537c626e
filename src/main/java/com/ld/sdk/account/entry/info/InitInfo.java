/*
 * Initialization parameters: four strings and an isAutoInit flag.
 */
package com.ld.sdk.account.entry.info;

public class InitInfo {
    public String appSecret;
    public String gameId;
    public String channel;
    public String sunChannel;
    public boolean isAutoInit;
}
