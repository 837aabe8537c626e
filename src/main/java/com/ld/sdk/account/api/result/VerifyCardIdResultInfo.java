/*
 * Verification reply whose data holds an isadult int and an authstatus code; isSuccess means code
 * 200 only.
 */
package com.ld.sdk.account.api.result;

public class VerifyCardIdResultInfo {
    public int code;
    public String message;
    public DataBean data;

    public boolean isSuccess() {
        return code == 200;
    }

    public static class DataBean {
        public int isadult;
        /**
         * 1 通过，2 审核中，4 未通过
         */
        public int authstatus;
    }
}
