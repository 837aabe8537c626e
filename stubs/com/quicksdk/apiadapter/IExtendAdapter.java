// Stand-in for the aggregator host's extend adapter interface (com.quicksdk, not published): numbered
// channel functions.
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    String callFunction(Activity activity, int funcType);

    boolean isFunctionSupported(int funcType);

    void callFunctionWithParams(Activity activity, int funcType, Object... args);

    void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack, Object... args);
}
