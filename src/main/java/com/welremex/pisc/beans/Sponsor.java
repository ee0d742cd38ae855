/*
 * Models either a real sponsor parsed from a childless Sponsor tag or a separator row that heads a
 * group of one type. Data inserts a separator, built with the int constructor, before each run of
 * sponsors sharing a type. Separator rows carry -1 for id, stand and map coordinates and null for
 * text, and only type and separator mean anything on them.
 */
package com.welremex.pisc.beans;

import com.welremex.helper.XmlPullHelper2;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Sponsor implements Serializable {
	private static final long serialVersionUID = -712847638914581100L;

	/**
	 * Both arrays hold seven entries, so an index that is in range for one is in range for the
	 * other.
	 */
	public static final String[] SEPARATOR_LABELS = { "TYPE INCONNU", "PLATINIUM SPONSOR", "GOLD SPONSOR", "SILVER SPONSOR", "BRONZE SPONSOR", "EXHIBITOR", "SPONSOR" };

	public static final int[] SEPARATOR_COLORS = { 0, 0xFF636363, 0xFFD4BF85, 0xFFB5B5B5, 0xFFE67841, 0x001CA3E3, 0x001CA3E3 };

    public final int id;
	public final String name;
	public final int type;
	public final boolean separator;
	public final int stand;
	public final int mapX;
	public final int mapY;
	public final String url;
	public final String image;

	/**
	 * Any child inside Sponsor makes the end-tag require throw.
	 */
	Sponsor(XmlPullParser p) throws XmlPullParserException, IOException {
		p.require(XmlPullParser.START_TAG, null, "Sponsor");

        this.id = XmlPullHelper2.getAttrInt("id", p);
		this.name = XmlPullHelper2.getAttrText("name", p);
		this.type = XmlPullHelper2.getAttrInt("type", p);
		this.stand = XmlPullHelper2.getAttrInt("stand", p);
		this.mapX = XmlPullHelper2.getAttrInt("mapX", p);
		this.mapY = XmlPullHelper2.getAttrInt("mapY", p);
		this.url = XmlPullHelper2.getAttrText("url", p);
		this.image = XmlPullHelper2.getAttrText("image", p);

		p.nextTag();

		p.require(XmlPullParser.END_TAG, null, "Sponsor");

		this.separator = false;
	}

	/**
	 * Callers must check separator before using id, stand, mapX, mapY, name, url or image, which
	 * are placeholders here.
	 */
	Sponsor(int type) {
		this.type = type;
		this.separator = true;

        this.id = -1;
		this.name = null;
		this.stand = -1;
		this.mapX = -1;
		this.mapY = -1;
		this.url = null;
		this.image = null;
	}

}
