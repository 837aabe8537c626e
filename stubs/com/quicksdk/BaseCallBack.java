// Stand-in for the aggregator host's BaseCallBack (com.quicksdk, not published): the host's answer for an
// extend function call.
package com.quicksdk;

import org.json.JSONObject;

public interface BaseCallBack {
    void onSuccess(JSONObject result);
}
