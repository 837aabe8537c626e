/*
 * Role and server details stored as strings, with vipLevel and powerNum as ints; level and money
 * are strings, not numbers.
 */
package com.ld.sdk.account.entry.info;

public class GameInfo {
    public String uid;
    public String serverId;
    public String serverName;
    public String roleId;
    public String level;
    public String roleName;
    public String roleType;
    public String money;
    public String partyName;
    public int vipLevel;
    public int powerNum;
}
