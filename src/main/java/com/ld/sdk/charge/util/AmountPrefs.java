/*
 * Stores one int, the last pay type, in private shared preferences. getLastChargeType returns -1
 * when nothing has been saved. commit writes synchronously, so the value is stored before
 * setLastChargeType returns.
 */
package com.ld.sdk.charge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the pay type used last, so the pay window preselects it.
 */
public class AmountPrefs {
    private static final String NAME = "ld_charge_preferences";
    private static final String KEY_LAST_TYPE = "last_charge_type";

    public static int getLastChargeType(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(KEY_LAST_TYPE, -1);
    }

    public static void setLastChargeType(Context context, int type) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_LAST_TYPE, type);
        editor.commit();
    }
}
