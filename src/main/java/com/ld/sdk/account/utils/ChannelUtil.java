/*
 * Reads the channel name from the installed APK by finding the first zip entry under the channel
 * prefix and returning the rest of its name. Returns "" when no such entry exists or the APK
 * cannot be read.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道包信息：安装包中 META-INF/ldchannel_渠道-子渠道 的空文件
 */
public class ChannelUtil {
    private static final String PREFIX = "META-INF/ldchannel_";

    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(PREFIX)) {
                    // For example, an entry named "META-INF/ldchannel_abc-1" yields "abc-1"; only
                    // the first match found is used.
                    return name.substring(PREFIX.length());
                }
            }
        } catch (Exception e) {
            Logger.d("getChannel: " + e.getMessage());
        } finally {
            // Closed in finally so the APK file handle is released on the return path and the
            // error path alike.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }
}
