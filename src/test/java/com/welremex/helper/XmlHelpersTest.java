/*
 * Checks three pull-parser helper classes, which read attributes and child tags as typed values,
 * and a SAX attribute helper with defaults for empty or bad values. fails holds the expectation
 * the pull helpers share: a missing or malformed value raises XmlPullParserException.
 */
package com.welremex.helper;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.util.Xml;
import java.io.StringReader;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// H1 pull helpers, H2 SAX attribute helper
@RunWith(RobolectricTestRunner.class)
public class XmlHelpersTest
{
	private static void fails(ThrowingRunnable r)
	{
		assertThrows(XmlPullParserException.class, r);
	}

	@Test
	public void pullHelperReadsTagsAndAttributes() throws Exception
	{
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader("<r n='5' x='a'><t>hi</t><i>42</i><b>1</b><b>yes</b></r>"));
		// nextTag moves onto the root start tag, so attribute reads see the attributes of r.
		p.nextTag();
		assertEquals(5, XmlPullHelper.getAttrInt("n", p));
		// x is not a number, so getAttrInt fails instead of giving a default.
		fails(() -> XmlPullHelper.getAttrInt("x", p));
		fails(() -> XmlPullHelper.getAttrText("none", p));
		// each read moves to its tag by itself
		assertEquals("hi", XmlPullHelper.readText("t", p));
		assertEquals(42, XmlPullHelper.readInt("i", p));
		assertTrue(XmlPullHelper.readBool("b", p));
		// The second b holds yes, which readBool rejects, while the 1 above was read as true.
		fails(() -> XmlPullHelper.readBool("b", p));
	}

	@Test
	public void pullHelper2ReadsSiblingsInOrder() throws Exception
	{
		XmlPullParser p = XmlPullHelper3.fromString(
				"<r ok='0' d='2.5' bad='true'><s><x/></s><t>hi</t><n>1.5</n></r>");
		p.nextTag();
		// This helper reads 0 as false but rejects the word true.
		assertFalse(XmlPullHelper2.getAttrBool("ok", p));
		assertEquals(2.5, XmlPullHelper2.getAttrDouble("d", p), 0);
		fails(() -> XmlPullHelper2.getAttrBool("bad", p));
		fails(() -> XmlPullHelper2.getAttrText("none", p));
		p.nextTag();
		// skip reads through s and its nested x and stops on the end tag of s, so the next nextTag
		// reaches t.
		XmlPullHelper2.skip(p);
		assertEquals("s", p.getName());
		p.nextTag();
		// another tag: null, parser left in place; a wrong tag is an error
		assertNull(XmlPullHelper2.readTextOptional("n", p));
		fails(() -> XmlPullHelper2.readText("n", p));
		assertEquals("hi", XmlPullHelper2.readText("t", p));
		// After t the parser is on n, and 1.5 is not an int.
		fails(() -> XmlPullHelper2.readInt("n", p));
		// A new parser is not on a start tag yet, so skip fails.
		fails(() -> XmlPullHelper2.skip(XmlPullHelper3.fromString("<r/>")));
	}

	@Test
	public void pullHelper3SkipsUnknownSiblings() throws Exception
	{
		XmlPullParser p = XmlPullHelper3.fromString(
				"<r v='3' f='x'><s><x/></s><a>hi</a><n>oops</n><b>1</b><e><y/></e></r>");
		// root moves to the first tag and checks its name; the x case below shows that another
		// name fails.
		XmlPullHelper3.root("r", p);
		assertEquals(3, XmlPullHelper3.getAttrInt("v", p));
		fails(() -> XmlPullHelper3.getAttrFloat("f", p));
		fails(() -> XmlPullHelper3.getAttrText("none", p));
		p.nextTag();
		// readText passes over the unknown s and its child before it reads a.
		assertEquals("hi", XmlPullHelper3.readText("a", p));
		// n holds oops, so readInt returns the given default 7 instead of failing.
		assertEquals(7, XmlPullHelper3.readInt("n", 7, p));
		assertTrue(XmlPullHelper3.readBool("b", p));
		// end passes over the unread e and its child and stops on the end tag of r.
		XmlPullHelper3.end("r", p);
		assertEquals(XmlPullParser.END_TAG, p.getEventType());

		// nextStart skips others with their children, false at the parent end
		XmlPullParser l = XmlPullHelper3.fromString("<l><o/><i>1</i><o><i>9</i></o><i>2</i></l>");
		XmlPullHelper3.root("l", l);
		// The first o is empty and the second holds its own i, so nextStart must skip both and
		// never return the nested 9.
		assertTrue(XmlPullHelper3.nextStart("i", l));
		assertEquals("1", XmlPullHelper3.nextTextSafe(l));
		assertTrue(XmlPullHelper3.nextStart("i", l));
		assertEquals("2", XmlPullHelper3.nextTextSafe(l));
		assertFalse(XmlPullHelper3.nextStart("i", l));
		XmlPullHelper3.end("l", l);

		// the parent ends before the wanted tag
		XmlPullParser q = XmlPullHelper3.fromString("<r><a/></r>");
		XmlPullHelper3.root("r", q);
		q.nextTag();
		fails(() -> XmlPullHelper3.readText("b", q));
		fails(() -> XmlPullHelper3.root("x", XmlPullHelper3.fromString("<r/>")));
	}

	@Test
	public void saxHelperReadsTypedAttributes() throws Exception
	{
		AttributesImpl a = new AttributesImpl();
		String[] kv = { "i", "12", "e", "", "arr", "1,x,3", "y", "yes", "no", "no", "odd", "maybe",
				"c", "#FF0000", "bc", "nope", "d", "2024-03-05 14:30", "bd", "05/03/2024" };
		for (int i = 0; i < kv.length; i += 2)
			a.addAttribute("", kv[i], kv[i], "CDATA", kv[i + 1]);
		assertEquals(12, XmlHelper.getInt(a, "i"));
		// An empty value gives 0 or an empty array, not an error; only a missing attribute throws,
		// as the check below shows.
		assertEquals(0, XmlHelper.getInt(a, "e"));
		// Items of the comma list that don't parse become 0 in place, so 1,x,3 gives 1,0,3.
		assertArrayEquals(new int[] { 1, 0, 3 }, XmlHelper.getIntArray(a, "arr"));
		assertEquals(0, XmlHelper.getIntArray(a, "e").length);
		assertTrue(XmlHelper.getBool(a, "y"));
		assertFalse(XmlHelper.getBool(a, "no"));
		// Anything but the yes form reads false, maybe included.
		assertFalse(XmlHelper.getBool(a, "odd"));
		assertEquals(Color.RED, XmlHelper.getColor(a, "c"));
		// A colour that doesn't parse falls back to black.
		assertEquals(Color.BLACK, XmlHelper.getColor(a, "bc"));
		assertEquals("2024-03-05 14:30", String.format("%tF %<tR", XmlHelper.getDate(a, "d")));
		// Dates must be year first with a time; the day-first form gives null.
		assertNull(XmlHelper.getDate(a, "bd"));
		assertThrows(SAXException.class, () -> XmlHelper.getInt(a, "none"));
		assertEquals("d", XmlHelper.replaceIfEmpty("", "d"));
		assertEquals("x", XmlHelper.replaceIfEmpty("x", "d"));
		// null is passed through unchanged, and only an empty string takes the default.
		assertNull(XmlHelper.replaceIfEmpty(null, "d"));
	}
}
