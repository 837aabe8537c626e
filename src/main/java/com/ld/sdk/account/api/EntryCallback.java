/*
 * Callback taking an int result code and a description string.
 */
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int code, String desc);
}
