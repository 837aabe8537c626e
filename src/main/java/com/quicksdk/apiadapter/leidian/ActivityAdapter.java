/*
 * Forwards the host activity's lifecycle events to the channel SDK, logging each one.
 * onApplicationInit stores the application context and builds the log tag from the configured
 * channel name. The other adapters copy that tag when they are first loaded or created, so it must
 * run before them. The floating view is shown on resume and hidden on pause, and destroy clears
 * the stored context and releases the SDK.
 */
package com.quicksdk.apiadapter.leidian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.ld.sdk.LdSdkManger;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {
	public static String tag = "";
	private static Context mContext;

	public ActivityAdapter() {

	}

	/**
	 * Looks up a resource id by name and type in the app's own package; Resources.getIdentifier
	 * yields 0 when nothing matches. It needs mContext, so it works only between onApplicationInit
	 * and onDestroy.
	 */
	public static int getResId(String name, String defType) {
		Resources res = mContext.getResources();
		return res.getIdentifier(name, defType, mContext.getPackageName());
	}

	public static ActivityAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	@Override
	public void onApplicationInit(Context context) {
		mContext = context;
		//tag初始化放到此处
		tag = "channel."
				+ AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		Log.i(tag, "onApplicationInit");
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(tag, "onCreate");
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(tag, "onStart");
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(tag, "onResume");
		LdSdkManger.getInstance().showFloatView(activity);
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(tag, "onPause");
		LdSdkManger.getInstance().hideFlowView(activity);
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(tag, "onStop");
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(tag, "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(tag, "onDestroy");
		mContext = null;
		LdSdkManger.getInstance().DoRelease(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(tag, "onNewIntent");
	}

	private static class AdapterHolder {
		private static ActivityAdapter adapter = new ActivityAdapter();
	}

	@Override
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
		Log.i(tag, "onActivityResult");

	}
}
