// Stand-in for the aggregator host's switch-account notifier (com.quicksdk, not published); the host
// implements it. Connect.login takes it like a login notifier.
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
