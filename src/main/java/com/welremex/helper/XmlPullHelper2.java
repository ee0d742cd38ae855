package com.welremex.helper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Support methods for XML pull parser, static methods */
public class XmlPullHelper2 {
	
	// ----- read tag ------------------------------------
	
	/** Reads start tag, read its text, skips to the end tag. Requires parser to be on beginning of the tag. Notice, it is not suitable for data types where leading or ending whitespaces are relevant - in case of such behaviour, getAttribute*() must be used. */
	public static String readText(String tag,XmlPullParser parser) throws IOException,XmlPullParserException {		
		// A null namespace matches the tag name in any namespace, so prefixed elements pass this
		// check as long as their local name matches.
		parser.require(XmlPullParser.START_TAG,null,tag);		
		final String ret = nextTextSafe(parser);
		// If the element holds child elements instead of text, nextText() throws before this check
		// is reached.
		parser.require(XmlPullParser.END_TAG,null,tag);
		// This leaves the parser on the next sibling's start tag or the parent's end tag, which is
		// where the next readText() or readTextOptional() call expects it. nextTag() throws if
		// non-whitespace text comes next.
		parser.nextTag();
		return ret;		
	}
	
	/** Returns text read by readText(), but only if matches given tag. If not (nothing/some other tag), parser will not be changed, and null will be returned. */	
	public static String readTextOptional(String tag,XmlPullParser parser) throws IOException,XmlPullParserException {
		// Returning before any parser call means a missing optional element costs nothing, and the
		// caller can go on to test the same position for another tag.
		if (parser.getEventType() != XmlPullParser.START_TAG) return null;
		if (!tag.equals(parser.getName())) return null;
		return readText(tag,parser);
	}
	
	/** Same as nextText(), but makes sure the parser ends on the END_TAG. */ 
	public static String nextTextSafe(XmlPullParser parser) throws XmlPullParserException ,IOException {
		// step onto the end tag if nextText() stopped short of it
		String ret = parser.nextText();
		// nextText() normally already stops on the END_TAG. The extra step only covers parsers
		// that leave it short of the end tag, so that callers can always require END_TAG next.
		if (parser.getEventType() != XmlPullParser.END_TAG)
			parser.next();
		return ret;
	}
	
	/** Same as readText(), but parses read data as integer. */
	public static int readInt(String tag,XmlPullParser parser) throws IOException,XmlPullParserException {
		String t = readText(tag,parser);
		return parseInt(t);
	}
	
	/** Same as readText(), but parses read data as float. */
	public static float readFloat(String tag,XmlPullParser parser) throws IOException,XmlPullParserException {
		String t = readText(tag,parser);
		return parseFloat(t);
	}
	
	/** Same as readText(), but parses read data as boolean. "1" => true, "0" => false, otherwise exception is thrown */
	public static boolean readBool(String tag,XmlPullParser parser) throws IOException,XmlPullParserException {
		String t = readText(tag,parser);
		return parseBool(t);
	}
	
	/** Same as readText(), but parses read data as SimpleDate. */
	public static SimpleDate readDate(String tag,XmlPullParser parser) throws IOException,XmlPullParserException {
		String t = readText(tag,parser);
		return parseDate(t);
	}	
	
	/** Same as readText(), but parses read data as Price. */
	public static Price readPrice(String tag,XmlPullParser parser) throws IOException,XmlPullParserException {
		String t = readText(tag,parser);
		return parsePrice(t);
	}
	
	
	// ----- read attribute ------------------------------------
	
	/** Returns *null namespace* attribute of given name, or throws exception if not found.
	 * Does not move the parser at ALl, it stays on beginning of the element with attributes,
	 * not affected by contents. */
	public static String getAttrText(String name,XmlPullParser parser) throws XmlPullParserException {
		String t = parser.getAttributeValue(null,name);
		// An attribute given as an empty string is returned as an empty string and is not treated
		// as missing.
		if (t == null) throw new XmlPullParserException("no such attribute: "+name);
		return t;
	}
	
	/** Same as getAttrText() but returns int. */
	public static int getAttrInt(String name,XmlPullParser parser) throws XmlPullParserException {
		String t = getAttrText(name,parser);
		return parseInt(t);
	}
	
	/** Same as getAttrText() but returns float. */
	public static float getAttrFloat(String name,XmlPullParser parser) throws XmlPullParserException {
		String t = getAttrText(name,parser);
		return parseFloat(t);
	}
	
	/** Same as getAttrText() but returns double. */
	public static double getAttrDouble(String name,XmlPullParser parser) throws XmlPullParserException {
		String t = getAttrText(name,parser);
		return parseDouble(t);
	}
	
	/** Same as getAttrText() but expects to return a boolean in 1/0. */
	public static boolean getAttrBool(String name,XmlPullParser parser) throws XmlPullParserException {
		String t = getAttrText(name,parser);
		return parseBool(t);
	}
	
	
	// ----- utils ---------------------------------------
	
	/** Moves the parser until the matching end tag appears. Skips any children whitespace or elements,
	 * and everything else (recursively) and ends on the corresponding END_TAG of the initial START_TAG. */
    public static void skip(XmlPullParser parser)
            throws XmlPullParserException, java.io.IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException(
            		"skip() must be called on start tag");
        }
        // Depth counts the open elements including the starting one, for example <a><b/></a> gives
        // 1, 2, 1 and then 0 at </a>. Text and other events fall through the switch without
        // changing it.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.START_TAG:
                depth++;
                break;
            case XmlPullParser.END_TAG:
                depth--;
                break;
            }
        }
    }

	
	// ----- parsers of data types ---------------------------------------
    
	public static int parseInt(String t) throws XmlPullParserException {
		try {
			// Integer.parseInt accepts an optional sign but no surrounding whitespace, so text
			// such as " 5" fails here.
			return Integer.parseInt(t);
		} catch (NumberFormatException ex) {
			throw new XmlPullParserException("can't parse to int: "+t);
		}
	}
	
	public static float parseFloat(String t) throws XmlPullParserException {
		try {
			return Float.parseFloat(t);
		} catch (NumberFormatException ex) {
			throw new XmlPullParserException("can't parse to float: "+t);
		}
	}
	
	public static double parseDouble(String t) throws XmlPullParserException {
		try {
			return Double.parseDouble(t);
		} catch (NumberFormatException ex) {
			throw new XmlPullParserException("can't parse to double: "+t);
		}
	}
	
	public static boolean parseBool(String t) throws XmlPullParserException {
		// Only the exact strings "1" and "0" are accepted. A null, "true" or " 1" is rejected.
		if ("1".equals(t))
			return true;
		else if ("0".equals(t))
			return false;
		else
			throw new XmlPullParserException("can't parse to bool: "+t);
	}
	
	public static SimpleDate parseDate(String t) throws XmlPullParserException {		
		try {
			return new SimpleDate(t);
		} catch (Exception ex) {
			throw new XmlPullParserException("can't parse to SimpleDate: "+t);
		}
	}
	
	public static Price parsePrice(String t) throws XmlPullParserException {
		try {
			return new Price(t);
		} catch (Exception ex) {
			throw new XmlPullParserException("can't parse to Price: "+t);
		}
	}
}
