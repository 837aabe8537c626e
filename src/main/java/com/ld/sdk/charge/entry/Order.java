package com.ld.sdk.charge.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Pay info of one order from the billing server; amounts are in fen.
 */
public class Order implements Serializable {
	/**
	 * Kept at 1 so serialized orders stay readable; change it when fields change incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	public String billNo;
	public List couponsList;                 // <ChargeInfo.Coupons>
	public String realamount;                // discounted price, game 10086 only
	public String totalCoins;                // coin balance
	public int isldpay;                      // 1 = coins may pay
	/**
	 * An int, unlike the String amounts above.
	 */
	public int ldbit_realamount;             // cash still due after the coins
}
