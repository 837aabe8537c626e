/*
 * Parses a JSON reply into a code, an info string and an optional list of strings, and leaves code
 * at -1 when parsing fails.
 */
package com.ld.sdk.account.api.result;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约结果，code 0 为成功
 */
public class BespeakResult {
    public int code = -1;
    public String info;
    public List<String> list;

    public static BespeakResult parse(String json) {
        BespeakResult result = new BespeakResult();
        try {
            JSONObject object = new JSONObject(json);
            result.code = object.optInt("code", -1);
            result.info = object.optString("info");
            JSONArray array = object.optJSONArray("list");
            // list stays null when the key is absent or is not an array, so callers must tell null
            // apart from an empty list.
            if (array != null) {
                result.list = new ArrayList<String>();
                for (int i = 0; i < array.length(); i++) {
                    result.list.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            // Reached for text the JSONObject constructor rejects, so the result still comes back
            // with code -1.
            result.code = -1;
        }
        return result;
    }
}
