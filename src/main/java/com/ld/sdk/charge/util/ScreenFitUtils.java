package com.ld.sdk.charge.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Device checks: the SDK's own emulator (marker file), WeChat, card charge.
 */
public class ScreenFitUtils {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    /** marker file present only on the SDK's own emulator */
    public static String markerFile = "/system/etc/ld_emulator.prop";

    /**
     * markerFile is read on every call, so reassigning it takes effect at once.
     */
    public static boolean isFileExists() {
        return new File(markerFile).exists();
    }

    public static boolean isWxInstalll() {
        // This checks only whether the app's data directory path exists, without asking
        // PackageManager.
        return new File("/data/data/" + WEIXIN_PACKAGE).exists();
    }

    public static boolean isCardCharge() {
        // Always false.
        return false;
    }

    public static boolean isWeixinAvilible(Context context) {
        try {
            // A package that is not installed throws NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
