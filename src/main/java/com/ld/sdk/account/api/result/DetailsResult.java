/*
 * Response shape for details: code and message, plus a data block with two lists that share one
 * item type of order id, name, amount, time and status strings.
 */
package com.ld.sdk.account.api.result;

import java.util.List;

/**
 * 订单与雷币明细
 */
public class DetailsResult {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<ItemBean> orderlist;
        public List<ItemBean> ldbitlist;
    }

    public static class ItemBean {
        public String orderId;
        public String name;
        public String amount;
        public String time;
        public String status;
    }
}
