/*
 * Stand-in for the storage (OSS) client's object metadata: content type and extra headers of an upload.
 */
package com.ld.sdk.account.imagecompress.oss.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectMetadata {
    private final Map<String, Object> headers = new LinkedHashMap<>();

    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
    }

    public void setHeader(String key, Object value) {
        headers.put(key, value);
    }
}
