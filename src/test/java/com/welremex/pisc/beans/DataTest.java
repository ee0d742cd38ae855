package com.welremex.pisc.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welremex.helper.XmlPullHelper3;
import com.welremex.pisc.Host;
import com.welremex.pisc.helper.PISCHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The conference document as the server gives it, read by Data, and the rules PISCHelper draws
 * from it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest
{

	private static final String	GETDATA	= "mobile/getdata?device_type=Android&device_id=";

	/**
	 * The data for a device; device-a has voted 2012 on element 201 and 4011 on element 401.
	 */
	private static Data load(String device) throws Exception
	{
		// Each call asks the server again, so it reflects votes cast in earlier tests on the same
		// server.
		return new Data(XmlPullHelper3.fromString(Host.get(GETDATA + device)));
	}

	/**
	 * Sponsors get a separator before each new type, menus are indexed at every depth, vote
	 * counts are read for results only, and sessions order by their start.
	 */
	@Test
	public void readsTheConference() throws Exception
	{
		Data data = load("device-a");
		assertEquals(30000, data.refresh_delay);
		List<String> rows = new ArrayList<>();
		for (Sponsor sponsor : data.sponsors_list)
			rows.add(sponsor.separator ? "type " + sponsor.type : sponsor.name);
		assertEquals(Arrays.asList("type 1", "Helix Pharma", "type 2", "Nordia Labs", "Cardio Systems", "type 5", "MedView", "Open Clinic"), rows);
		assertEquals("Cardio Systems", data.sponsors_map.get(22).name);

		assertEquals(2, data.urlmenus.size());
		// urlmenus holds only the top level (2 entries). urlmenus_array indexes menus by id at
		// every depth, nested ones included.
		assertEquals("Handbook (PDF)", data.urlmenus_array.get(3).name);
		assertEquals("Course materials", data.urlmenus_array.get(1).name);

		Session quiz = data.sessions_array.get(2), workshop = data.sessions_array.get(4);
		Element open = quiz.elements.getId(201), results = workshop.elements.getId(401);
		assertNull(workshop.elements.getId(402).question);
		// The server sends vote counts only for questions showing results (status 3). Element 201
		// has open votes, so both counts read as -1.
		assertEquals(-1, open.voters);
		assertEquals(-1, open.choices.get(1).votes);
		assertTrue(open.choices.get(1).myVote);
		assertFalse(open.choices.get(0).myVote);
		assertEquals(3, results.voters);
		assertEquals(2, results.choices.get(0).votes);
		// The person ids are kept as strings, in document order.
		assertEquals(Arrays.asList("1", "2", "4"), open.persons);

		// The same time range is given twice, once on one line and once across three lines for
		// narrow views.
		assertEquals("10:30AM - 11:45AM", quiz.time_spaces);
		assertEquals("10:30AM\n-\n11:45AM", quiz.time_newlines);
		assertTrue(quiz.compareTo(workshop) < 0);
		// a session whose date failed to parse goes last, and the others still sort by start
		Session opening = data.sessions_array.get(1), closing = data.sessions_array.get(5);
		// A null fullDate stands for a date that failed to parse. Sorting must not throw and must
		// put that session last.
		quiz.fullDate = null;
		List<Session> sessions = new ArrayList<>(Arrays.asList(closing, quiz, opening));
		Collections.sort(sessions);
		assertEquals(Arrays.asList(opening, closing, quiz), sessions);
		// Event 2 has no sessions and gets an empty list, not null.
		assertEquals(0, data.events.getId(2).sessions.size());
	}

	/**
	 * A document out of order, or missing an attribute, is refused.
	 */
	@Test
	public void refusesBrokenDocuments() throws Exception
	{
		// Persons placed straight under Data, out of the expected order, makes Data throw.
		assertThrows(XmlPullParserException.class, () -> new Data(XmlPullHelper3.fromString("<Data refresh_delay=\"30\"><Persons/></Data>")));
		// replaceFirst drops the stand from one sponsor only, which is enough for the whole
		// document to be refused.
		String noStand = Host.get(GETDATA + "d").replaceFirst(" stand=\"10\"", "");
		assertThrows(XmlPullParserException.class, () -> new Data(XmlPullHelper3.fromString(noStand)));
	}

	/**
	 * Votes are open in the data for any question, in a session only for status 1; the voting
	 * sessions are those with questions.
	 */
	@Test
	public void voteRules() throws Exception
	{
		Data data = load("d");
		Session quiz = data.sessions_array.get(2), workshop = data.sessions_array.get(4);
		// Quiz counts as both open and closed. The two session checks are not opposites.
		assertTrue(PISCHelper.areVotesOpen(data));
		assertTrue(PISCHelper.areVotesOpen(quiz));
		assertTrue(PISCHelper.areVotesClosed(quiz));
		assertFalse(PISCHelper.areVotesOpen(workshop));
		assertFalse(PISCHelper.areVotesClosed(workshop));
		assertEquals(Arrays.asList(quiz, workshop), PISCHelper.getVotingSessions(data));
		// Element 402 has no question, so only 401 is a question element.
		assertEquals(Arrays.asList(workshop.elements.getId(401)), PISCHelper.getQuestionsElements(workshop));
	}

	/**
	 * An element's first word is bold; its description breaks before the speakers.
	 */
	@Test
	public void formatsElements()
	{
		assertEquals("<strong>Keynote</strong> lecture", PISCHelper.formatElementName("Keynote lecture"));
		// A single word gets no bold tag.
		assertEquals("Keynote", PISCHelper.formatElementName("Keynote"));
		// The break goes before "Speaker:", and the space ahead of it is kept. Text without
		// "Speaker:" is returned unchanged.
		assertEquals("Ten years \nSpeaker: L. Martin", PISCHelper.formatElementDescr("Ten years Speaker: L. Martin"));
		assertEquals("Ten years", PISCHelper.formatElementDescr("Ten years"));
	}
}
