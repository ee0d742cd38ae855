/*
 * Robolectric tests of the Program section. setUp launches MainActivity, opens the Program menu,
 * taps the first event and starts ProgramEvent with the intent MainActivity sent for a result, so
 * each test begins on that event's session list. The first test goes from a session to
 * ProgramSession. For a session with open votes it hands ProgramEvent's result back to
 * MainActivity by hand, because the event activity was started on its own and nothing else passes
 * the result back. The second test checks that a closed-votes session keeps the event open.
 */
package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welremex.pisc.program.ProgramEvent;
import com.welremex.pisc.program.ProgramSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgramTest
{

	private MainActivity	main;
	private ProgramEvent	event;
	private ListView		sessions;
	/**
	 * Kept so that receiveResult can match the returned result to the same request that
	 * MainActivity made.
	 */
	private Intent			eventIntent;

	/**
	 * Opens Program, then its first event, whose sessions are 1 (no questions), 2 (open votes),
	 * 3 (unnamed, no elements), 4 (results) and 5.
	 */
	@Before
	public void setUp() throws Exception
	{
		main = Host.launch();
		MainActivityTest.open(main, R.id.ll_menu_program);
		ListView events = (ListView) main.findViewById(R.id.lv_program);
		// populateItems builds the adapter's rows as child views, which getChildAt and
		// performItemClick need.
		shadowOf(events).populateItems();
		assertEquals(2, events.getCount());
		shadowOf(events).performItemClick(1);
		// The second event starts nothing, so the intent taken below can only come from tapping
		// event 0.
		assertNull(shadowOf(main).getNextStartedActivity());
		shadowOf(events).performItemClick(0);

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// 11 is the request code MainActivity uses for the event screen; the result code 12
		// checked later answers it.
		assertEquals(11, started.requestCode);
		eventIntent = started.intent;
		event = Host.start(ProgramEvent.class, eventIntent);
		sessions = (ListView) event.findViewById(R.id.lv_program_event);
		shadowOf(sessions).populateItems();
	}

	@After
	public void tearDown()
	{
		Host.close();
	}

	/**
	 * J7: events, then an event's sessions, then a session's elements; a session with open votes
	 * brings MainActivity to Votes.
	 */
	@Test
	public void programOpensEventSessionThenVotes() throws Exception
	{
		assertEquals(5, sessions.getCount());
		// Row 2 is session 3, the unnamed one, so its name view is hidden rather than shown empty.
		assertEquals(View.GONE, sessions.getChildAt(2).findViewById(R.id.tv_program_session_name).getVisibility());

		// Row 0 is session 1, which has no questions, so it opens the session screen and the event
		// stays.
		shadowOf(sessions).performItemClick(0);
		ProgramSession session = Host.follow(event);
		ListView elements = (ListView) session.findViewById(R.id.lv_session);
		shadowOf(elements).populateItems();
		assertEquals(2, elements.getCount());
		assertEquals("Welcome address", ((TextView) elements.getChildAt(0).findViewById(R.id.tv_program_element_name)).getText().toString());

		// Row 1 is session 2, which has open votes, so the event finishes with result 12 instead
		// of opening a session screen.
		shadowOf(sessions).performItemClick(1);
		assertTrue(event.isFinishing());
		assertEquals(12, shadowOf(event).getResultCode());
		shadowOf(main).receiveResult(eventIntent, shadowOf(event).getResultCode(), shadowOf(event).getResultIntent());
		assertTrue(MainActivityTest.shown(main, "fragVotes"));
	}

	/**
	 * J7: a session whose votes are no longer open shows a dialog and stays.
	 */
	@Test
	public void closedVotesShowDialog()
	{
		// Row 3 is session 4, which shows results, so its votes are closed: an alert shows and the
		// event does not finish.
		shadowOf(sessions).performItemClick(3);
		assertEquals("Votes are closed !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(event.isFinishing());
	}
}
