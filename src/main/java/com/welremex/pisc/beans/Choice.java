/*
 * Builds one voting option from a childless Choice tag. It reads the vote count only when the
 * owning Element has status 3 and stores -1 otherwise, so the parent's status must already be set.
 * myVote becomes true whenever a myVote attribute is present, whatever its value.
 */
package com.welremex.pisc.beans;

import android.widget.CheckBox;

import com.welremex.helper.XmlPullHelper3;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Choice {

	public final int id;
	public final String name;

	public final int votes;

	/**
	 * parent element
	 */
	public final Element parent;

	public CheckBox checkBox;

	public boolean myVote = false;

	Choice(XmlPullParser p, Element parent) throws XmlPullParserException, IOException {
		p.require(XmlPullParser.START_TAG, null, "Choice");

		this.id = XmlPullHelper3.getAttrInt("id", p);
		this.name = XmlPullHelper3.getAttrText("name", p);

		if (parent.status == 3) {
			this.votes = XmlPullHelper3.getAttrInt("votes", p);
		} else {
			this.votes = -1;
		}
		if (p.getAttributeValue(null, "myVote") != null) {
			this.myVote = true;
		}

		// Moves to the closing tag. A child tag here would make the require below throw.
		p.nextTag();

		p.require(XmlPullParser.END_TAG, null, "Choice");

		this.parent = parent;
	}

}
