/*
 * Process-wide entry point that owns one ISdkApi instance and forwards calls to it. init picks the
 * implementation: a plugin from SdkPluginLoader when one is available and loads, otherwise the
 * built-in SdkApiImpl. Most methods do nothing, or return null, false or an empty string, while no
 * implementation is set, which is the state before init and after DoRelease. onResume and onPause
 * show and hide the float window.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Context;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;

/**
 * sdk manager,integral sdk core functions
 */

public class LdSdkManger {

	// class instance
	private static LdSdkManger instance = null;

	/**
	 * Null until init and again after DoRelease; every forwarding method reads it.
	 */
	private ISdkApi impl;

	private LdSdkManger() {

	}

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized LdSdkManger getInstance() {
		if (instance == null) {
			instance = new LdSdkManger();
		}
		return instance;
	}

	/**
	 * Runs only while impl is null, so a second init before DoRelease is ignored and its callback
	 * is never called.
	 */
	public void init(Activity activity, LdInfo info, InitCallBack callback) {
		if (impl == null) {
			try {
				// An exception while checking or loading the plugin resets impl, so the built-in
				// implementation is used instead.
				if(SdkPluginLoader.getInstance().isPluginAvailable(activity)){
					impl = (ISdkApi) SdkPluginLoader.getInstance().loadPlugin(activity);
				}
			} catch (Exception e) {
				e.printStackTrace();
				impl = null;
			}
			if(impl == null){
				impl = new SdkApiImpl();
			}
			// init is forwarded whichever implementation was chosen.
			impl.init(activity, info, callback);
		}
	}

	/***
	 * show login page
	 */
	public void showLoginView(Activity activity,LoginCallBack callBack) {
		if(impl!=null) {
			impl. showLoginView( activity, false,callBack);
		}
	}
	public void silentLogin(Activity activity,LoginCallBack callBack) {
		if(impl!=null) {
			impl.loginSilence(activity,callBack);
		}
	}


	public void showReLoginView(Activity act, LoginCallBack callBack) {

		impl. showReLoginView(act,callBack);

	}

	public void DoRelease(Activity act) {
		if (impl != null) {
			impl.DoRelease(act);
			// Clearing impl lets the next init choose and initialise a new implementation.
			impl = null;
		}
	}
	public void showChargeView(Activity act,LdPayInfo info, PayCallback action){
		if(impl!=null){
			impl.showChargeView(act,info, action);
		}
	}

	public void showExitView(Activity act, ExitCallBack action) {
		if(impl!=null){
			impl.showExitView(act,action);
		}
	}

	public void showFloatView(final Activity act) {
		if(impl!=null){
			impl.showFloatWindow(act,true);
		}
	}

	public void hideFlowView(final Activity act) {
		if(impl!=null){
			impl.showFloatWindow(act,false);
		}
	}

	public void enterGame(final Context context,LdGameInfo info, EntryCallback action) {
		if(impl!=null){
			impl.enterGame(context,info,action);
		}
	}

	public void onCreate(final Activity act) {

	}

	/**
	 * Forwards through the singleton, so nothing happens before init.
	 */
	public void onResume(final Activity act) {
		LdSdkManger.getInstance().showFloatView(act);
	}

	public void onPause(final Activity act) {
		LdSdkManger.getInstance().hideFlowView(act);
	}

	public void onDestroy(final Activity act) {

	}

	public LdUserInfo getUserInfo() {
		if (impl != null) {
			return impl.getUserInfo( );
		} else {
			return null;
		}
	}
	/**
	 * Static, and it bypasses impl: the charge goes straight to SdkApiImpl.startCharge, with the
	 * app secret taken from the singleton, which is empty when no implementation is set.
	 */
	public static void showLdPayment(Activity activity, String gameid, String channel, String userName, String userId, String roleId, String serverId, LdPayInfo info, PayCallback callback) {
		SdkApiImpl.startCharge(activity, gameid, channel, AccountApiImpl.getInstance().getSunChannelId(),
				getInstance().getAppSecret(), userName, userId, info, callback);
	}

	public void verifyIdCard(VerifyIdCardListener listener ) {
		impl.showVerifyDialog(listener);
	}
	public void verifyIdCard(boolean required, VerifyIdCardListener listener ) {
		impl.showVerifyDialog(listener,required);
	}
	public void verifyIdCard(Activity activity,boolean required, VerifyIdCardListener listener ) {
		impl.showVerifyDialog(activity,required,listener);
	}
	public String getAppSecret(){
		// Empty string rather than null when not initialised.
		return impl==null?"":impl.getAppSecret();
	}
	public boolean isInit(){
		// False when no implementation is set or when the implementation reports it is not
		// initialised.
		return impl!=null&&impl.isInit();
	}
	public boolean isLogin(){
		return impl!=null&&impl.isLogin();
	}

	public void closeDialog( ){
		if(impl!=null){
			impl.closeDialog();
		}
	}

	public void showBingPhone(){
		if(impl!=null){
			impl.showBindPhone();
		}
	}
}
