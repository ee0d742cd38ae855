/*
 * Parses the whole feed into the in-memory model in one pass. The sections must come in the fixed
 * order Sponsors, Persons, UrlMenus, Events, or a require throws. Each nested constructor consumes
 * its own tags and leaves the parser on its end tag, so every loop resumes with nextTag. Data is
 * passed down to UrlMenu, Event and Session so they can register themselves by id in
 * urlmenus_array and sessions_array while the tree is still being built.
 */
package com.welremex.pisc.beans;

import android.util.SparseArray;

import com.welremex.helper.SupaList;
import com.welremex.helper.XmlPullHelper2;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Data {

    public final int refresh_delay;

    public final String educationTabName;

    public final ArrayList<Sponsor> sponsors_list = new ArrayList<>();

    public final SparseArray<Sponsor> sponsors_map = new SparseArray<>();

    public final ArrayList<Person> persons = new ArrayList<>();

    public final ArrayList<UrlMenu> urlmenus = new ArrayList<>();

    public final SparseArray<UrlMenu> urlmenus_array = new SparseArray<>();

    public final SupaList<Event> events = new SupaList<>();

    public final SparseArray<Session> sessions_array = new SparseArray<>();

    public Data(XmlPullParser p) throws XmlPullParserException, IOException {
        p.require(XmlPullParser.START_DOCUMENT, null, null);

        p.nextTag();

        p.require(XmlPullParser.START_TAG, null, "Data");

        // The attribute is read as seconds and stored in milliseconds, e.g. 30 becomes 30000.
        this.refresh_delay = XmlPullHelper2.getAttrInt("refresh_delay", p) * 1000;

        p.nextTag();

        // Sponsors
        p.require(XmlPullParser.START_TAG, null, "Sponsors");
        // Starting at -1 makes the first sponsor get a separator row, unless its own type is -1. A
        // separator is added on every change of type, so sponsors not grouped by type in the XML
        // produce repeated headers.
        int prevType = -1;
        while (p.nextTag() == XmlPullParser.START_TAG) {
            Sponsor sponsor = new Sponsor(p);

            // separator
            if (sponsor.type != prevType) {
                prevType = sponsor.type;
                this.sponsors_list.add(new Sponsor(sponsor.type));
            }

            this.sponsors_list.add(sponsor);
            // Keyed by stand number. A later sponsor with the same stand replaces the earlier one
            // in the map, but both stay in sponsors_list.
            this.sponsors_map.put(sponsor.stand, sponsor);
        }
        p.require(XmlPullParser.END_TAG, null, "Sponsors");

        p.nextTag();

        // Persons
        p.require(XmlPullParser.START_TAG, null, "Persons");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            Person person = new Person(p);
            this.persons.add(person);
        }
        p.require(XmlPullParser.END_TAG, null, "Persons");

        p.nextTag();

        // UrlMenus
        p.require(XmlPullParser.START_TAG, null, "UrlMenus");

        // Attributes of UrlMenus can only be read while the parser is on its start tag, so this
        // must come before the child loop.
        this.educationTabName = XmlPullHelper2.getAttrText("tabName", p);

        while (p.nextTag() == XmlPullParser.START_TAG) {
            // Only top-level menus go into urlmenus. Nested menus are reachable through their
            // parents and through urlmenus_array, where every node registers itself.
            UrlMenu urlMenu = new UrlMenu(p, this);
            this.urlmenus.add(urlMenu);
        }

        p.require(XmlPullParser.END_TAG, null, "UrlMenus");

        p.nextTag();

        // Events
        p.require(XmlPullParser.START_TAG, null, "Events");
        while (p.nextTag() == XmlPullParser.START_TAG) {
            Event event = new Event(p, this);
            this.events.put(event.id, event);
        }
        p.require(XmlPullParser.END_TAG, null, "Events");

        p.nextTag();

        p.require(XmlPullParser.END_TAG, null, "Data");
    }
}
