/*
 * Reads a Person from a childless Person tag, storing avatar_url as avatar. Its sessions list is
 * not in the XML and stays null until setSessions is called.
 */
package com.welremex.pisc.beans;

import com.welremex.helper.XmlPullHelper3;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Person {

	public final int id;
	public final String name;
	public final String country;
	public final String avatar;

	// set later
	public List<Session> sessions;

	public Person(final XmlPullParser p) throws XmlPullParserException, IOException {
		p.require(XmlPullParser.START_TAG, null, "Person");

		this.id = XmlPullHelper3.getAttrInt("id", p);
		this.name = XmlPullHelper3.getAttrText("name", p);
		this.country = XmlPullHelper3.getAttrText("country", p);
		this.avatar = XmlPullHelper3.getAttrText("avatar_url", p);

		// Sessions are not included

		p.nextTag();

		// Any child tag inside Person makes this require throw.
		p.require(XmlPullParser.END_TAG, null, "Person");
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through here.
	 */
	public void setSessions(List<Session> sessions) {
		this.sessions = sessions;
	}

}
