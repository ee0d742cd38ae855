package com.welremex.helper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@Deprecated
public class XmlPullHelper {
	
	/**
	 * Lit le texte du tag suivant ; le parser reste positionné sur la fin de ce tag
	 */
	public static String readText(String startTag, XmlPullParser parser) throws IOException, XmlPullParserException {
		// Skips whitespace to the next tag, which must be the start tag named startTag.
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, startTag);
		String result = nextTextSafe(parser);
		parser.require(XmlPullParser.END_TAG, null, startTag);
		return result;
	}

	/**
	 * Cf <code>XmlPullParser.nextText()</code>
	 */
	public static String nextTextSafe(XmlPullParser parser) throws XmlPullParserException, IOException {
		String result = parser.nextText();
		// nextText may leave the parser off the end tag on some implementations; this advances it
		// so the require below holds.
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.next();
		}
		return result;
	}

	/**
	 * Lit le texte du tag suivant ; le parser reste positionné sur la fin de ce tag
	 */
	public static int readInt(String startTag, XmlPullParser parser) throws IOException, XmlPullParserException {
		String value = readText(startTag, parser);
		return parseInt(value);
	}
	
	/**
	 * Lit le texte du tag suivant ; le parser reste positionné sur la fin de ce tag
	 */
	public static float readFloat(String startTag, XmlPullParser parser) throws IOException, XmlPullParserException {
		String value = readText(startTag, parser);
		return parseFloat(value);
	}

	/**
	 * Lit le texte du tag suivant ; le parser reste positionné sur la fin de ce tag
	 */
	public static boolean readBool(String startTag, XmlPullParser parser) throws IOException, XmlPullParserException {
		String value = readText(startTag, parser);
		return parseBool(value);
	}

	public static String getAttrText(String attr, XmlPullParser parser) throws XmlPullParserException {
		String value = parser.getAttributeValue(null, attr);
		// Unlike XmlHelper, a missing attribute throws the pull parser's exception type.
		if (value == null) throw new XmlPullParserException("no such attribute: " + attr);
		return value;
	}
	
	public static int getAttrInt(String attr, XmlPullParser parser) throws XmlPullParserException {
		String value = getAttrText(attr, parser);
		return parseInt(value);
	}

	private static int parseInt(String value) throws XmlPullParserException {
		try	{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e) {
			// Wraps the parse error so callers handle one exception type.
			throw new XmlPullParserException("can't parse to int: " + value);
		}
	}

	private static float parseFloat(String value) throws XmlPullParserException {
		try	{
			return Float.parseFloat(value);
		}
		catch (NumberFormatException e) {
			throw new XmlPullParserException("can't parse to float: " + value);
		}
	}

	private static boolean parseBool(String value) throws XmlPullParserException {
		// Only exactly "1" or "0" are accepted; "yes", "no" or whitespace throw.
		if ("1".equals(value)) {
			return true;
		}
		else if ("0".equals(value)) {
			return false;
		}
		else throw new XmlPullParserException("can't parse to bool: " + value);
	}

}
