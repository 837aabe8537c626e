/*
 * Callbacks for one compression job: start, the resulting file, or a failure.
 */
package com.ld.sdk.account.imagecompress;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
