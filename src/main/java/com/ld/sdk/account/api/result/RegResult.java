/*
 * Parses registration responses, each reading the object under "register" and taking status from
 * its type and msg from its info. On status 200, parseJson_fast takes username, password and uid
 * from the server. parseJson_username and parseJson_phone take only uid from the server and store
 * the credentials the caller passed in.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegResult extends BaseResult {

	public String username;
	public String userid;
	public String uid;
	public String phone;
	public String password;
	public String postUrl;
	public String sign;

	public static RegResult parseJson_fast(String result) {
		RegResult info = new RegResult();
		// Empty input gives status 0 here, whereas the other two parsers return null for it.
		if (TextUtils.isEmpty(result)) {
			info.status = 0;
			info.msg = "网络错误";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json = jsonObject.getJSONObject("register");

				info.msg = json.optString("info");
				// A non-numeric or missing "type" gives status -1, as a JSON error does.
				info.status = Integer.parseInt(json.optString("type"));
				// All three fields are required on 200; a missing one throws and turns the result
				// into status -1 with an empty msg.
				if (info.status == 200) {
					info.username = json.getString("username");
					info.password = json.getString("pwd");
					info.uid = json.getString("uid");
				}
			} catch (JSONException | NumberFormatException e) {
				info.msg = "";
				info.status = -1;
				e.printStackTrace();
			}
		}
		return info;
	}

	public static RegResult parseJson_username(String result, String username, String psw) {
		RegResult info = null;
		if (TextUtils.isEmpty(result)) {
			// Callers must check for null, because an empty or null response yields no object at
			// all.
			return info;
		} else {
			info = new RegResult();
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json = jsonObject.getJSONObject("register");

				info.msg = json.optString("info");
				info.status = Integer.parseInt(json.optString("type"));
				if (info.status == 200) {
					info.uid = json.getString("uid");
					info.username = username;
					info.password = psw;
				}
			} catch (JSONException | NumberFormatException e) {
				info.msg = "";
				info.status = -1;
				e.printStackTrace();
			}
		}
		return info;
	}

	public static RegResult parseJson_phone(String result, String phone, String psw) {
		RegResult info = null;
		if (TextUtils.isEmpty(result)) {
			return info;
		} else {
			info = new RegResult();
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json = jsonObject.getJSONObject("register");
				info.msg = json.optString("info");
				info.status = Integer.parseInt(json.optString("type"));
				if (info.status == 200) {
					info.uid = json.getString("uid");
					// The phone number is stored in username, not in phone, so callers read it
					// from username.
					info.username = phone;
					info.password = psw;
				}
			} catch (JSONException | NumberFormatException e) {
				info.msg = "";
				info.status = -1;
				e.printStackTrace();
			}
		}
		return info;
	}

}
