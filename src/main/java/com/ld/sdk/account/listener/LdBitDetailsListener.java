/*
 * Receives a DetailsResult holding the orderlist and ldbitlist item lists.
 */
package com.ld.sdk.account.listener;

import com.ld.sdk.account.api.result.DetailsResult;

public interface LdBitDetailsListener {
    void detailsInfo(DetailsResult result);
}
