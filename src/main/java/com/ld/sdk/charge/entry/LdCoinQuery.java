/*
 * Parses an XML status reply into a status code and a message. readXmlDataQuery walks the
 * pull-parser events; the object is created at the first "ldmnq" start tag, and later "status" and
 * "msg" start tags fill it from their element text. Tags met before "ldmnq" are ignored because
 * there is no object yet. Null or blank input, and any parse or number error, give null.
 */
package com.ld.sdk.charge.entry;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class LdCoinQuery {
    public int status;
    public String msg;

    public static LdCoinQuery readXmlDataQuery(String content) {
        ByteArrayInputStream inputStream = null;
        try {
            if (content != null && !content.trim().equals("")) {
                LdCoinQuery coin = null;
                inputStream = new ByteArrayInputStream(content.getBytes());
                if (inputStream == null)
                    return null;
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
                                // A second "ldmnq" tag replaces the object, dropping values read
                                // so far.
                                if (name != null && "ldmnq".trim().equals(name)) {
                                    coin = new LdCoinQuery();
                                }
                                if (name != null && "status".trim().equals(name)) {
                                    if (coin != null) {
                                        // Integer.valueOf throws on empty or non-numeric text; the
                                        // catch below then turns that into a null result. Example:
                                        // "<ldmnq><status>1</status></ldmnq>" gives status 1 and
                                        // msg null.
                                        coin.status = Integer.valueOf(parser.nextText());
                                    }
                                }

                                if (name != null && "msg".trim().equals(name)) {
                                    if (coin != null)
                                        coin.msg = parser.nextText();
                                }

                                break;
                        }
                        eventType = parser.next(); // 类似与java中iterator的next();
                    }// end while( eventType != XmlPullParser.END_DOCUMENT )

                } catch (Exception e) {

                    e.printStackTrace();
                    // Any error returns null rather than a half-filled object.
                    return null;
                }// end try {
                return coin;
            }
        } finally {
            // Runs on every path out of the method, including the early returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when content is null or blank.
        return null;
    }
}
