/*
 * Starts a channel payment for a game order and turns the channel's result into calls on the
 * host's pay notifier. pay stores the order id and OrderInfo in singleton fields, fills an
 * LdPayInfo from the order and role, and opens the charge view. Its callback then calls
 * paySuccessed, payFailed or payCanceled, which read those stored fields. A second pay before the
 * first callback returns therefore replaces the order that the callbacks will report.
 */
package com.quicksdk.apiadapter.leidian;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.PayCallback;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import java.math.BigDecimal;

public class PayAdapter implements IPayAdapter {
	private String tag = ActivityAdapter.tag;
	/**
	 * Set by pay and read by the callbacks; an empty value makes getOrderId fall back to
	 * cpOrderID.
	 */
	private String orderID;
	private OrderInfo orderInfo;

	@Override
	public void pay(Activity activity, String orderID, String channelOrderID, OrderInfo orderInfo, GameRoleInfo roleInfo) {
		Log.d(tag, "pay");
		this.orderID = orderID;
		this.orderInfo = orderInfo;
		// Checked before anything else because every later step and the stored callbacks
		// dereference orderInfo.
		if (orderInfo == null) {
			Log.e(tag, "pay orderInfo is null error, return");
			payFailed("没有订单信息");
			return;
		}

		// Any exception here, including one from a null roleInfo, is reported to ExCollector and
		// turned into a failure notice.
		try {
			CheckGameRoleInfo.setGameRoleInfo(roleInfo);
			LdPayInfo info = new LdPayInfo();
			info.orderId = getOrderId();
			// Converts yuan to fen on the decimal form of the amount, so 6.0 gives "600", 19.99 gives
			// "1999" and any fraction of a fen is dropped.
			info.amount = ""+BigDecimal.valueOf(orderInfo.getAmount()).movePointRight(2).intValue();//amount	订单金额(分)
			info.productId = orderInfo.getGoodsID();
			info.productDesc = orderInfo.getGoodsDesc();//productDesc	商品描述
			info.productName = orderInfo.getGoodsName();//productName	商品名称
			info.roleId = roleInfo.getGameRoleID();
			info.roleName = roleInfo.getGameRoleName();
			info.serverId = roleInfo.getServerID();
			info.serverName = roleInfo.getServerName();

			LdSdkManger.getInstance().showChargeView(activity, info, new PayCallback() {
				@Override
				public void callback(int code, String orderId, String amount, String billNo, String desc) {
					Log.d(tag, "支付返回--code:" + code + " uid: " + orderId + " timestamp " + billNo + " decs " + desc);
					// Codes other than 0, 1 and 2 are ignored, so the host hears nothing for them.
					switch (code) {
						case 0:
							paySuccessed();
							break;
						case 1:
							 payFailed(TextUtils.isEmpty(desc)?"":desc);
							break;
						case 2:
							payCanceled();
							break;
						default:
							break;
					}
				}
			});
		} catch (Exception ex) {
			ExCollector.reportError(ex, ExNode.PAY);
			payFailed(ex);
		}

	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
	}

	@Override
	public String getPayParams() {
		return null;
	}

	/**
	 * 获取商品描述
	 */
	public String getGoodsDes() {
		StringBuilder result = new StringBuilder();
		// The count is prefixed only when it is not 1: a count of 3 with "Gem" gives "3Gem", and a
		// count of 1 gives "Gem".
		if (orderInfo.getCount() != 1) {
			result.append(orderInfo.getCount());
		}

		result.append(orderInfo.getGoodsName());
		return result.toString();
	}

	/**
	 * 获取订单ID
	 */
	public String getOrderId() {

		// The host order id wins; when it is null or empty, the game's cpOrderID is sent instead.
		return TextUtils.isEmpty(orderID) ? orderInfo.getCpOrderID() : orderID;
	}

	/**
	 * 获取回调地址
	 */
	public String getCallbackURL() {
		// Built as the fixed base path followed by the channel type, a slash and the product code.
		StringBuilder result = new StringBuilder();
		result.append("http://callback.sdk.quicksdk.net/callback/");
		result.append(AppConfig.getInstance().getChannelType()).append(
				"/");
		result.append(AppConfig.getInstance().getProductCode());
		return result.toString();
	}

	/**
	 * 支付成功的回调，渠道充值成功后调用此方法告诉SDK充值成功
	 */
	public void paySuccessed() {
		Log.d(tag, "pay success");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Reports the stored host orderID together with the game's cpOrderID and extras from
			// the stored order.
			QuickSDK.getInstance().getPayNotifier().onSuccess(orderID,
					orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
		}
	}

	/**
	 * 充值异常时的失败回调
	 */
	public void payFailed(Throwable ex) {
		Log.e(tag, "pay failed");
		SdkAdapter.printThrowableInfo(ex);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// Sends the exception message as the failure text; getMessage can return null and is
			// passed on unchanged.
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo.getCpOrderID(), ex.getMessage(), "");
		}
	}

	/**
	 * 充值失败回调，渠道充值失败后调用此方法告诉SDK充值失败
	 */
	public void payFailed(String content) {
		Log.e(tag, "pay failed: "+content);
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// With no order there is no cpOrderID to report.
			QuickSDK.getInstance().getPayNotifier()
					.onFailed(orderInfo == null ? null : orderInfo.getCpOrderID(), content==null?"":content, "");
		}
	}

	/**
	 * 取消支付充值回调，渠道充值时用户取消支付时，请调用此方法
	 * 
	 */
	public void payCanceled() {
		Log.d(tag, "pay canceled");
		if (QuickSDK.getInstance().getPayNotifier() != null) {
			// A cancel reports only the game's cpOrderID.
			QuickSDK.getInstance().getPayNotifier()
					.onCancel(orderInfo.getCpOrderID());
		}
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	private static class AdapterHolder {

		private static PayAdapter adapter = new PayAdapter();
	}


}
