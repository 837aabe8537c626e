/*
 * Static helpers for the account SDK: an installed app's version, a birth date from an ID number,
 * clipboard copy, random names, link opening and unread-message counts. countUnread and
 * markAllRead share the SharedPreferences file "ld_msg_read". Under the caller's prefsKey, that
 * file holds message ids as strings. markAllRead adds ids to that set, so a later countUnread
 * skips those messages.
 */
package com.ld.sdk.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClipboardUtil {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 已安装应用的 versionCode，未安装返回 0
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 18 位身份证号取出生日期 yyyyMMdd，其它返回 ""
     */
    public static String getBirthdayFromIdCard(String cardId) {
        if (cardId == null || cardId.length() != 18) {
            return "";
        }
        // Characters 7 to 14 of an 18-character ID number are the birth date. For example,
        // "110105199003071234" gives "19900307". The digits are not checked.
        return cardId.substring(6, 14);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null && text != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 随机 8 位字母数字，快速注册用
     */
    public static String generateRandom() {
        StringBuilder sb = new StringBuilder();
        // The first character comes from the first 26 characters only, so every name starts with a
        // letter. The other seven are drawn from all 36.
        sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(26)));
        for (int i = 1; i < 8; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 打开通知中的链接
     */
    public static void handleLink(Context context, String type, String url) {
        if (context == null || url == null || url.equals("")) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 未读消息数：id 不在已读集合 prefsKey 中的消息
     */
    public static int countUnread(Context context, List<AccountMsgInfo> list, String prefsKey) {
        if (list == null) {
            return 0;
        }
        // Ids are matched as String.valueOf(info.id). An empty list counts 0, and with no stored
        // set every message counts as unread.
        Set<String> read = getPrefs(context).getStringSet(prefsKey, new HashSet<String>());
        int count = 0;
        for (AccountMsgInfo info : list) {
            if (!read.contains(String.valueOf(info.id))) {
                count++;
            }
        }
        return count;
    }

    /**
     * 全部标记为已读
     */
    public static void markAllRead(Context context, List<AccountMsgInfo> list, String prefsKey) {
        if (list == null) {
            return;
        }
        // The stored set is copied before adding. A set returned by getStringSet must not be
        // modified in place.
        Set<String> read = new HashSet<String>(getPrefs(context).getStringSet(prefsKey, new HashSet<String>()));
        for (AccountMsgInfo info : list) {
            read.add(String.valueOf(info.id));
        }
        // commit writes synchronously, so a countUnread call right after this sees the new ids.
        getPrefs(context).edit().putStringSet(prefsKey, read).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ld_msg_read", Context.MODE_PRIVATE);
    }
}
