// Stand-in for the aggregator host's logout notifier (com.quicksdk, not published); the host implements it.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
