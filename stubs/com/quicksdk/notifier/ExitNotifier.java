// Stand-in for the aggregator host's exit notifier (com.quicksdk, not published); the host implements it.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
