/*
 * Converts integer cent amounts to yuan text, and can style it so a zero fraction is dropped or
 * the two fraction digits render at half size; parse failures are printed and yield an empty
 * string.
 */
package com.ld.sdk.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import java.util.Locale;

public class PriceFormatter {

	public static SpannableString toSpannablePrice(String sourcePrice) {
		SpannableString ss = null;
		String price = centsToYuan(sourcePrice);
		try {
			// For example, "600" becomes "6.00", and since its last two characters are "00" only
			// the integer part 6 is shown.
			if (!price.equals("") && price.contains(".")
					&& price.length() > 3
					&& price.substring(price.length() - 2, price.length()).contains("00")) {
				ss = new SpannableString((Integer.parseInt(price.substring(0, price.length() - 3))) + "");
				return ss;
			} else if (price.contains(".")) {
				ss = new SpannableString(price);
				ss.setSpan(new RelativeSizeSpan(0.5f), price.length() - 2,
						price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定文字大小为正常的一半
				return ss;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new SpannableString(price);
	}

	public static String centsToYuan(String cents) {
		String s = "";
		try {
			int value = Integer.valueOf(cents);
			// Float division is followed by two-decimal formatting, and Locale.US keeps the
			// separator a dot, which toSpannablePrice relies on.
			s = String.format(Locale.US, "%.2f", value / 100f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String centsToWholeYuan(String cents) {
		String s = "";
		try {
			int value = Integer.valueOf(cents);
			// Integer division truncates, so "199" gives "1".
			s = value / 100 + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String centsToWholeYuan(int cents) {
		String s = "";
		try {
			s = cents / 100 + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	/**
	 * The amount as whole fen, e.g. "600" gives "600"; unparsable input returns "0".
	 */
	public static String parseAmount(String cents) {
		String s = "0";
		try {
			s = Integer.valueOf(cents.trim()) + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
