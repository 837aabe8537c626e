/*
 * Stand-in for the storage (OSS) client's handle on a running request; cancel stops it before it completes.
 */
package com.ld.sdk.account.imagecompress.oss.internal;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private volatile boolean canceled;
    private volatile Future<?> future;

    public void cancel() {
        canceled = true;
        if (future != null) {
            future.cancel(false);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }
}
