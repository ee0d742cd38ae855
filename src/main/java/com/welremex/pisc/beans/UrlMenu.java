/*
 * Parses a UrlMenu tag into a tree by recursing for each nested UrlMenu. The same Data is passed
 * down, so every node at any depth registers in urlmenus_array by id. Children register before
 * their parent, because registration happens after the child loop.
 */
package com.welremex.pisc.beans;

import com.welremex.helper.XmlPullHelper2;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UrlMenu {

	final int id;
	final String url;
	final String name;
	final ArrayList<UrlMenu> children = new ArrayList<>();

	UrlMenu(XmlPullParser p, Data data) throws XmlPullParserException, IOException {
		p.require(XmlPullParser.START_TAG, null, "UrlMenu");

		this.id = XmlPullHelper2.getAttrInt("id", p);

		String name_tmp = XmlPullHelper2.getAttrText("name", p);
		this.url = XmlPullHelper2.getAttrText("url", p);

		while (p.nextTag() == XmlPullParser.START_TAG) {
			UrlMenu urlMenu = new UrlMenu(p, data);
			this.children.add(urlMenu);
		}

		p.require(XmlPullParser.END_TAG, null, "UrlMenu");

		// A url ending in ".pdf" gets " (PDF)" added to the name, e.g. "Guide" becomes "Guide
		// (PDF)". The test is case-sensitive, so ".PDF" gets no suffix.
		if (this.url.endsWith(".pdf")) {
			name_tmp += " (PDF)";
		}
		this.name = name_tmp;

		// A menu with a duplicate id replaces the earlier one in urlmenus_array.
		data.urlmenus_array.put(this.id, this);
	}

}
