/*
 * Turns the response text of a VIP query into a status flag and description without ever throwing:
 * empty input or any parse failure yields status 0 with a fixed fallback message.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class VipInfoResult {

    public String desc;//vip描述
    public int status;//1:是vip 0:不是vip

    public static VipInfoResult parseJson(String json){
        VipInfoResult vipInfoResult = new VipInfoResult();
        if (TextUtils.isEmpty(json)){
            vipInfoResult.desc = "网络错误";
            vipInfoResult.status = 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json).getJSONObject("vip");
                vipInfoResult.status = Integer.parseInt(jsonObject.getString("type"));
                // Only a VIP (type 1) gets the info text, and any other type leaves desc null.
                if (vipInfoResult.status == 1){
                    vipInfoResult.desc = jsonObject.getString("info");
                }
            } catch (Exception e) {
                e.printStackTrace();
                vipInfoResult.desc = "无法获取VIP信息";
                vipInfoResult.status = 0;
            }
        }

        return vipInfoResult;
    }
}
