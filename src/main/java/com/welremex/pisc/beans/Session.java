/*
 * Parses a Session tag with its Element children, keyed by element id. It then derives two display
 * strings from the start and end times and a Date used for sorting. It registers itself in
 * Data.sessions_array by id, so a later session with the same id replaces it there. compareTo
 * orders sessions by that Date and places those whose date did not parse after the dated ones.
 */
package com.welremex.pisc.beans;

import com.welremex.helper.SupaList;
import com.welremex.helper.XmlPullHelper2;
import com.welremex.pisc.helper.PISCHelper;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Session implements Comparable<Session> {

	public final int id;
	public final String name;
	public final String descr;
	public final String time_start;
	public final String time_end;
	public final int questions;

	public Date fullDate;

	public final Event parent;

	public final SupaList<Element> elements = new SupaList<>();

	/**
	 * time_start followed by newline followed by time_end, or just time_end, or just time_start, or empty
	 */
	final String time_newlines;

	/**
	 * time_start followed by space-hyphen-space followed by time_end, or just time_end, or just time_start, or empty
	 */
	final String time_spaces;

	Session(XmlPullParser p, Data data, Event parent) throws XmlPullParserException, IOException {
		p.require(XmlPullParser.START_TAG, null, "Session");

		this.id = XmlPullHelper2.getAttrInt("id", p);
		this.name = XmlPullHelper2.getAttrText("name", p);
		this.descr = XmlPullHelper2.getAttrText("descr", p);
		this.time_start = XmlPullHelper2.getAttrText("time_start", p);
		this.time_end = XmlPullHelper2.getAttrText("time_end", p);
		this.questions = XmlPullHelper2.getAttrInt("questions", p);

		while (p.nextTag() == XmlPullParser.START_TAG) {
			Element element = new Element(p);
			this.elements.put(element.id, element);
		}

		p.require(XmlPullParser.END_TAG, null, "Session");

		this.parent = parent;

		// Example: start "9h" and end "10h30" give "9h\n-\n10h30" and "9h - 10h30". If one side is
		// empty, both strings are just the other side.
		if ("".equals(this.time_start)) {
			if ("".equals(this.time_end)) {
				this.time_newlines = "";
				this.time_spaces = "";
			} else {
				this.time_newlines = this.time_end;
				this.time_spaces = this.time_end;
			}
		} else if ("".equals(this.time_end)) {
			this.time_newlines = this.time_start;
			this.time_spaces = this.time_start;
		} else {
			this.time_newlines = this.time_start + "\n-\n" + this.time_end;
			this.time_spaces = this.time_start + " - " + this.time_end;
		}

		data.sessions_array.put(this.id, this);

		try {
			String finalStart = time_start;
			// on calcule la date pour trier les sessions par date
			if (time_start.endsWith("h")) {
				finalStart += "00";
			}
			// The event date loses ordinal suffixes that follow a digit ("21st" becomes "21") and
			// all commas, then a space and the adjusted start time are appended.
			this.fullDate = PISCHelper.sdfEvent.parse(parent.date.replaceAll("(?<=\\d)(st|nd|rd|th)", "").replace(",", "") + " " + finalStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int compareTo(Session compareSession) {
		// Sessions without a date go after those with one, so the order stays consistent.
		if (this.fullDate == null || compareSession == null || compareSession.fullDate == null) {
			// If this is undated and the other is dated: 1 - 0 = 1, so this goes after. If both
			// are undated: 1 - 1 = 0. If this is dated and the other is undated or null: 0 - 1 =
			// -1.
			return (this.fullDate == null ? 1 : 0) - (compareSession == null || compareSession.fullDate == null ? 1 : 0);
		} else {
			return this.fullDate.compareTo(compareSession.fullDate);
		}
	}
}
