/*
 * Goes through the Faculty section from start to end. Host launches the app against the local
 * server, the menu opens the section, and the test checks the list, one avatar download and the
 * detail screen of one person. tearDown destroys the activities Host started, so a refresh from
 * this test does not run in a later one.
 */
package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welremex.pisc.faculty.FacultyDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacultyTest
{

	@After
	public void tearDown()
	{
		Host.close();
	}

	/**
	 * Returns the text of the TextView found by id under the given view.
	 */
	static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * J8: persons with their avatar, country and arrow; a tap opens their sessions, each once,
	 * with the elements they are on.
	 */
	@Test
	public void facultyListsPersonsAndOpensTheirSessions() throws Exception
	{
		MainActivity main = Host.launch();
		MainActivityTest.open(main, R.id.ll_menu_faculty);
		ListView persons = (ListView) main.findViewById(R.id.lv_faculty);
		// populateItems has the ListView build its rows without a layout pass, so getChildAt
		// returns real rows.
		shadowOf(persons).populateItems();
		assertEquals(4, persons.getCount());
		View marco = persons.getChildAt(1);
		assertEquals("Marco Rossi", text(marco, R.id.tv_faculty_name));
		assertEquals("Italy", text(marco, R.id.tv_faculty_country));
		assertEquals(View.VISIBLE, marco.findViewById(R.id.iv_faculty_right_img).getVisibility());

		// the avatar is downloaded from the server when first drawn: marco.png, solid light blue
		ImageView avatar = (ImageView) marco.findViewById(R.id.iv_faculty_person);
		assertTrue(Host.waitFor(() -> Host.showsImageOfColor(avatar, 0xFF78C8F0)));

		shadowOf(persons).performItemClick(1);
		// follow waits for the activity the tap starts, then starts it and returns the detail
		// screen.
		FacultyDetail detail = Host.follow(main);
		assertEquals(detail.getString(R.string.faculty_detail_title, "Marco Rossi"), text(detail.getWindow().getDecorView(), R.id.tv_faculty_detail_title));
		ViewGroup sessions = (ViewGroup) detail.findViewById(R.id.ll_faculty_detail_content);
		// One row per distinct session of this person; the second row lists the two elements of
		// that session they are on.
		assertEquals(3, sessions.getChildCount());
		View heartFailure = sessions.getChildAt(1);
		assertEquals("Heart Failure Update", text(heartFailure, R.id.tv_faculty_detail_session_name));
		assertEquals(2, ((ViewGroup) heartFailure.findViewById(R.id.ll_faculty_detail_session_content)).getChildCount());
	}
}
