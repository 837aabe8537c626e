/*
 * Shows a short toast from any thread. A null context or message is ignored without error.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class LdToastUitl {

    public static void ToastMessage(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        // 非主线程时切到主线程显示
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
