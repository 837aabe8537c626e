/*
 * Reply with code, message and a data block of four strings plus an int vipdiscount.
 */
package com.ld.sdk.account.api.result;

public class LdBitResultInfo {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String ldbitnum;
        public String ldscore;
        public String order_status;
        public String ldbitcharge;
        public int vipdiscount;
    }
}
