/*
 * Holds an initialization reply in eight int fields and two strings; several ints act as flags
 * whose numeric meanings are noted on them.
 */
package com.ld.sdk.account.api.result;

public class InitResult {
    public int isupdate;
    public int appcode;
    /**
     * 1 可选实名，2 强制实名
     */
    public int isrealauth;
    /**
     * 1 支付前需要实名
     */
    public int ispaylimit;
    public int quickReg;
    /**
     * 1 启动长连接
     */
    public int isonlinenet;
    public int ldstoregameid;
    /**
     * 1 显示二维码登录
     */
    public int isqrcode;
    public String appdownloadurl;
    public String qq;
}
