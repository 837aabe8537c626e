/*
 * Reports a login outcome as a code, a message and the Session involved.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.entry.info.Session;

public interface LoginListener {
    void callback(int code, String msg, Session session);
}
