package com.ld.sdk.account.imagecompress;

/**
 * 返回 false 的图片不压缩
 */
public interface CompressionPredicate {
    /**
     * Called on the background thread during compress, after the size check passes.
     */
    boolean apply(String path);
}
