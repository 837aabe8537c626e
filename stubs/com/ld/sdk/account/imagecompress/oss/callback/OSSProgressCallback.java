/*
 * Stand-in for the storage (OSS) client's progress callback.
 */
package com.ld.sdk.account.imagecompress.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
