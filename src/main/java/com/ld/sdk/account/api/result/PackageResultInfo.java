/*
 * Package reply split into received and unreceived lists of the same element type; isSuccess
 * counts only code 200 as success.
 */
package com.ld.sdk.account.api.result;

import java.util.List;

public class PackageResultInfo {
    public int code;
    public String message;
    public DataBean data;

    public boolean isSuccess() {
        return code == 200;
    }

    public static class DataBean {
        /**
         * Both lists use ReceivedlistBean, so unreceived entries carry the same id, game and code
         * fields.
         */
        public List<ReceivedlistBean> receivedlist;
        public List<ReceivedlistBean> unreceivedlist;

        public static class ReceivedlistBean {
            public int id;
            public int gameid;
            public String gameName;
            public String packageCode;
            public String packageDesc;

            public ReceivedlistBean() {
            }
        }
    }
}
