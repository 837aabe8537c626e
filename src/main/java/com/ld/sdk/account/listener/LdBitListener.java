/*
 * Callback with code, message and five values matching the LdBitResultInfo data fields as
 * parameters.
 */
package com.ld.sdk.account.listener;

public interface LdBitListener {
    void ldBit(int code, String msg, String ldbitnum, String ldscore, String orderStatus, int vipdiscount, String ldbitcharge);
}
