package com.ld.sdk;

/**
 * 游戏接入参数：gameId、channel、sunChannel 与 appSecret 由游戏在 init 时传入
 */
public class LdInfo {
    /**
     * All four are null until the game sets them.
     */
    public String gameId;
    public String channel;
    public String sunChannel;
    public String appSecret;
}
