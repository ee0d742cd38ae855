/*
 * MainActivity is launched fresh for each test and closed after it, and one menu section is opened
 * per test. News must load PISCData.urlNews into its WebView. Informations must mark its menu icon
 * selected and show the venue map image.
 */
package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ImageView;

import com.welremex.pisc.data.PISCData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sections that show other sites: News and Informations.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest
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
	 * J9: News shows the newsletter page.
	 */
	@Test
	public void newsShowsNewsletter()
	{
		MainActivityTest.open(main, R.id.ll_menu_news);
		assertTrue(MainActivityTest.shown(main, "fragNews"));
		// getLastLoadedUrl reports the address last given to loadUrl; Robolectric does not fetch
		// the page.
		assertEquals(PISCData.urlNews, shadowOf((WebView) main.findViewById(R.id.wv_news)).getLastLoadedUrl());
	}

	/**
	 * J12: Informations shows the venue map, from the static-map service's stand-in.
	 */
	@Test
	public void informationsShowsVenueMap() throws Exception
	{
		MainActivityTest.open(main, R.id.ll_menu_informations);
		assertEquals(R.drawable.ic_menu_info_selected, MainActivityTest.icon(main, R.id.iv_menu_info));
		ImageView map = (ImageView) main.findViewById(R.id.iv_informations_map);
		// The map is matched by its colour against Host.STAND_IN_MAP_COLOR through Host.waitFor,
		// whose answer must be true, rather than being read at once.
		assertTrue(Host.waitFor(() -> Host.showsImageOfColor(map, Host.STAND_IN_MAP_COLOR)));
	}
}
