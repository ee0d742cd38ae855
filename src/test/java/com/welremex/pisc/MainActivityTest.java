package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.welremex.helper.AndroidHelper;
import com.welremex.pisc.beans.Data;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.sponsors.SponsorsMap;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{

	private MainActivity	main;

	@Before
	public void setUp() throws Exception
	{
		// Each test starts from a fresh launch through the splash and Pub.
		main = Host.launch();
	}

	@After
	public void tearDown()
	{
		Host.close();
	}

	/**
	 * Opens a section from the menu, as a user does.
	 */
	static void open(MainActivity main, int menuItem)
	{
		main.findViewById(R.id.ib_ab_btn_menu).performClick();
		main.findViewById(menuItem).performClick();
		// Idle lets the fragment transaction commit before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean shown(MainActivity main, String tag)
	{
		// Pending transactions run before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A detached fragment stays in the manager under its tag, so being found is not enough.
		return fragment != null && fragment.isAdded() && !fragment.isDetached();
	}

	static int icon(MainActivity main, int id)
	{
		// Compares the resource the drawable was made from, not its pixels.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * J3: the menu slides open over its mask and closes on a section, which replaces the one
	 * shown and marks its icon; Map shows on Sponsors only; back twice exits.
	 */
	@Test
	public void menuSwitchesSectionsAndBackTwiceExits()
	{
		View menu = main.findViewById(R.id.ll_menu);
		View mask = main.findViewById(R.id.menu_mask);
		View map = main.findViewById(R.id.ib_ab_btn_right);
		assertEquals(View.GONE, map.getVisibility());
		main.findViewById(R.id.ib_ab_btn_menu).performClick();
		// Drawing at time 0 starts the slide animation.
		Host.draw(main, 0);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, mask.getVisibility());

		main.findViewById(R.id.ll_menu_sponsors).performClick();
		Host.draw(main, 0);
		// 600 ms lets the closing animation end; afterwards the menu and mask are INVISIBLE, not
		// GONE.
		Host.draw(main, 600);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		assertEquals(View.INVISIBLE, mask.getVisibility());
		assertTrue(shown(main, "fragSponsors"));
		assertFalse(shown(main, "fragHome"));
		assertEquals(R.drawable.ic_menu_sponsor_selected, icon(main, R.id.iv_menu_sponsor));
		assertEquals(R.drawable.ic_menu_home, icon(main, R.id.iv_menu_home));
		assertEquals(View.VISIBLE, map.getVisibility());
		map.performClick();
		assertEquals(SponsorsMap.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		open(main, R.id.ll_menu_home);
		assertTrue(shown(main, "fragHome"));
		assertEquals(View.GONE, map.getVisibility());

		// The first back does not finish; only the second does.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * J3: after a rotation the section that was shown is detached, and Home alone fills the frame.
	 */
	@Test
	public void rotationLeavesOneSectionShown()
	{
		// Built here without the launch, so that recreate can be called on it.
		ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
		try
		{
			open(rotated.get(), R.id.ll_menu_votes);
			// recreate goes through a configuration change with saved state, as a rotation does.
			rotated.recreate();
			assertTrue(shown(rotated.get(), "fragHome"));
			assertFalse(shown(rotated.get(), "fragVotes"));
		} finally
		{
			// Not in Host's list, so it is destroyed here.
			rotated.pause().stop().destroy();
		}
	}

	/**
	 * J4: the refresh reloads the data and updates the section shown: a vote of this device made
	 * elsewhere appears in Votes.
	 */
	@Test
	public void refreshReloadsDataAndUpdatesVotes() throws Exception
	{
		open(main, R.id.ll_menu_votes);
		Data before = PISC.getData();
		// The vote goes to the server directly, with this device's id, as if made on another
		// screen.
		Host.get("mobile/vote?device_type=Android&device_id=" + AndroidHelper.getDeviceId(main) + "&element_id=201&choice_id=2013");

		// wake the refresh thread before refresh_delay is over
		Field field = MainActivity.class.getDeclaredField("refreshThread");
		field.setAccessible(true);
		((Thread) field.get(main)).interrupt();

		View content = main.findViewById(R.id.ll_votes_content);
		assertTrue(Host.waitFor(() -> VotesTest.choiceBox(content, 2013).isChecked()));
		// A new Data object proves a full reload rather than an edit in place.
		assertNotSame(before, PISC.getData());
	}

	/**
	 * J5: with votes open the Home badge shows them open and blinks; a tap opens Votes.
	 */
	@Test
	public void homeBadgeShowsOpenVotesAndOpensVotes()
	{
		ImageView badge = (ImageView) main.findViewById(R.id.iv_home_votes_state);
		assertEquals(R.drawable.votes_open, shadowOf(badge.getDrawable()).getCreatedFromResId());
		// The animation set on the badge is its blinking.
		assertNotNull(badge.getAnimation());

		badge.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, "fragVotes"));
		assertEquals(R.drawable.ic_menu_votes_selected, icon(main, R.id.iv_menu_votes));
	}
}
