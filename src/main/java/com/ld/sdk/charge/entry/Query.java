/*
 * Parses an XML reply holding a state code and a transaction id. readXmlDataQuery creates the
 * Query at the "ldmnq" start tag and fills state and transactionID from the text of the matching
 * elements. Null or blank input, a reply without "ldmnq", or any parse or number error gives null.
 */
package com.ld.sdk.charge.entry;

import android.util.Xml;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;

public class Query {
	public String transactionID;
	public int state;
	public static Query readXmlDataQuery(String content) {
		ByteArrayInputStream inputStream = null;
		try{
			Query query = null;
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
								// Elements before "ldmnq" are skipped; a repeated "ldmnq" replaces
								// the object and drops earlier values.
								if (name != null && "ldmnq".trim().equals(name)) {
									query = new Query();
								}
								if (name != null && "state".trim().equals(name)) {
									if (query != null) {
										// Example:
										// "<ldmnq><state>2</state><transactionID>t1</transactionID></ldmnq>"
										// gives state 2 and transactionID "t1"; a non-numeric
										// state throws and the catch returns null.
										query.state = Integer.valueOf(parser.nextText());
									}

								}

								if (name != null && "transactionID".trim().equals(name)) {
									if (query != null) {
										query.transactionID = parser.nextText();
									}

								}
								break;
							}
							eventType = parser.next(); // 类似与java中iterator的next();

						}// end while( eventType != XmlPullParser.END_DOCUMENT
							// )

					} catch (Exception e) {
						e.printStackTrace();
						// This return still runs the finally block, so the stream is closed on the
						// error path too.
						return null;
					}// end try {
				}
			} // end if( null != content && !content.trim().equals("") )
			// Null when content was blank or no "ldmnq" tag appeared.
			return query;
		} finally{
			if (inputStream != null) {
				try{
					inputStream.close();
				}catch(Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}
}
