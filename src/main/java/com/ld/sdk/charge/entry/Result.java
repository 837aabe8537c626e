/*
 * Parses payment-order replies whose values arrive as attributes of a "state" element, not as
 * element text. Both readers create the Result at the "ldmnq" start tag and copy attributes of
 * each later "state" tag into fields by exact attribute name. readXmlDataWx knows the full set,
 * including appid, prepayid, partnerid, package, noncestr, timestamp and sign; readXmlDataAlipay
 * reads only orderString, value, desc, code__url and referer. Neither returns null on a parse
 * error: the object built so far is returned, or null if "ldmnq" was never seen.
 */
package com.ld.sdk.charge.entry;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and any change to its
 * fields makes earlier serialized copies unreadable.
 */
public class Result implements Serializable {
	public String key;
	public String referer;
	/**
	 * Stays -1 when the reply has no "value" attribute, so callers can tell a missing code from a
	 * real one.
	 */
	public int resultCode = -1;
	/**
	 * Starts empty rather than null, so a reply without "desc" still yields a usable string.
	 */
	public String message = "";
	public String token_id;
	public String bargainor_id;
	public String sign;
	public String version_code;
	public String tn;
	public String rand;
	public String orderString;
	public String wxId;
	public String wxPartnerId;
	public String wxPackageValue;
	public String wxNonceStr;
	public String wxTimeStamp;
	public String wxSign;
	public String scanUrl;
	/**
	 * Neither reader in this class sets key, token_id, bargainor_id, sign, version_code, tn, rand
	 * or content.
	 */
	public String content;
	public String wxPrepayId;

	public static Result readXmlDataWx(String content) {
		ByteArrayInputStream inputStream = null;
		try {
			Result result = null;
			if (null != content && !content.trim().equals("")) {
				inputStream = new ByteArrayInputStream(content.getBytes());

				if (inputStream != null) {
					XmlPullParser parser;
					try {
						parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
						parser.setInput(inputStream, "utf-8");
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							String name = parser.getName(); // 获取最前面的一个节点,如果返回null表示不存在
							switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if (name != null && "ldmnq".trim().equals(name)) {
										result = new Result();
									}
									// If a "state" tag comes before "ldmnq", result is null and
									// the first attribute throws NullPointerException; the catch
									// then leaves result null.
									if (name != null && "state".trim().equals(name)) {
										int icount = parser.getAttributeCount();
										for (int i = 0; i < icount; i++) {
											String attrName = parser.getAttributeName(i);
											String value = parser.getAttributeValue(i);
											// Names are matched exactly and case-sensitively;
											// unknown attributes are ignored, and a second "state"
											// tag overwrites the fields it repeats.
											if ("appid".equals(attrName)) {
												result.wxId = value;
											} else if ("prepayid".equals(attrName)) {
												result.wxPrepayId = value;
											} else if ("partnerid".equals(attrName)) {
												result.wxPartnerId = value;
											} else if ("package".equals(attrName)) {
												result.wxPackageValue = value;
											} else if ("noncestr".equals(attrName)) {
												result.wxNonceStr = value;
											} else if ("timestamp".equals(attrName)) {
												result.wxTimeStamp = value;
											} else if ("sign".equals(attrName)) {
												result.wxSign = value;
											} else if ("value".equals(attrName)) {
												// A non-numeric value throws here and stops the
												// loop, so attributes after it are not read.
												// Example: value="0" desc="ok" gives resultCode 0
												// and message "ok".
												result.resultCode = Integer.valueOf(value);
											} else if ("desc".equals(attrName)) {
												result.message = value;
											} else if ("code__url".equals(attrName)) {
												result.scanUrl = value;
											} else if ("orderString".equals(attrName)) {
												result.orderString = value;
											} else if ("referer".equals(attrName)) {
												result.referer = value;
											}
										}
									}

									break;
							}
							eventType = parser.next(); // 类似与java中iterator的next();

						}// end while( eventType != XmlPullParser.END_DOCUMENT
						// )

					} catch (Exception e) {
						// Printed only; execution falls through to return the partial object.
						e.printStackTrace();
					}// end try {
				}
			} // end if( null != content && !content.trim().equals("") )
			return result;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Same walk as readXmlDataWx but reads a smaller attribute set, so the Wx fields stay null
	 * even when the reply carries them.
	 */
	public static Result readXmlDataAlipay(String content) {
		ByteArrayInputStream inputStream = null;
		try {
			Result result = null;
			if (null != content && !content.trim().equals("")) {
				inputStream = new ByteArrayInputStream(content.getBytes());

				if (inputStream != null) {
					XmlPullParser parser;
					try {
						parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
						parser.setInput(inputStream, "utf-8");
						int eventType = parser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							String name = parser.getName(); // 获取最前面的一个节点,如果返回null表示不存在
							switch (eventType) {
								case XmlPullParser.START_DOCUMENT:
									break;
								case XmlPullParser.START_TAG:
									if (name != null && "ldmnq".trim().equals(name)) {
										result = new Result();
									}
									if (name != null && "state".trim().equals(name)) {
										int icount = parser.getAttributeCount();
										for (int i = 0; i < icount; i++) {
											String attrName = parser.getAttributeName(i);
											String value = parser.getAttributeValue(i);
											// Names outside these five are ignored, and a
											// non-numeric "value" ends the loop early with the
											// fields read so far.
											if ("orderString".equals(attrName)) {
												result.orderString = value;
											} else if ("value".equals(attrName)) {
												result.resultCode = Integer.valueOf(value);
											} else if ("desc".equals(attrName)) {
												result.message = value;
											} else if ("code__url".equals(attrName)) {
												result.scanUrl = value;
											} else if ("referer".equals(attrName)) {
												result.referer = value;
											}
										}

									}

									break;
							}
							eventType = parser.next(); // 类似与java中iterator的next();

						}// end while( eventType != XmlPullParser.END_DOCUMENT
						// )

					} catch (Exception e) {
						e.printStackTrace();
					}// end try {
				}
			} // end if( null != content && !content.trim().equals("") )
			// Null for blank input or when no "ldmnq" tag appeared; otherwise the object, possibly
			// partly filled after an error.
			return result;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}
}
