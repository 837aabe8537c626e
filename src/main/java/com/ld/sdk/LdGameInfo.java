/*
 * Plain public-field holder for the player's role and server details. It has no behavior and does
 * no validation of its own.
 */
package com.ld.sdk;

/**
 * 游戏角色信息，enterGame 时上报
 */
public class LdGameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
    public int vipLevel;
    public int powerNum;
}
