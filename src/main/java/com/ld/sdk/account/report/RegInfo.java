/*
 * Registration details for IReportApi.setRegister: account, password, method and a success flag.
 */
package com.ld.sdk.account.report;

public class RegInfo {
    public String account;
    public String password;
    public String method;
    public boolean isSuccess;
}
