/*
 * Callback receiving a GameInfoResult.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.GameInfoResult;

public interface GameInfoListener {
    void listener(GameInfoResult result);
}
