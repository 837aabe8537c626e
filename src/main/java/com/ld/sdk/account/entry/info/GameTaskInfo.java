/*
 * Task record with string fields for rewards and type, and int id and status.
 */
package com.ld.sdk.account.entry.info;

public class GameTaskInfo {
    public String cid;
    public String data;
    public String name;
    public String rewardLb;
    public String rewardPoints;
    public String type;
    public int id;
    public int status;
}
