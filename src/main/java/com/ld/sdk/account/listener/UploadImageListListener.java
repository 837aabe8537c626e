/*
 * Reports an image upload status and message together with a list of URL strings.
 */
package com.ld.sdk.account.listener;

import java.util.List;

public interface UploadImageListListener {
    void callBack(int status, String msg, List<String> urls);
}
