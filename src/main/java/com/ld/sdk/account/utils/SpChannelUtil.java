/*
 * Keeps a map from package name to channel id in an AES-encrypted JSON file on external storage,
 * at a path from ApiConfig. setSpChannel records only the first channel seen for a package, and
 * later values for that package are ignored. getSpChannel takes one of two paths depending on
 * Utils.checkPermission: on false it asks the providers for EINDEX, and on true it reads the file.
 * Every failure path leaves the result null.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ld.sdk.account.api.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SpChannelUtil {

    /**
     * 用来存储传过来的渠道号
     */
    public static void setSpChannel(String packageName, String channel) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String file = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getChannelFile();
                // read gives null when the file does not exist, so a first call starts from an
                // empty map.
                String json = read(file);
                Map<String, String> map = null;
                if (json == null) {
                    map = new HashMap<>();
                } else {
                    map = parseJson(json);
                }
                // An empty or unreadable file starts a new map.
                if (map == null) {
                    map = new HashMap<>();
                }
                // The first value wins: setSpChannel("p", "1") followed by setSpChannel("p", "2")
                // leaves "1" stored, and the file is not rewritten for the second call.
                if (!map.containsKey(packageName)) {
                    map.put(packageName, channel);
                    // The whole map is re-serialised and encrypted, and it replaces the file's
                    // previous content.
                    write(toJsonString(map), file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSpChannel(Context context, String packageName) {
        String spid = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // On this branch the providers are tried in order: store, app store, then the
                // third authority; a null or "" result moves on to the next, and the last result
                // is used as-is, even if "".
                if (!Utils.checkPermission(context)) {
                    String ldIndex = ProviderUtils.getEindex(context, ProviderUtils.getLdStoreAuthority());
                    if (ldIndex == null || ldIndex.equals("")) {
                        ldIndex = ProviderUtils.getEindex(context, ProviderUtils.getLdAppStoreAuthority());
                    }

                    if (ldIndex != null && !ldIndex.equals("")) {
                        spid = ldIndex;
                    } else {
                        spid = ProviderUtils.getEindex(context, ProviderUtils.getLdYunPhoneAuthority());
                    }
                } else {
                    String file = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getChannelFile();
                    String json = read(file);
                    // A missing or undecryptable file makes parseJson return null, so spid stays
                    // null.
                    Map<String, String> map = parseJson(json);
                    if (map != null && map.containsKey(packageName)) {
                        spid = map.get(packageName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spid;
    }

    /**
     * 将json格式的字符串解析成Map对象
     */
    private static Map<String, String> parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            String key = null;
            String value = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                // getString returns non-string JSON values in their string form, so every value
                // lands in the map as text; malformed JSON makes the method return null.
                value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将Map对象解析成json格式的字符串
     */
    private static String toJsonString(Map<String, String> map) {
        String jsonStr = null;

        try {
            // Returns null if serialisation throws, which the caller then passes to write.
            JSONObject jsonObject = new JSONObject(map);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    private static void write(String content, String fileName) {
        try {
            File file = new File(fileName);
            // The same directory split as elsewhere: everything up to and including the last '/'
            // is created first.
            String dirName = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File fileDir = new File(dirName);
            if (!(fileDir.exists() && fileDir.isDirectory())) {
                fileDir.mkdirs();
            }
            if (!(file.exists() && file.isFile())) {
                file.createNewFile();
            }
            // append=false truncates, so the encrypted content replaces the file rather than
            // extending it.
            FileWriter writer = new FileWriter(file, false);
            AesUtil aes = new AesUtil();
            writer.write(aes.getEncString(content));
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String read(String fileName) {
        String result = null;
        try {
            StringBuffer sb = new StringBuffer();
            File file = new File(fileName);
            // A missing path or a directory leaves the result null, while an empty file gives "";
            // lines are concatenated without separators before decryption.
            if (file.exists() && file.isFile()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString();
                if (!TextUtils.isEmpty(result)) {
                    AesUtil aes = new AesUtil();
                    result = aes.getDesString(result);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
