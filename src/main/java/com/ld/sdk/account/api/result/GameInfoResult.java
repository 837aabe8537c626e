/*
 * Parses a game-information response by reading only the first entry of the "result" array into
 * the game fields. That entry's optional "packageInfos" array becomes the GiftBagItem list, built
 * one entry at a time by getGiftBagItem. Status stays 0 until that first entry is found, becomes
 * 200 once it is, and is -1 if parsing throws.
 */
package com.ld.sdk.account.api.result;

import android.text.TextUtils;

import com.ld.sdk.account.entry.account.GiftBagItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInfoResult extends BaseResult {
    public String gameName;
    public String gameId;
    public String packageName;
    public String downloadUrl;
    public String gameIconSlt;
    public List<GiftBagItem> giftBagItems;
    public int version_code;
    public int is_update;

    public static GameInfoResult parseJson(String response) {
        GameInfoResult result = new GameInfoResult();
        // An empty or null response, or an empty result array, returns status 0 with msg not set.
        result.status = 0;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                // getJSONArray throws when "result" is missing or not an array, so that case ends
                // in the catch with status -1.
                JSONArray results = json.getJSONArray("result");
                if(results != null && results.length() != 0) {
                    JSONObject jsonObj = results.getJSONObject(0);
                    // Status is set to 200 before the fields are read. optString and optInt give
                    // "" and 0 for absent keys and do not throw.
                    result.status = 200;
                    result.gameName = jsonObj.optString("gamename");
                    result.gameId = jsonObj.optString("id");
                    result.packageName = jsonObj.optString("app_package_name");
                    result.downloadUrl = jsonObj.optString("app_download_url");
                    result.gameIconSlt = jsonObj.optString("game_slt_url");
                    result.version_code = jsonObj.optInt("version_code");
                    result.is_update = jsonObj.optInt("is_update");
                    JSONArray infos = jsonObj.optJSONArray("packageInfos");
                    // giftBagItems stays null when packageInfos is missing or empty, so readers
                    // must expect null as well as a list. A non-object entry fails the cast, which
                    // sends the whole parse to the catch with status -1. Game fields already
                    // assigned are kept.
                    if (infos != null && infos.length() > 0) {
                        result.giftBagItems = new ArrayList<GiftBagItem>();
                        for (int i = 0; i < infos.length(); i++) {
                            JSONObject jObject = (JSONObject) infos.get(i);
                            result.giftBagItems.add(getGiftBagItem(jObject));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result.msg = "";
                result.status = -1;
            }
        }
        return result;
    }

    private static GiftBagItem getGiftBagItem(JSONObject jsonObject) {
        // Maps one packageInfos entry, with absent keys becoming "" or 0. The catch returns null,
        // and the caller adds that null to the list as it is.
        GiftBagItem result = null;
        try {
            result = new GiftBagItem();
            result.name = jsonObject.optString("package_name");
            result.number = jsonObject.optString("package_code");
            result.iconUrl = jsonObject.optString("package_slt_url");
            result.packageId = jsonObject.optString("id");
            result.gameId = jsonObject.optString("gameid");
            result.desc = jsonObject.optString("package_desc");
            result.package_number = jsonObject.optInt("num");
            result.package_content = jsonObject.optString("package_content");
            result.package_function = jsonObject.optString("package_function");
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}
