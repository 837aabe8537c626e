package com.ld.sdk.account.listener;

/**
 * Generic single-method callback that hands back one result of type T.
 */
public interface RequestCallback<T> {
    void callback(T data);
}
