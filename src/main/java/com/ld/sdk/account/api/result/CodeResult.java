/*
 * Turns a server response into a CodeResult, taking status and msg from the top level, from the
 * object under the caller's mode key, or from an "error" object.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONObject;

public class CodeResult extends BaseResult {
    /**
     * Filled from "isadult" only when the mode object is present; otherwise it keeps its default
     * 0.
     */
    public int isAdult;

    public static CodeResult parseJson(String result, String mode) {
        CodeResult info = new CodeResult();
        // Empty or null input and any parse failure both give status -1 with an empty msg.
        if (TextUtils.isEmpty(result)) {
            info.msg = "";
            info.status = -1;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject login = jsonObject.optJSONObject(mode);
                // For mode "task" the top-level code and msg are used. For any other mode, a
                // missing mode object means the reply is read as an "error" object with status 0.
                // If "error" is absent as well, the null dereference is caught and the status
                // becomes -1.
                if(mode != null && mode.equals("task")){
                    info.status = jsonObject.optInt("code");
                    info.msg = jsonObject.optString("msg");
                }
                else if (login == null) {
                    JSONObject error = jsonObject.optJSONObject("error");
                    info.status = 0;
                    info.msg = error.optString("info");
                } else {
                    info.msg = login.optString("info");
                    info.status = Integer.parseInt(login.getString("type"));
                    info.isAdult = login.optInt("isadult");
                }
            } catch (Exception e) {
                e.printStackTrace();
                info.msg = "";
                info.status = -1;
            }
        }
        return info;
    }
}
