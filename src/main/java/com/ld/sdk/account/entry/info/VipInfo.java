/*
 * Holds the VIP level plus a vipup list of new levels.
 */
package com.ld.sdk.account.entry.info;

import java.util.List;

public class VipInfo {
    /**
     * 升级到的VIP等级，不为空代表升级了
     */
    public List<String> vipup;
    public int viplevel;
}
