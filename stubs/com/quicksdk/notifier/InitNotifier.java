// Stand-in for the aggregator host's init notifier (com.quicksdk, not published); the host implements it.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
