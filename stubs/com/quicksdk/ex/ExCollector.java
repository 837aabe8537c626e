// Stand-in for the aggregator host's error collector (com.quicksdk, not published): logs each reported error
// under its node; it never throws.
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {
    public static void reportError(Throwable ex, ExNode node) {
        Log.e("ExCollector", "error at " + node, ex);
    }
}
