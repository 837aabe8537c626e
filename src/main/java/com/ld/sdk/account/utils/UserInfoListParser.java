/*
 * Parses JSON into a UserInfoList with Gson. Returns null for empty input, malformed JSON, or a
 * parsed result whose user list is null, so a non-null result always has that list set.
 */
package com.ld.sdk.account.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ld.sdk.account.entry.info.UserInfoList;

public class UserInfoListParser {
    public static UserInfoList parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            UserInfoList list = new Gson().fromJson(json, UserInfoList.class);
            if (list != null && list.getUserInfos() == null) {
                return null;
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
