/*
 * Reporting hook with an init step, a registration report, and resume and pause lifecycle
 * notifications.
 */
package com.ld.sdk.account.report;

import android.content.Context;

public interface IReportApi {
    void init(Context context, InitInfo info);

    void setRegister(RegInfo info);

    void onResume(Context context);

    void onPause(Context context);
}
