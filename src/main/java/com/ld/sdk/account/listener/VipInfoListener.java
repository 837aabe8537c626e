/*
 * Callback that receives a single VipInfo object for its caller.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.VipInfo;

public interface VipInfoListener {
    void callback(VipInfo info);
}
