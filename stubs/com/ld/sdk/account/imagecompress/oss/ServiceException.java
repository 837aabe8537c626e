/*
 * Stand-in for the storage (OSS) client's ServiceException: the storage service refused the request.
 */
package com.ld.sdk.account.imagecompress.oss;

public class ServiceException extends Exception {
    private final String errorCode;
    private final String rawMessage;

    public ServiceException(String message, String errorCode, String rawMessage) {
        super(message);
        this.errorCode = errorCode;
        this.rawMessage = rawMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getRawMessage() {
        return rawMessage;
    }
}
