// Stand-in for the aggregator host's login check (com.quicksdk, not published): the real host checks the
// channel login with its own server; this one does no network and hands the user to the notifier on the main
// looper, after the adapter has finished filling it in.
package com.quicksdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

public class Connect {
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, final UserInfo user, final LoginNotifier notifier) {
        if (notifier == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifier.onSuccess(user);
            }
        });
    }
}
