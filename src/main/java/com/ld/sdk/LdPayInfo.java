/*
 * Describes one payment order passed in by the game. checkError is its only logic.
 */
package com.ld.sdk;

import java.util.Map;

/**
 * 支付订单信息，amount 单位为分
 */
public class LdPayInfo {
    public String orderId;
    public String amount;
    public String productId;
    public String productName;
    public String productDesc;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public Map<String, String> reserved;

    /**
     * 订单号为空或金额不是正整数(分)时返回 true
     */
    public boolean checkError() {
        if (orderId == null || orderId.equals("") || amount == null || amount.equals("")) {
            return true;
        }
        // For example, "100" passes. "0" and "-5" fail the sign test, while "1.5" and values
        // beyond the int range throw NumberFormatException and also count as errors.
        try {
            return Integer.parseInt(amount) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
