/*
 * Persists boolean flags in one private shared-preferences file, opened afresh through the given
 * context on every call.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class DevicePreferences {
    private static SharedPreferences getPreferences(Context context) {
        return context == null ? null : context.getSharedPreferences("device_shared_preferences", Context.MODE_PRIVATE);
    }

    public static void setBoolean(Context context, String name, Boolean value) {
        Editor editor = getPreferences(context).edit();
        editor.putBoolean(name, value);
        // commit writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }

    public static Boolean getBoolean(Context context, String name) {
        // A key that was never written reads as false.
        return Boolean.valueOf(getPreferences(context).getBoolean(name, false));
    }
}
