/*
 * Tests of the Sponsors list and of the SponsorsMap screen. The list test opens Sponsors and
 * checks that type header rows sit among the sponsors. It then uses tap to open a SponsorDialog
 * for one sponsor and presses each of its three buttons in turn, reading the intents each one
 * starts. The map test starts SponsorsMap directly with a sponsor extra. It reads each pin
 * placement from the last javascript: address given to the WebView, so a search that fails must
 * leave that address unchanged.
 */
package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Sponsor;
import com.welremex.pisc.data.PISCData;
import com.welremex.pisc.sponsors.SponsorDialog;
import com.welremex.pisc.sponsors.SponsorsMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SponsorsTest
{

	private MainActivity	main;

	@Before
	public void setUp() throws Exception
	{
		main = Host.launch();
	}

	@After
	public void tearDown()
	{
		Host.close();
	}

	/**
	 * Taps a row of the sponsors list and gives the dialog it opens.
	 */
	private Dialog tap(ListView sponsors, int position)
	{
		shadowOf(sponsors).performItemClick(position);
		// The dialog fragment is shown through a fragment transaction that runs on the main
		// looper; without idling, getFragments would not list it yet.
		shadowOf(Looper.getMainLooper()).idle();
		// Picks the first SponsorDialog whose dialog is showing, so a fragment left from an
		// earlier tap whose dialog has closed is passed over; if none is showing, the test fails.
		for (Object fragment : main.getSupportFragmentManager().getFragments())
			if (fragment instanceof SponsorDialog && ((SponsorDialog) fragment).getDialog().isShowing())
				return ((SponsorDialog) fragment).getDialog();
		throw new AssertionError("no sponsor dialog");
	}

	/**
	 * J10: a separator heads each sponsor type; a sponsor's dialog opens its map pin or its
	 * website, or closes.
	 */
	@Test
	public void sponsorsListAndDialog()
	{
		MainActivityTest.open(main, R.id.ll_menu_sponsors);
		ListView sponsors = (ListView) main.findViewById(R.id.lv_sponsors);
		shadowOf(sponsors).populateItems();
		// 8 rows hold type headers and sponsors together: row 0 heads platinum, row 2 heads gold,
		// and row 3 is the second sponsor row, under gold.
		assertEquals(8, sponsors.getCount());
		assertEquals("PLATINIUM SPONSOR", ((TextView) sponsors.getChildAt(0)).getText().toString());
		assertEquals("GOLD SPONSOR", ((TextView) sponsors.getChildAt(2)).getText().toString());
		assertEquals("Nordia Labs", FacultyTest.text(sponsors.getChildAt(3), R.id.tv_sponsor_item));

		// a type header is not a sponsor: tapping it opens nothing
		shadowOf(sponsors).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Checks that no SponsorDialog fragment exists at all, not merely that none is showing.
		assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SponsorDialog));

		tap(sponsors, 3).findViewById(R.id.tv_dialog_sponsors_plan).performClick();
		// getNextStartedActivity removes the intent it returns, so each later call sees only the
		// start made after it.
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(SponsorsMap.class.getName(), map.getComponent().getClassName());
		// The sponsor travels serialized under "sponsor"; stand 21 belongs to the tapped sponsor.
		assertEquals(21, ((Sponsor) map.getSerializableExtra("sponsor")).stand);

		tap(sponsors, 3).findViewById(R.id.tv_dialog_sponsors_website).performClick();
		Intent website = shadowOf(main).getNextStartedActivity();
		// The website opens through ACTION_VIEW with the sponsor's address, leaving the handling
		// to whatever app takes it.
		assertEquals(Intent.ACTION_VIEW, website.getAction());
		assertEquals("https://nordia.example/", website.getDataString());

		Dialog dialog = tap(sponsors, 3);
		dialog.findViewById(R.id.tv_dialog_sponsors_cancel).performClick();
		// Idles the looper so that whatever the cancel button posts has run before isShowing is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/**
	 * J11: the map puts the pin of the sponsor it was opened for, then of a stand searched; a bad
	 * number or an unknown stand shows an error.
	 */
	@Test
	public void mapPinsSponsorAndSearchedStand()
	{
		// sponsors_map is keyed by stand number, so 22 picks the sponsor at stand 22.
		Sponsor cardio = PISC.getData().sponsors_map.get(22);
		SponsorsMap map = Host.start(SponsorsMap.class, new Intent(main, SponsorsMap.class).putExtra("sponsor", cardio));
		WebView page = (WebView) map.findViewById(R.id.wv_sponsors_map);
		assertEquals(PISCData.urlMap, shadowOf(page).getLastLoadedUrl());
		// Robolectric's WebView runs no page and never calls its client, so onPageFinished is
		// called by hand; only then does the screen place the pin.
		shadowOf(page).getWebViewClient().onPageFinished(page, PISCData.urlMap);
		assertEquals("javascript:setPin(340,60)", shadowOf(page).getLastLoadedUrl());

		EditText stand = (EditText) map.findViewById(R.id.et_sponsors_map);
		stand.setText("31");
		map.findViewById(R.id.vLoupe).performClick();
		// Stand 31's box sits at 10,180, so its centre is 10+50 and 180+40, giving 60,220.
		assertEquals("javascript:setPin(60,220)", shadowOf(page).getLastLoadedUrl());

		stand.setText("x");
		map.findViewById(R.id.vLoupe).performClick();
		assertEquals("Num\u00e9ro incorrect", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		stand.setText("99");
		map.findViewById(R.id.vLoupe).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Stand 99 non trouv"));
		// Neither failed search (the non-number and the unknown stand) moved the pin; the last
		// address is still stand 31's.
		assertEquals("javascript:setPin(60,220)", shadowOf(page).getLastLoadedUrl());
	}
}
