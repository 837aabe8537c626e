/*
 * Parses version JSON into a code, download URL, update flag and version code, and leaves code at
 * -1 when the text cannot be parsed.
 */
package com.ld.sdk.account.api.result;

import org.json.JSONObject;

/**
 * 客户端版本信息，code 1 为成功
 */
public class LDQInfoResult {
    public int code = -1;
    public String download_url;
    public int isUpdate;
    public int version_code;

    public static LDQInfoResult parse(String json) {
        LDQInfoResult result = new LDQInfoResult();
        try {
            JSONObject object = new JSONObject(json);
            result.code = object.optInt("code", -1);
            result.download_url = object.optString("download_url");
            // Missing numeric keys read as 0, because optInt without a fallback defaults to zero;
            // code instead defaults to -1.
            result.isUpdate = object.optInt("isUpdate");
            result.version_code = object.optInt("version_code");
        } catch (Exception e) {
            result.code = -1;
        }
        return result;
    }
}
