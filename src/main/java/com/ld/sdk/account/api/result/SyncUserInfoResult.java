/*
 * Parses a user-info sync response, taking status and msg from its top-level code and msg.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class SyncUserInfoResult {
    public int status;
    public String msg;

    public static SyncUserInfoResult parseJson(String result) {
        SyncUserInfoResult info = new SyncUserInfoResult();
        // Status 0 marks both an empty reply and any parse failure, such as a missing or
        // non-numeric code; the catch replaces any msg already read.
        if (TextUtils.isEmpty(result)) {
            info.msg = "网络错误";
            info.status = 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                info.msg = jsonObject.optString("msg");
                info.status = Integer.parseInt(jsonObject.getString("code"));
            } catch (Exception e) {
                e.printStackTrace();
                info.msg = "服务器数据错误，请联系客服！";
                info.status = 0;
            }
        }
        return info;
    }

}
