/*
 * Callback that hands a list of account message entries back to its caller.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.List;

public interface MsgListener {
    void callback(List<AccountMsgInfo> list);
}
