/*
 * One account message with an id, a msgType code, a separate type int, and text, image, link and
 * time strings.
 */
package com.ld.sdk.account.entry.info;

public class AccountMsgInfo {
    public int id;
    /**
     * 1 系统，2 活动，3 我的，4 不展示
     */
    public int msgType;
    public int type;
    public String title;
    public String content;
    public String imgurl;
    public String linkurl;
    public String time;
}
