package com.welremex.helper;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Support methods for XML pull parser, static methods.
 */
public class XmlPullHelper3 {

    private static final String TAG = "XML parser";

    public static XmlPullParser fromString(String xml)
            throws XmlPullParserException {
        Reader r = new StringReader(xml);
        XmlPullParser parser = Xml.newPullParser();
        // The parser is not namespace aware unless a feature is set, so names are compared
        // including any prefix.
        parser.setInput(r);
        return parser;
    }

    // ----- read tag ------------------------------------

    /**
     * Reads start tag, read its text, skips to the end tag. Requires parser to
     * be on beginning of the tag. Notice, it is not suitable for data types
     * where leading or ending whitespaces are relevant - in case of such
     * behaviour, getAttribute*() must be used.
     */
    public static String readText(String tag, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        // Unlike XmlPullHelper2.readText(), a wrong start tag does not throw. Each preceding
        // sibling is skipped until the wanted tag appears.
        start(tag, parser);
        String ret = nextTextSafe(parser);
        parser.require(XmlPullParser.END_TAG, null, tag);
        // This moves onto the following start or end tag so that the next read call can begin
        // there directly.
        parser.nextTag();
        return ret;
    }

    /**
     * Moves from the document start to the root start tag, which must have
     * the given name, and leaves the parser there.
     */
    public static void root(String tag, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_DOCUMENT, null, null);
        // nextTag() skips whitespace and comments before the root element, but it throws if a
        // DOCTYPE or processing instruction comes first.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, tag);
    }

    /**
     * Checks that the tag you expect to be is indeed starting; other elements
     * in front of it are skipped.
     */
    public static void start(String tag, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Being on a start tag is required at every pass. If the parent's end tag is reached
        // before the wanted tag is found, this throws instead of looping.
        parser.require(XmlPullParser.START_TAG, null, null);
        while (!tag.equals(parser.getName())) {
            Log.e(TAG, "expected <" + tag + ">, got <"
                    + parser.getName() + ">. skipping");
            // The exception is never thrown. Passing it to the log only records a stack trace
            // showing which caller met the unexpected tag.
            Log.w(TAG, new XmlUnknownTagException());
            skip(parser);
            // This steps from the skipped element's end tag to the next sibling, or to the
            // parent's end tag. In the second case the require below throws.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, null);
        }
    }

    /**
     * Looks for the next start tag with given name; returns true when found,
     * false when an end tag is reached first. Other elements are skipped.
     */
    public static boolean nextStart(String tag, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // On success this stops on the wanted start tag. On false it stops on the enclosing end
        // tag, so the caller's end() then finds the parent closed.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (tag.equals(parser.getName())) {
                return true;
            } else {
                Log.e(TAG, "expected <" + tag + ">, got <"
                        + parser.getName() + ">. skipping");
                Log.w(TAG, new XmlUnknownTagException());
                // skip() leaves the parser on the skipped element's end tag, so the loop's
                // nextTag() goes on from there to the next sibling.
                skip(parser);
            }
        }
        return false;
    }

    /**
     * Ends current tag; skips unexpected elements until an end tag, which
     * must have the given name.
     */
    public static void end(String tag, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Every unexpected child element in front of the end tag is consumed. Leftover text
        // between elements makes nextTag() throw.
        while (parser.getEventType() != XmlPullParser.END_TAG) {
            Log.e(TAG, "expected </" + tag + ">, got <" + parser.getName()
                    + ">. skipping");
            Log.w(TAG, new XmlUnknownTagException());
            skip(parser);
            parser.nextTag();
        }
        // This checks the name only. The parser is left on the end tag, so the caller must advance
        // past it.
        parser.require(XmlPullParser.END_TAG, null, tag);
    }

    /**
     * Same as nextText(), but makes sure the parser ends on the END_TAG.
     */
    public static String nextTextSafe(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // step onto the end tag if nextText() stopped short of it
        String ret = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG)
            parser.next();
        return ret;
    }

    /** Same as readText(), but parses read data as integer. */
    public static int readInt(String tag, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String t = readText(tag, parser);
        return parseInt(t);
    }

    /**
     * Only a malformed number falls back to the default. A missing or wrong tag still goes through
     * readText() and its skipping or exceptions.
     */
    public static int readInt(String tag, int defaultValue, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String t = readText(tag, parser);
        return parseInt(t, defaultValue);
    }

    /** Same as readText(), but parses read data as float. */
    public static float readFloat(String tag, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String t = readText(tag, parser);
        return parseFloat(t);
    }

    /**
     * Same as readText(), but parses read data as boolean. "1" => true, "0" =>
     * false, otherwise exception is thrown
     */
    public static boolean readBool(String tag, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String t = readText(tag, parser);
        return parseBool(t);
    }

    /** Same as readText(), but parses read data as SimpleDate. */
    public static SimpleDate readDate(String tag, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String t = readText(tag, parser);
        return parseDate(t);
    }

    /** Same as readText(), but parses read data as Price. */
    public static Price readPrice(String tag, XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String t = readText(tag, parser);
        return parsePrice(t);
    }

    // ----- read attribute ------------------------------------

    /**
     * Returns *null namespace* attribute of given name, or throws exception if
     * not found. Does not move the parser at ALl, it stays on beginning of the
     * element with attributes, not affected by contents.
     */
    public static String getAttrText(String name, XmlPullParser parser)
            throws XmlPullParserException {
        String t = parser.getAttributeValue(null, name);
        if (t == null)
            throw new XmlPullParserException("no such attribute: " + name);
        return t;
    }

    /** Same as getAttrText() but returns int. */
    public static int getAttrInt(String name, XmlPullParser parser)
            throws XmlPullParserException {
        String t = getAttrText(name, parser);
        return parseInt(t);
    }

    /** Same as getAttrText() but returns float. */
    public static float getAttrFloat(String name, XmlPullParser parser)
            throws XmlPullParserException {
        String t = getAttrText(name, parser);
        return parseFloat(t);
    }

    /** Same as getAttrText() but returns double. */
    public static double getAttrDouble(String name, XmlPullParser parser)
            throws XmlPullParserException {
        String t = getAttrText(name, parser);
        return parseDouble(t);
    }

    /** Same as getAttrText() but expects to return a boolean in 1/0. */
    public static boolean getAttrBool(String name, XmlPullParser parser)
            throws XmlPullParserException {
        String t = getAttrText(name, parser);
        return parseBool(t);
    }

    // ----- utils ---------------------------------------

    /**
     * Moves the parser until the matching end tag appears. Skips any children
     * whitespace or elements, and everything else (recursively) and ends on the
     * corresponding END_TAG of the initial START_TAG.
     */
    public static void skip(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException(
                    "skip() must be called on start tag");
        }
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
            return Integer.parseInt(t);
        } catch (NumberFormatException ex) {
            throw new XmlPullParserException("can't parse to int: " + t);
        }
    }

    /**
     * Unlike the one-argument form, this never throws. A null, empty or overflowing value such as
     * "3000000000" logs an error and returns dflt.
     */
    public static int parseInt(String t, int dflt) {
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException ex) {
            Log.e(TAG, "int parse fail: [" + t + "], default to " + dflt);
        }
        return dflt;
    }

    public static float parseFloat(String t) throws XmlPullParserException {
        try {
            // Float.parseFloat trims whitespace and also accepts forms such as "NaN", "Infinity"
            // and "1e3".
            return Float.parseFloat(t);
        } catch (NumberFormatException ex) {
            throw new XmlPullParserException("can't parse to float: " + t);
        }
    }

    public static double parseDouble(String t) throws XmlPullParserException {
        try {
            return Double.parseDouble(t);
        } catch (NumberFormatException ex) {
            throw new XmlPullParserException("can't parse to double: " + t);
        }
    }

    public static boolean parseBool(String t) throws XmlPullParserException {
        if ("1".equals(t))
            return true;
        else if ("0".equals(t))
            return false;
        else
            throw new XmlPullParserException("can't parse to bool: " + t);
    }

    public static SimpleDate parseDate(String t) throws XmlPullParserException {
        try {
            return new SimpleDate(t);
        } catch (Exception ex) {
            throw new XmlPullParserException("can't parse to SimpleDate: " + t);
        }
    }

    public static Price parsePrice(String t) throws XmlPullParserException {
        try {
            return new Price(t);
        } catch (Exception ex) {
            throw new XmlPullParserException("can't parse to Price: " + t);
        }
    }


    /**
     * This is a RuntimeException so it can be created without a throws clause. It is only ever
     * passed to Log.w and is never thrown.
     */
    private static final class XmlUnknownTagException extends RuntimeException {
        // logged to get a stack trace of where the unknown tag was met
    }

}
