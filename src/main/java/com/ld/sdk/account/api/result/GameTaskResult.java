/*
 * Parses a task-list response: the top-level code and msg give the outcome. Each element of the
 * "data" array supplies allComplete, endTime and a "missions" array, which getTaskInfo turns into
 * GameTaskInfo objects. The fields are overwritten per element. With several elements, the last
 * one processed sets allComplete and endTime, and the last one with non-empty missions sets data.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.info.GameTaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTaskResult {

    public List<GameTaskInfo> data;
    public String msg;
    public int code;
    public boolean allComplete;
    public String endTime;

    public static GameTaskResult parseJson(String response) {
        GameTaskResult result = new GameTaskResult();
        if (TextUtils.isEmpty(response)) {
            result.msg = "";
            result.code = -1;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String codeStr = jsonObject.optString("code");
                result.msg = jsonObject.optString("msg");
                // A missing or empty code gives -1. A non-numeric code throws, and the outer catch
                // also gives -1 and clears msg.
                if(!TextUtils.isEmpty(codeStr)){
                    result.code = Integer.parseInt(codeStr);
                }else {
                    result.code = -1;
                }
                // A missing "data" array throws into the outer catch, which resets code to -1 and
                // msg to "" even if code was read correctly.
                JSONArray results = jsonObject.getJSONArray("data");
                if (results == null || results.length() == 0) {
                } else {
                    for (int i = 0; i < results.length(); i++) {
                        // An error inside one element, such as a missing missions array, is
                        // printed and that element is skipped. That element's allComplete and
                        // endTime have already been stored by then.
                        try {
                            JSONObject jsonObj = results.getJSONObject(i);
                            result.allComplete = jsonObj.optBoolean("allComplete");
                            result.endTime = jsonObj.optString("endTime");
                            JSONArray infos = jsonObj.getJSONArray("missions");
                            // data stays null when no element has any missions.
                            if (infos == null || infos.length() == 0) {

                            } else {
                                List<GameTaskInfo> list = new ArrayList<GameTaskInfo>();
                                for (int j = 0; j < infos.length(); j++) {
                                    JSONObject jObject = infos.getJSONObject(j);
                                    list.add(getTaskInfo(jObject));
                                }
                                result.data = list;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.msg = "";
                result.code = -1;
            }
        }
        return result;
    }

    private static GameTaskInfo getTaskInfo(JSONObject jsonObject) {
        // Absent keys become "" or 0; id and status are read as integers and the rest as strings.
        GameTaskInfo result = null;
        try {
            result = new GameTaskInfo();
            result.cid = jsonObject.optString("cid");
            result.data = jsonObject.optString("data");
            result.id = jsonObject.optInt("id");
            result.name = jsonObject.optString("name");
            result.rewardLb = jsonObject.optString("rewardLb");
            result.rewardPoints = jsonObject.optString("rewardPoints");
            result.status = jsonObject.optInt("status");
            result.type = jsonObject.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
