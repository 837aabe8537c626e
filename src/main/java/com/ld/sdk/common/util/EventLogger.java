/*
 * Both methods write one debug line through Logger under the tag "ldsdk". logEvent only delegates
 * to log.
 */
package com.ld.sdk.common.util;

import com.ld.sdk.account.utils.Logger;

/**
 * 登录页面事件打点(展示/点击)，仅记录日志
 */
public class EventLogger {

    public static void log(int eventId, String action) {
        Logger.d("ldsdk", "event " + eventId + " " + action);
    }

    public static void logEvent(int eventId, String action) {
        log(eventId, action);
    }
}
