/*
 * Parses an Element tag and its Choice children. The status decides which attributes are read:
 * question only when status is nonzero (null otherwise), voters only when status is 3 (-1
 * otherwise). Each Choice receives this half-built Element and reads its status, so status must be
 * assigned before the choice loop runs.
 */
package com.welremex.pisc.beans;

import com.welremex.helper.XmlPullHelper2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Element {

	public final int id;
	public final int status;
	public final String name;
	public final String descr;
	public final String question;

	public final int voters;

	public final List<String> persons;

	public final ArrayList<Choice> choices = new ArrayList<>();

	Element(XmlPullParser p) throws XmlPullParserException, IOException {
		p.require(XmlPullParser.START_TAG, null, "Element");

		this.id = XmlPullHelper2.getAttrInt("id", p);
		this.status = XmlPullHelper2.getAttrInt("status", p);
		this.name = XmlPullHelper2.getAttrText("name", p);
		this.descr = XmlPullHelper2.getAttrText("descr", p);

		if (this.status != 0) {
			this.question = XmlPullHelper2.getAttrText("question", p);
		} else {
			this.question = null;
		}

		if (this.status == 3) {
			this.voters = XmlPullHelper2.getAttrInt("voters", p);
		} else {
			this.voters = -1;
		}

		String personsToken = XmlPullHelper2.getAttrText("persons", p);
		// Splits on semicolons, so "a;b" gives [a, b] and an empty attribute gives one empty
		// string. Wrapping in ArrayList makes the list resizable, which the fixed-size
		// Arrays.asList view is not.
		this.persons = new ArrayList<>(Arrays.asList(personsToken.split(";")));

		while (p.nextTag() == XmlPullParser.START_TAG) {
			Choice choice = new Choice(p, this);
			this.choices.add(choice);
		}

		p.require(XmlPullParser.END_TAG, null, "Element");
	}

}
