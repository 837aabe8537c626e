/*
 * Parses login responses in three shapes and, on success, copies the account, token and profile
 * fields into a LoginResult. parseJson first picks a source object: an "error" object gives status
 * 0, a "login" object gives the status from its type, and otherwise the top-level code is used.
 * When the status is 200, the user fields are read from that same source object. getVipNoticeInfo
 * separately maps a notice object into a UserNoticeInfo.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.info.UserNoticeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult extends BaseResult {
    public String token;
    public String uid;
    public String phone;
    public boolean hasPhone;
    public String vipLevel;
    public String chargeTotalAmount;
    public boolean isadult;
    public String timestamp;
    public String loginflag;
    public String loginkey;
    public String realName;
    public String cardId;
    public boolean isRegister;
    public String nickName;
    public String avatarUrl;
    public String quickReg;
    public int verifyID;
    public int vipup;
    public String gameId;
    public String username;
    public String password;
    public String verifyPhone;
    public String ldbit;
    public String score;
    public int is_reg_phone;


    public static final String SER_NEED_VERIFY_PHONE = "1";
    public static final String SER_NEED_QUICK_BIND_PHONE = "2";
    public static final int SER_FORCE_VERIFY_CARD_ID = 1;
    public static final int SER_NEED_VERIFY_CARD_ID = 2;
    public static final int FORCE = 3;
    public static final int ORDINARY = 4;
    public static final int VERIFY_PHONE = 5;
    public static final int IMAGE_VERIFY = 6;
    public static final int VERIFY_FAIL = 2;
    public static final int BING_PHONE = 7;


    public static LoginResult parseJson(String result) {
        LoginResult info = new LoginResult();
        // Empty or null input gives 1002 with a network-error message, distinct from the -1 used
        // for a parse failure.
        if (TextUtils.isEmpty(result)) {
            info.status = 1002;
            info.msg = "网络异常！";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // isNull is true both for an absent key and for a JSON null, so "error": null
                // falls through to the next branch.
                if (!jsonObject.isNull("error")) {
                    jsonObject = jsonObject.optJSONObject("error");
                    info.status = 0;
                    info.msg = jsonObject.optString("info");
                } else if (!jsonObject.isNull("login")) {
                    // Reassigning jsonObject in the first two branches makes the success fields
                    // below read from the nested object, not the whole reply.
                    jsonObject = jsonObject.optJSONObject("login");
                    info.msg = jsonObject.optString("info");
                    // A missing or non-numeric "type" ends in the catch below with status -1.
                    info.status = Integer.parseInt(jsonObject.optString("type"));
                } else {
                    // In the top-level shape, code 0 is mapped to status 1 with a fixed success
                    // message, so status 200 here comes only from code 200. Any other code keeps
                    // the server's msg.
                    info.status = Integer.parseInt(jsonObject.getString("code"));
                    if (info.status == 0) {
                        info.status = 1;
                        info.msg = "登录成功";
                    } else info.msg = jsonObject.getString("msg");
                }
                // Only status 200 fills the fields. uid, vipLevel and charge_total_amount use
                // getString, so a missing one ends the parse with status -1 and a parse-error msg.
                if (info.status == 200) {
                    info.gameId = jsonObject.optString("gameid");
                    info.uid = jsonObject.getString("uid");
                    // The token falls back to "sign" when "token" is absent or null; if both are
                    // missing the parse fails with -1.
                    if (jsonObject.isNull("token")) {
                        info.token = jsonObject.getString("sign");
                    } else {
                        info.token = jsonObject.getString("token");
                    }
                    // An empty or missing "hasPhone" fails the whole parse with status -1.
                    info.hasPhone = Integer.parseInt(jsonObject.optString("hasPhone")) == 1; // 是否绑定手机

                    info.phone = jsonObject.optString("phone");
                    info.vipLevel = jsonObject.getString("vipLevel");
                    info.chargeTotalAmount = jsonObject.getString("charge_total_amount");
                    info.timestamp = jsonObject.optString("timestamp");
                    info.vipup = jsonObject.optInt("vipup");
                    // isadult and isregister become true only for the value 1; any other number or
                    // an absent key gives false.
                    info.isadult = jsonObject.optInt("isadult") == 1;
                    info.quickReg = jsonObject.optString("quickReg");
                    info.verifyPhone = jsonObject.optString("verifyPhone");
                    info.is_reg_phone = jsonObject.optInt("is_reg_phone");
                    info.realName = jsonObject.optString("realname");
                    info.cardId = jsonObject.optString("cardID");
                    info.nickName = jsonObject.optString("nickname");
                    info.avatarUrl = jsonObject.optString("portraiturl");
                    info.verifyID = jsonObject.optInt("verifyID");
                    info.loginflag = jsonObject.optString("loginflag");
                    info.loginkey = jsonObject.optString("loginkey");
                    info.isRegister = jsonObject.optInt("isregister") == 1;
                }
            } catch (JSONException | NumberFormatException e) {
                info.msg = "登录返回数据解析异常";
                info.status = -1;
                e.printStackTrace();
            }
        }
        return info;
    }

    public static UserNoticeInfo getVipNoticeInfo(JSONObject jsonObject) {
        // Returns null when ispn holds non-numeric text, because the parse exception is caught. An
        // empty or absent ispn leaves hasVipNotice at its default. The other fields become "" when
        // absent.
        UserNoticeInfo result = null;
        try {
            result = new UserNoticeInfo();
            String hasVipNotice = jsonObject.optString("ispn");
            if (hasVipNotice != null && !hasVipNotice.equals("")) {
                result.hasVipNotice = Integer.valueOf(hasVipNotice) == 1;
            }
            result.title = jsonObject.optString("pntitle");
            result.title = jsonObject.optString("pntitle");
            result.content = jsonObject.optString("pncontent");
            result.link = jsonObject.optString("pnlink");
            result.qq = jsonObject.optString("pnqq");
            result.weChat = jsonObject.optString("pnwx");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
