package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welremex.helper.AndroidHelper;
import com.welremex.helper.XmlPullHelper3;
import com.welremex.pisc.beans.Choice;
import com.welremex.pisc.beans.Data;
import com.welremex.pisc.beans.Element;
import com.welremex.pisc.beans.Event;
import com.welremex.pisc.beans.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.PiscServer;

@RunWith(RobolectricTestRunner.class)
public class VotesTest
{

	private MainActivity	main;
	private ViewGroup		content;

	@Before
	public void setUp() throws Exception
	{
		main = Host.launch();
		MainActivityTest.open(main, R.id.ll_menu_votes);
		content = (ViewGroup) main.findViewById(R.id.ll_votes_content);
	}

	@After
	public void tearDown()
	{
		Host.close();
	}

	/**
	 * The check box of a choice, found by the choice's id.
	 */
	static CheckBox choiceBox(View view, int choiceId)
	{
		// Every CheckBox in the tree must carry a Choice as its tag, or this cast throws.
		if (view instanceof CheckBox && ((Choice) view.getTag()).id == choiceId)
			return (CheckBox) view;
		// The search is depth-first and returns the first match, or null when no box has that
		// choice id.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			CheckBox box = choiceBox(((ViewGroup) view).getChildAt(i), choiceId);
			if (box != null)
				return box;
		}
		return null;
	}

	/**
	 * The choices this device voted for, as the next getdata gives them.
	 */
	private String myVotes() throws Exception
	{
		// The data is fetched fresh for this device, so the result shows what the server recorded,
		// not what the screen shows.
		Data data = new Data(XmlPullHelper3.fromString(Host.get("mobile/getdata?device_type=Android&device_id=" + AndroidHelper.getDeviceId(main))));
		String ids = "";
		for (Event event : data.events)
			for (Session session : event.sessions)
				for (Element element : session.elements)
					for (Choice choice : element.choices)
						ids += choice.myVote ? choice.id + " " : "";
		// Ids come in document order, separated by spaces. With no vote the result is the empty
		// string.
		return ids.trim();
	}

	/**
	 * J6: ticking a choice sends the vote, which comes back as myVote; a tick made while it is on
	 * its way is undone; ticking another unticks the first; unticking withdraws it.
	 */
	@Test
	public void tickSendsVoteAndUnticksTheOthers() throws Exception
	{
		CheckBox first = choiceBox(content, 2011), second = choiceBox(content, 2012);
		first.performClick();
		// The first vote is still on its way, so this second tick must be undone at once.
		second.performClick();
		assertFalse(second.isChecked());
		// Votes are sent in the background, so the recorded myVote is awaited.
		assertTrue(Host.waitFor(() -> ((Choice) first.getTag()).myVote));
		assertEquals("2011", myVotes());

		second.performClick();
		assertTrue(Host.waitFor(() -> ((Choice) second.getTag()).myVote));
		// Once the second vote is recorded, the first box is unticked and its myVote cleared on
		// the app's side too.
		assertFalse(first.isChecked());
		assertFalse(((Choice) first.getTag()).myVote);
		assertEquals("2012", myVotes());

		second.performClick();
		assertTrue(Host.waitFor(() -> !((Choice) second.getTag()).myVote));
		assertEquals("", myVotes());
	}

	/**
	 * J6: closed votes answer a tap with a dialog; results show each choice's share; the last
	 * question of a session has no separator.
	 */
	@Test
	public void closedVotesAndResults()
	{
		// The box's parent is the vote row. For closed votes the box is GONE, so the tap goes to
		// iv_vote instead.
		View closed = (View) choiceBox(content, 2021).getParent();
		assertEquals(View.GONE, closed.findViewById(R.id.cb_vote).getVisibility());
		closed.findViewById(R.id.iv_vote).performClick();
		assertEquals(main.getString(R.string.votes_closed_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		// Element 401 has 3 voters split 2, 1 and 0. Two of three is 66.7%, shown as 67%, and one
		// of three as 33%.
		String[] shares = { "67%", "33%", "0%" };
		for (int i = 0; i < 3; i++)
		{
			TextView result = (TextView) ((View) choiceBox(content, 4011 + i).getParent()).findViewById(R.id.tv_votes_result);
			assertEquals(View.VISIBLE, result.getVisibility());
			assertEquals(shares[i], result.getText().toString());
		}

		// session 2: its first question keeps the separator, its last one has none
		ViewGroup questions = (ViewGroup) content.getChildAt(0).findViewById(R.id.ll_votes_session_content);
		// A question with its separator has 4 children, and the session's last question has 3.
		assertEquals(4, ((ViewGroup) questions.getChildAt(0)).getChildCount());
		assertEquals(3, ((ViewGroup) questions.getChildAt(1)).getChildCount());
	}

	/**
	 * J6: offline, a tick shows the error and is undone.
	 */
	@Test
	public void offlineVoteShowsErrorAndReverts()
	{
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device counts as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		CheckBox box = choiceBox(content, 2011);
		box.performClick();

		assertEquals(main.getString(R.string.error_votes_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(box.isChecked());
		// The revert holds on every try while offline, not just the first.
		box.performClick();
		assertFalse(box.isChecked());
	}

	/**
	 * J6: when the vote cannot be sent the error shows and the tick is undone, also when the
	 * user has left the app before the answer.
	 */
	@Test
	public void failedVoteShowsErrorAndReverts() throws Exception
	{
		// The port is kept so the server comes back where the app already points.
		int port = Host.server.port();
		Host.server.stop();
		CheckBox box = choiceBox(content, 2011);
		try
		{
			box.performClick();
			assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		} finally
		{
			// Restarting in finally keeps the server up for later tests even when the wait fails.
			Host.server = PiscServer.start(port);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error", shadowOf(dialog).getTitle());
		assertFalse(box.isChecked());
		assertFalse(((Choice) box.getTag()).myVote);

		Host.server.stop();
		try
		{
			box.performClick();
			// The app is closed before the failure comes back. The tick must still be undone
			// without the activity.
			Host.close();
			assertTrue(Host.waitFor(() -> !box.isChecked()));
		} finally
		{
			Host.server = PiscServer.start(port);
		}
	}
}
