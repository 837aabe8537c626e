/*
 * Lazily created singleton that forwards init, registration and resume/pause calls to a report
 * API; each call does nothing while that reference is null. getInstance is synchronized, so
 * concurrent first calls share one instance.
 */
package com.ld.sdk;

import android.content.Context;

import com.ld.sdk.account.report.IReportApi;
import com.ld.sdk.account.report.InitInfo;
import com.ld.sdk.account.report.RegInfo;

public class ReportManager {

	private IReportApi reportApi = null;
	private static ReportManager instance;

	public static synchronized ReportManager getInstance() {
		if(instance == null) {
			instance = new ReportManager();
		}
		
		return instance;
	}
	
	public boolean init(Context context, InitInfo initInfo) {
		if(reportApi != null) {
			reportApi.init(context, initInfo);
		} 
		// Returns true when nothing was forwarded because reportApi is null, and false after a
		// forwarded init.
		return reportApi == null;
	}
	
	public void register(RegInfo regInfo) {
		if(reportApi != null) {
			reportApi.setRegister(regInfo);
		} 
	}
	
	public void onResume(Context context) {
		if(reportApi != null) {
			reportApi.onResume(context);
		} 
	}
	
	
	public void onPause(Context context) {
		if(reportApi != null) {
			reportApi.onPause(context);
		} 
	}
}
