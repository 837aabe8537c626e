/*
 * Reports an image upload outcome as a status code with a message.
 */
package com.ld.sdk.account.listener;

public interface UploadImageListener {
    void callBack(int status, String msg);
}
