// Stand-in for the aggregator host's Extend (com.quicksdk, not published): hands adapter results to the host's
// plugins; here it logs them and passes them to the one observer the host may register.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class Extend {
    private static final Extend instance = new Extend();
    private Observer observer;

    public interface Observer {
        void onPlugin(Activity activity, int code, Object... args);
    }

    public static Extend getInstance() {
        return instance;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void callPlugin(Activity activity, int code, Object... args) {
        Log.d("Extend", "callPlugin " + code + " " + Arrays.toString(args));
        if (observer != null) {
            observer.onPlugin(activity, code, args);
        }
    }
}
