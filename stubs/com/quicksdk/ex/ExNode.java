// Stand-in for the aggregator host's error-report node names (com.quicksdk, not published).
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
