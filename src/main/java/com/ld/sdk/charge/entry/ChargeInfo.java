/*
 * Carries the fields of one charge request between Android components, either as Intent extras or
 * as a Serializable object. read fills a new instance from an Intent's extras. The two write
 * methods put the same fields back under the same TAG_ keys, and the two-argument one also
 * supplies a default chargeList from ScreenFitUtils checks when none is set. dump renders most
 * fields as "key:value" lines. The TAG_ constants are the shared contract: read and write must use
 * the same key for a field or its value is lost in the round trip.
 */
package com.ld.sdk.charge.entry;

import android.content.Intent;

import com.ld.sdk.charge.util.ScreenFitUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChargeInfo implements Serializable {
	/**
	 * Java serialization checks this value, so changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 5L;
	public final static String TAG_GAME_ID = "gameId";
	public final static String TAG_CHANNEL = "channel";
	public final static String TAG_SUN_CHANNEL = "sunchannel";
	public final static String TAG_APP_SECRET = "appSecret";
	public final static String TAG_UID = "uid";
	public final static String TAG_USERNAME = "username";
	public final static String TAG_ORDER_ID = "orderId";
	public final static String TAG_AMOUNT = "amount";
	public final static String TAG_PRODUCT_ID = "productId";
	public final static String TAG_PRODUCT_NAME = "productName";
	public final static String TAG_PRODUCT_DESC = "productDesc";
	public final static String TAG_CUSTOM_MONEY = "customMoney";
	public final static String TAG_ROLE_ID = "roleId";
	public final static String TAG_ROLE_NAME = "roleName";
	public final static String TAG_SERVER_ID = "serverId";
	public final static String TAG_SERVER_NAME = "serverName";
	public final static String TAG_PAY_HOST = "payHost";
	/**
	 * The key is "LdCoinRecharge" while the field is isLdCoinRecharge, so any other component
	 * reading this extra must use the key string, not the field name.
	 */
	public final static String TAG_CHARGE_LD_RECHARGE = "LdCoinRecharge";
	public final static String TAG_CHARGE_LIST = "chargeList";

	public String gameId;
	public String channel;
	public String sunChannel;
	public String appSecret;
	public String uid;
	public String username;
	public String orderId;
	public String amount;
	public String productId;
	public String productName;
	public String productDesc;
	public String roleId;
	public String roleName;
	public String serverId;
	public String serverName;
	public String payHost;
	/**
	 * Held as a String, not a boolean; write(ChargeInfo) always stores "1" for it, while
	 * write(ChargeInfo, Intent) copies it only when non-null.
	 */
	public String isLdCoinRecharge;
	/**
	 * Neither read, write nor dump carries couponsId, couponLogId, tradeType, isLdBitGroup or
	 * order, so these reach another component only through Java serialization or direct field
	 * access.
	 */
	public String couponsId;
	public String couponLogId;
	/**
	 * Raw type: read fills it via getIntegerArrayListExtra, so in practice it holds Integers, and
	 * both write methods pass it to putIntegerArrayListExtra without a check.
	 */
	public ArrayList chargeList;
	public String tradeType;
	public boolean isLdBitGroup;
	public Order order;
	
	/**
	 * The intent must be non-null; each absent extra leaves its field null, because getStringExtra
	 * and getIntegerArrayListExtra return null for a missing key.
	 */
	static public ChargeInfo read(Intent intent) {
		ChargeInfo info = new ChargeInfo();
		info.gameId = intent.getStringExtra(TAG_GAME_ID);
		info.channel = intent.getStringExtra(TAG_CHANNEL);
		info.sunChannel = intent.getStringExtra(TAG_SUN_CHANNEL);
		info.appSecret = intent.getStringExtra(TAG_APP_SECRET);
		info.uid = intent.getStringExtra(TAG_UID);
		info.username = intent.getStringExtra(TAG_USERNAME);
		info.chargeList = intent.getIntegerArrayListExtra(TAG_CHARGE_LIST);
		info.orderId = intent.getStringExtra(TAG_ORDER_ID);
		info.amount = intent.getStringExtra(TAG_AMOUNT);
		info.productId = intent.getStringExtra(TAG_PRODUCT_ID);
		info.productDesc = intent.getStringExtra(TAG_PRODUCT_DESC);
		info.productName = intent.getStringExtra(TAG_PRODUCT_NAME);
		info.roleId = intent.getStringExtra(TAG_ROLE_ID);
		info.roleName = intent.getStringExtra(TAG_ROLE_NAME);
		info.serverId = intent.getStringExtra(TAG_SERVER_ID);
		info.serverName = intent.getStringExtra(TAG_SERVER_NAME);
		info.payHost = intent.getStringExtra(TAG_PAY_HOST);
		info.isLdCoinRecharge = intent.getStringExtra(TAG_CHARGE_LD_RECHARGE);
		
		return info;
	}

	/**
	 * Unlike the two-argument overload, this one does not check info for null, always writes "1"
	 * for the recharge flag whatever the field holds, and passes chargeList as it is, possibly
	 * null, with no default list.
	 */
	static public Intent write(ChargeInfo info) {
		Intent target = new Intent();
		target.putExtra(TAG_GAME_ID, info.gameId);
		target.putExtra(TAG_CHANNEL, info.channel);
		target.putExtra(TAG_SUN_CHANNEL, info.sunChannel);
		target.putExtra(TAG_APP_SECRET, info.appSecret);
		target.putExtra(TAG_UID, info.uid);
		target.putExtra(TAG_USERNAME, info.username);
		target.putExtra(TAG_ORDER_ID, info.orderId);
		target.putExtra(TAG_AMOUNT, info.amount);
		target.putExtra(TAG_PRODUCT_ID, info.productId);
		target.putExtra(TAG_PRODUCT_DESC, info.productDesc);
		target.putExtra(TAG_PRODUCT_NAME, info.productName);
		target.putExtra(TAG_ROLE_ID, info.roleId);
		target.putExtra(TAG_ROLE_NAME, info.roleName);
		target.putExtra(TAG_SERVER_ID, info.serverId);
		target.putExtra(TAG_SERVER_NAME, info.serverName);
		target.putExtra(TAG_PAY_HOST, info.payHost);
		target.putExtra(TAG_CHARGE_LD_RECHARGE, "1");	
		target.putIntegerArrayListExtra(TAG_CHARGE_LIST, info.chargeList);
		
		return target;
	}
	
	/**
	 * Returns null when either argument is null; otherwise fills and returns the same target, so
	 * extras already in it under other keys are kept.
	 */
	static public Intent write(ChargeInfo info,Intent target) {
		if(info == null || target == null)
		{
			return null;
		}
		
		target.putExtra(TAG_GAME_ID, info.gameId);
		target.putExtra(TAG_CHANNEL, info.channel);
		target.putExtra(TAG_SUN_CHANNEL, info.sunChannel);
		target.putExtra(TAG_APP_SECRET, info.appSecret);
		target.putExtra(TAG_UID, info.uid);
		target.putExtra(TAG_USERNAME, info.username);
		target.putExtra(TAG_ORDER_ID, info.orderId);
		target.putExtra(TAG_AMOUNT, info.amount);
		target.putExtra(TAG_PRODUCT_ID, info.productId);
		target.putExtra(TAG_PRODUCT_DESC, info.productDesc);
		target.putExtra(TAG_PRODUCT_NAME, info.productName);
		target.putExtra(TAG_ROLE_ID, info.roleId);
		target.putExtra(TAG_ROLE_NAME, info.roleName);
		target.putExtra(TAG_SERVER_ID, info.serverId);
		target.putExtra(TAG_SERVER_NAME, info.serverName);
		target.putExtra(TAG_PAY_HOST, info.payHost);
		// With a null field this extra is left out, so a value target already carries under this
		// key survives.
		if (info.isLdCoinRecharge != null) {
			target.putExtra(TAG_CHARGE_LD_RECHARGE, info.isLdCoinRecharge);	
		}
		// fall back to a default list of charge types when none was given
		if(info.chargeList == null || info.chargeList.size() == 0)
		{
			// When isFileExists is true the default list is just [2] and no other check runs.
			// Otherwise it starts at [0, 1, 4]: with isWxInstalll and isCardCharge both true it
			// becomes [0, 1, 4, 3, 5, 6], with neither it stays [0, 1, 4].
			if(ScreenFitUtils.isFileExists())
			{
				// The default is assigned back to info, so the caller's object keeps this list
				// after the call, and the same list object is then written to the intent.
				info.chargeList = new ArrayList<Integer>(){
					{
						add(2);
					}
				};
			}
			else 
			{
				info.chargeList = new ArrayList<Integer>(){
				    {
				    	add(0);
						add(1);
						add(4);
						
						if(ScreenFitUtils.isWxInstalll())
						{
							add(3);
							add(5);
						}
						
						if(ScreenFitUtils.isCardCharge())
						{
							add(6);
						}
				    }
				};
			}
		}
		target.putIntegerArrayListExtra(TAG_CHARGE_LIST, info.chargeList);
		
		return target;
	}

	/**
	 * Covers only the fields from gameId to serverName; payHost, the recharge flag, chargeList,
	 * the coupon fields and order are left out, and a null field prints as "null".
	 */
	public String dump() {
		StringBuffer sb = new StringBuffer();
		sb.append(TAG_GAME_ID + ":" + gameId + "\n");
		sb.append(TAG_CHANNEL + ":" + channel + "\n");
		sb.append(TAG_SUN_CHANNEL + ":" + sunChannel + "\n");
		sb.append(TAG_APP_SECRET + ":" + appSecret + "\n");
		sb.append(TAG_UID + ":" + uid + "\n");
		sb.append(TAG_USERNAME + ":" + username + "\n");
		sb.append(TAG_ORDER_ID + ":" + orderId + "\n");
		sb.append(TAG_AMOUNT + ":" + amount + "\n");
		sb.append(TAG_PRODUCT_ID + ":" + productId + "\n");
		sb.append(TAG_PRODUCT_DESC + ":" + productDesc + "\n");
		sb.append(TAG_PRODUCT_NAME + ":" + productName + "\n");
		sb.append(TAG_ROLE_ID + ":" + roleId + "\n");
		sb.append(TAG_ROLE_NAME + ":" + roleName + "\n");
		sb.append(TAG_SERVER_ID + ":" + serverId + "\n");
		sb.append(TAG_SERVER_NAME + ":" + serverName + "\n");
		
		return sb.toString();
	}

	/**
	 * One coupon priced for the order; amounts in fen. hasDeadline false means it never expires.
	 */
	public static class Coupons implements Serializable {
		/**
		 * The nested class has its own version value, separate from the outer ChargeInfo's.
		 */
		private static final long serialVersionUID = 1L;
		public boolean isAvailable;
		public boolean isSelect;
		public String realAmount;           // fen to pay with this coupon, "0" covers everything
		public String number;
		public String couponLogId;
		public int type;                    // 1, 2, 4 (4 = balance coupon)
		public String name;
		public String desc;
		public String condition;
		public int maxLimit;                // spend threshold, 0 = none
		public String couponRight;          // face value
		public int remainingAmount;         // balance left, type 4
		public boolean hasDeadline;
		public long deadline;               // epoch seconds
	}
}
