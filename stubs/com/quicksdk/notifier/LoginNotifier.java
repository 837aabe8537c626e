// Stand-in for the aggregator host's login notifier (com.quicksdk, not published); the host implements it.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo user);

    void onFailed(String message, String trace);

    void onCancel();
}
