/*
 * Parses a role-entry response, taking status and msg from the code and info of its "roleinfo"
 * object.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class EnterResult {
    public int status;
    public String msg;

    public static EnterResult parseJson(String result) {
        EnterResult info = new EnterResult();
        // Status 0 covers both an empty reply and an unparsable one, such as a missing roleinfo,
        // missing fields or a non-numeric code. Only msg tells the two apart.
        if (TextUtils.isEmpty(result)) {
            info.msg = "网络错误";
            info.status = 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject json = jsonObject.getJSONObject("roleinfo");
                info.status = Integer.parseInt(json.getString("code"));
                info.msg = json.getString("info");
            } catch (Exception e) {
                e.printStackTrace();
                info.msg = "服务器数据错误，请联系客服！";
                info.status = 0;
            }
        }
        return info;
    }

}
