/*
 * Parses an Event tag and its nested Session tags into a serializable value. Each Session reads
 * this event's date to compute its sort time, so all attributes are assigned before the loop. The
 * shared Data is forwarded so sessions can register in its sessions_array.
 */
package com.welremex.pisc.beans;

import com.welremex.helper.XmlPullHelper2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Event implements Serializable {
	private static final long serialVersionUID = 1994617968170791029L;

	public final int id;
	public final int type;
	public final String name;
	public final String date;
	public final String location;

	public final ArrayList<Session> sessions = new ArrayList<>();

	Event(XmlPullParser p, Data data) throws XmlPullParserException, IOException {
		p.require(XmlPullParser.START_TAG, null, "Event");

		this.id = XmlPullHelper2.getAttrInt("id", p);
		this.type = XmlPullHelper2.getAttrInt("type", p);
		this.name = XmlPullHelper2.getAttrText("name", p);
		this.date = XmlPullHelper2.getAttrText("date", p);
		this.location = XmlPullHelper2.getAttrText("location", p);

		// The loop ends when nextTag reaches the Event end tag, which the require below then
		// checks.
		while (p.nextTag() == XmlPullParser.START_TAG) {
			Session session = new Session(p, data, this);
			this.sessions.add(session);
		}

		p.require(XmlPullParser.END_TAG, null, "Event");
	}

}
