/*
 * Data holder passed to IReportApi.init that carries only a channel string.
 */
package com.ld.sdk.account.report;

public class InitInfo {
    public String channel;
}
