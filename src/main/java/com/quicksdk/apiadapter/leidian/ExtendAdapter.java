/*
 * Answers the host's extended-function calls and supports only funcType 105, which runs the
 * channel's real-name check and reports the result. All three entry points funnel into
 * getVerifiedInfo. That method either asks the channel SDK to verify an ID card or reuses the
 * adult flag and age cached from an earlier check. Either way it builds a JSON result, passes it
 * to the optional callback, writes the real-name and age marks into the user info, and forwards
 * that user info to the plugin with code 10086.
 */
package com.quicksdk.apiadapter.leidian;

import android.app.Activity;
import android.util.Log;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter {
	/**
	 * Copied from ActivityAdapter.tag when the singleton is built, so it reflects the channel tag
	 * only if onApplicationInit ran first.
	 */
	private String tag = ActivityAdapter.tag;
	//是否使用渠道实名认证接口
	private static final boolean REAL_NAME_REGISTER = true;
	//调用渠道实名认证后，记录下渠道是否实名（成年）
	private boolean adultChannel;
	//adultChannel为true时记录的年龄
	private int ageChannel;

	public void setAdultChannel(boolean adultChannel){
		this.adultChannel = adultChannel;
		Log.d(tag,"adultChannel======="+adultChannel);
	}

	public void setAgeChannel(int ageChannel){
		this.ageChannel = ageChannel;
		Log.d(tag,"ageChannel======="+ageChannel);
	}

	public static ExtendAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	@Override
	public String callFunction(Activity activity, int funcType) {
		Log.d(tag, "callFunction&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		// Stays empty; the verification result is delivered through the plugin call, not through
		// this return value.
		String jsonStr = "";
		// 105: 获取实名认证信息
		if (funcType == 105) {
			// 渠道实名认证,并将年龄和是否实名返回
			if (REAL_NAME_REGISTER){
				getVerifiedInfo(activity,null);
			}
		}
		return jsonStr;
	}

	@Override
	public boolean isFunctionSupported(int funcType) {
		if (funcType == 105) {
			return true;
		} else {
			return false;
		}

	}

	private static class AdapterHolder {
		private static ExtendAdapter adapter = new ExtendAdapter();
	}

	private  void getVerifiedInfo(Activity activity,BaseCallBack baseCallBack ){
		Log.d(tag,"UserAdapter.getInstance().getUserInfo(activity)==========="+UserAdapter.getInstance().getUserInfo(activity));
		// With no user info nothing happens at all, so no callback fires and no plugin call is
		// made.
		if (UserAdapter.getInstance().getUserInfo(activity)!=null){
			//使用渠道实名认证
			if (!adultChannel){
				LdSdkManger.getInstance().verifyIdCard(new VerifyIdCardListener() {
					@Override
					public void callback(int code, String birthday, boolean isAdult) {

						JSONObject jsonObject = new JSONObject();
						// isAdult becomes both the cached flag and the reported realName value.
						ExtendAdapter.this.adultChannel = isAdult;
						if (isAdult){
							try {
								// The age is updated only for adults; if parsing the birthday
								// throws, the previous ageChannel stays.
								ExtendAdapter.this.ageChannel = AgeUtils.getAgeFromBirthTime(birthday);
							} catch (Exception e) {
							}
						}
						boolean realNameExcu = ExtendAdapter.this.adultChannel;
						boolean resumeGame = true;
						try {
							jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
							// The first callback argument is the verify result code, not an age:
							// the age is the cached one, parsed from the birthday for adults.
							jsonObject.put("age", ExtendAdapter.this.ageChannel);
							jsonObject.put("realName", realNameExcu);
							jsonObject.put("resumeGame", resumeGame);
							jsonObject.put("other", "");
						} catch (JSONException e) {
						}
						Log.d(tag,jsonObject.toString());
						if (baseCallBack!=null){
							baseCallBack.onSuccess(jsonObject);
						}
						// 将实名状态和年龄写入用户信息并通知插件
						UserAdapter.getInstance().getUserInfo(activity).setRealName(realNameExcu?"1":"0");
						// The age is coarsened to two marks: 25 gives "18", while 16 or an unset 0
						// gives "0".
						UserAdapter.getInstance().getUserInfo(activity).setAge(ExtendAdapter.this.ageChannel>=18?"18":"0");
						Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
					}
				});

			}else{
					JSONObject jsonObject = new JSONObject();
				int ageExcu;

				boolean realNameExcu = false;
				//如果adultChannel为true，说明实名认证成功，不论resumeGame上游传的是什么，都应该以实名认证成功回传给游戏
				realNameExcu = ExtendAdapter.this.adultChannel;
				// Reuses the values cached by an earlier verify callback or set through
				// setAdultChannel and setAgeChannel.
				ageExcu = ExtendAdapter.this.ageChannel;
				boolean   resumeGame = true;
				try {
					jsonObject.put("uid", UserAdapter.getInstance().getUserInfo(activity).getUID());
					jsonObject.put("age", ageExcu);
					jsonObject.put("realName", realNameExcu);
					jsonObject.put("resumeGame", resumeGame);
					jsonObject.put("other", "");
				} catch (JSONException e) {
				}
				Log.d(tag,jsonObject.toString());
				if (baseCallBack!=null){
					baseCallBack.onSuccess(jsonObject);
				}
				// 将实名状态和年龄写入用户信息并通知插件
				UserAdapter.getInstance().getUserInfo(activity).setRealName(ExtendAdapter.this.adultChannel?"1":"0");
				UserAdapter.getInstance().getUserInfo(activity).setAge(ageExcu>=18?"18":"0");
				Extend.getInstance().callPlugin(activity, 10086, UserAdapter.getInstance().getUserInfo(activity));
			}

		}

	}

	@Override
	public void callFunctionWithParams(Activity activity, int funcType, Object... objects) {
		Log.d(tag, "callFunctionWithParams&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		if (funcType == 105) {
			// 渠道实名认证,并将年龄和是否实名返回
			if (REAL_NAME_REGISTER){
				// No callback is passed, so the result is seen only through the user info and the
				// plugin call.
				getVerifiedInfo(activity,null);
			}
		}
	}

	@Override
	public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack, Object... objects) {
		Log.d(tag, "callFunctionWithParamsCallBack&&&&&&&&&&&&&&&&you use funcType===" + funcType);
		if (funcType == 105) {
			// 渠道实名认证,并将年龄和是否实名返回
			if (REAL_NAME_REGISTER){
				getVerifiedInfo(activity,baseCallBack);
			}
		}
	}
}
