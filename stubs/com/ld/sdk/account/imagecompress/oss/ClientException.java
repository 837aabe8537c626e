/*
 * Stand-in for the storage (OSS) client's ClientException: a failure on the client side (credentials, file, cancel).
 */
package com.ld.sdk.account.imagecompress.oss;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
