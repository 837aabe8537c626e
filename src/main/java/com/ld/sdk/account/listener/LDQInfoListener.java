/*
 * Delivers a parsed LDQInfoResult, whose code is -1 when parsing failed.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.LDQInfoResult;

public interface LDQInfoListener {
    void callback(LDQInfoResult result);
}
