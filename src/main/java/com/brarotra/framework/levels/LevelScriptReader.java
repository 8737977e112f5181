/*
 * Reads level scripts from an XmlPullParser: moveToStartTag steps from element to element, and the
 * getters read attributes of the start tag the parser is on, so they only make sense after a true
 * return and before the next move.
 */
package com.brarotra.framework.levels;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reading helpers for XML resources: moving to the next element and reading attributes with
 * defaults.
 */
public class LevelScriptReader
{
	/**
	 * Advances to the next start tag; false once the document has ended.
	 */
	public static boolean moveToStartTag(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		int eventType = parser.next();
		// Skips text, end tags and every other event; next() is called first, so a parser already
		// on a start tag moves past it, possibly into its first child.
		while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT)
			eventType = parser.next();
		return eventType == XmlPullParser.START_TAG;
	}
	
	/**
	 * Null when the current element has no such attribute.
	 */
	public static String getString(XmlPullParser parser, String name)
	{
		return parser.getAttributeValue(null, name);
	}
	
	public static int getInt(XmlPullParser parser, String name, int defaultValue)
	{
		String value = getString(parser, name);
		// A present but non-numeric value throws NumberFormatException rather than falling back to
		// the default; getFloat does the same.
		return value == null ? defaultValue : Integer.parseInt(value);
	}
	
	public static float getFloat(XmlPullParser parser, String name, float defaultValue)
	{
		String value = getString(parser, name);
		return value == null ? defaultValue : Float.parseFloat(value);
	}
	
	/**
	 * False when the attribute is missing or not "true".
	 */
	public static boolean getBoolean(XmlPullParser parser, String name)
	{
		return Boolean.parseBoolean(getString(parser, name));
	}
}
