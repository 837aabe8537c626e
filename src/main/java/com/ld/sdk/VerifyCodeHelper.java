/*
 * Static helpers for the verification-code and login screens. They toast server messages, run a
 * 60-second resend countdown on a TextView through CountdownTask and the shared countdownSeconds,
 * and forward outcomes to a listener through synthetic clicks on throwaway tagged Views. The
 * request and check helpers treat result code 1000 as success.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.common.util.LdToastUitl;

public class VerifyCodeHelper {
    /**
     * Shared with CountdownTask. There is only one count, so two running countdowns would each
     * decrement it every second.
     */
    static int countdownSeconds = 60;

    public static void showToast(Context ctx, String msg) {
        if (msg != null) LdToastUitl.ToastMessage(ctx, msg);
    }

    public static void showToastAndStartCountdown(Context ctx, String msg, TextView tv) {
        showToast(ctx, msg);
        startCountdown(tv);
    }

    /**
     * Setting 0 makes the next tick drop to -1, which hits the zero branch, restores the button
     * and sets 60 again.
     */
    public static void resetCountdown() {
        countdownSeconds = 0;
    }

    /**
     * Restarts at 60 and disables the view. Calling it while a countdown is running posts a second
     * task, so the count then falls twice per second.
     */
    public static void startCountdown(TextView tv) {
        countdownSeconds = 60;
        tv.setTextColor(Color.parseColor("#a9aba9"));
        tv.setClickable(false);
        tv.setText("已发送 (" + countdownSeconds + "s)");
        tv.postDelayed(new CountdownTask(tv), 1000L);
    }

    /**
     * Sends an SMS code of the given type to the phone, shows the reply and, when it is sent, counts
     * down on tv.
     */
    public static void requestCode(final Context ctx, String phone, VerifyCodeType type, final TextView tv) {
        AccountApiImpl.getInstance().waitCode(phone, type, new RequestListener() {
            @Override
            public void callback(int code, String msg) {
                showToast(ctx, msg);
                // Only 1000 starts the countdown; the message is toasted either way unless it is
                // null.
                if (code == 1000) {
                    startCountdown(tv);
                }
            }
        });
    }

    public static void handleResultCode(int code, Activity activity, String msg, final View.OnClickListener listener) {
        // Codes 3 and 4 and every other code except 1 take the toast-and-finish path; only 1
        // notifies the listener.
        if (code == 3 || code == 4) {
            toastAndFinishLogin(activity, msg);
        } else if (code == 1) {
            // Notify the listener through a synthetic click carrying the event tag
            View v = new View(activity);
            v.setTag(Integer.valueOf(106));
            v.setOnClickListener(listener);
            v.performClick();
        } else {
            toastAndFinishLogin(activity, msg);
        }
    }

    public static void toastAndFinishLogin(Activity activity, String msg) {
        if (msg != null) LdToastUitl.ToastMessage(activity, msg);
        // Only a LoginActivity is finished; other activities just get the toast.
        if (activity instanceof LoginActivity) activity.finish();
    }

    public static boolean checkResultCode(Activity activity, int resultCode, String resultMsg) {
        if (resultCode != 1000) {
            showToast(activity, resultMsg);
            return false;
        }
        return true;
    }

    public static void showActivityToast(Activity activity, String msg) {
        showToast(activity, msg);
    }

    /**
     * Always returns true after finishing with the code and message.
     */
    public static boolean showLoginError(Activity activity, int code, String msg) {
        showToast(activity, msg);
        LoginActivity.finishWithResult(activity, code, msg);
        return true;
    }

    /**
     * On 1000 the listener receives a synthetic click tagged 42; on any other code it is not
     * called.
     */
    public static boolean checkResultWithClick(Activity activity, int resultCode, String resultMsg, View.OnClickListener listener) {
        if (resultCode != 1000) {
            showToast(activity, resultMsg);
            return false;
        }
        View v = new View(activity);
        v.setTag(Integer.valueOf(42));
        v.setOnClickListener(listener);
        v.performClick();
        return true;
    }
}
