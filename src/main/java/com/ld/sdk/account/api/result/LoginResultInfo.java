/*
 * Shape of a login reply: code and message, plus a data block with identity strings, several int
 * flags and a list of account messages.
 */
package com.ld.sdk.account.api.result;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.List;

public class LoginResultInfo {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String uid;
        public String sign;
        public String username;
        public String token;
        public String realname;
        public String timestamp;
        public String cardID;
        public String nickname;
        public String portraiturl;
        public String phone;
        /**
         * These flags are ints, not booleans, so consumers must compare them against numbers.
         */
        public int isbindphone;
        public int isadult;
        public int isreg;
        public int firstlogin;
        public int isbindwxqq;
        public int viplevel;
        public String ldbit;
        public int gametimes;
        /**
         * Elements are AccountMsgInfo, so each message carries its own msgType code.
         */
        public List<AccountMsgInfo> msglist;
    }
}
