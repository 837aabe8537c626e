/*
 * Plain result holder with a numeric status and message text.
 */
package com.ld.sdk.account.api.result;

public class BaseResult {
    public int status;
    public String msg;
}
