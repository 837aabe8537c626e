/*
 * Parses an XML payment reply into status, message, bill number and out order id. readXmlData
 * creates the result at the "ldmnq" start tag, then fills fields from the text of the "status",
 * "msg", "billno" and "out_order_id" elements; matching is exact and case-sensitive, so "billno"
 * maps to billNo and "out_order_id" to outOrderId. Unlike LdCoinQuery, an error while parsing does
 * not give null: whatever was read before the error is returned. Null or blank input gives null.
 */
package com.ld.sdk.charge.entry;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class LdCoinResult {
    public int status;
    public String msg;
    public String billNo;
    public String outOrderId;

    public static LdCoinResult readXmlData(String content) {
        ByteArrayInputStream inputStream = null;
        try {
            if (content != null && !content.trim().equals("")) {
                LdCoinResult result = null;
                inputStream = new ByteArrayInputStream(content.getBytes());
                if (inputStream == null) {
                    return null;
                }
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
                                // Tags met before this one are skipped because result is still
                                // null; a repeated "ldmnq" starts over with a new object.
                                if (name != null && "ldmnq".trim().equals(name)) {
                                    result = new LdCoinResult();
                                }
                                if (name != null && "status".trim().equals(name)) {
                                    if (result != null) {
                                        // Example: "<ldmnq><status>x</status><msg>m</msg></ldmnq>"
                                        // throws here on "x", so the method returns an object with
                                        // status 0 and every other field null.
                                        result.status = Integer.valueOf(parser.nextText());
                                    }
                                }

                                if (name != null && "billno".trim().equals(name)) {
                                    if (result != null) {
                                        // nextText leaves the parser on the end tag, so the loop's
                                        // next() steps past the element.
                                        result.billNo = parser.nextText();
                                    }

                                }

                                if (name != null && "out_order_id".trim().equals(name)) {
                                    if (result != null) {
                                        result.outOrderId = parser.nextText();
                                    }

                                }

                                if (name != null && "msg".trim().equals(name)) {
                                    if (result != null) {
                                        result.msg = parser.nextText();
                                    }
                                }

                                break;
                        }
                        eventType = parser.next(); // 类似与java中iterator的next();
                    }// end while( eventType != XmlPullParser.END_DOCUMENT )

                } catch (Exception e) {

                    // The error is only printed; control falls through to return the partial
                    // result, or null when "ldmnq" was never reached.
                    e.printStackTrace();
                }// end try {
                return result;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only for null or blank content.
        return null;
    }
}
