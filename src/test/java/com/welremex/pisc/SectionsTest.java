package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.bitmap.BitmapInfo;
import com.koushikdutta.ion.loader.SimpleLoader;
import com.welremex.pisc.data.PISCData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
		assertEquals(PISCData.urlNews, shadowOf((WebView) main.findViewById(R.id.wv_news)).getLastLoadedUrl());
	}

	/**
	 * J12: Informations shows the venue map for the infosMap values, in the order of the address.
	 */
	@Test
	public void informationsShowsVenueMap() throws Exception
	{
		// the images Ion is asked for
		List<String> urls = new CopyOnWriteArrayList<>();
		Ion.getDefault(main).configure().insertLoader(new SimpleLoader()
		{
			@Override
			public Future<BitmapInfo> loadBitmap(Context context, Ion ion, String key, String uri, int width, int height, boolean animateGif)
			{
				urls.add(uri);
				return null;
			}
		});
		MainActivityTest.open(main, R.id.ll_menu_informations);
		assertEquals(R.drawable.ic_menu_info_selected, MainActivityTest.icon(main, R.id.iv_menu_info));
		Host.draw(main, 0);

		assertTrue(Host.waitFor(() -> !urls.isEmpty()));
		assertEquals("https://maps.googleapis.com/maps/api/staticmap?size=640x640&center=10 Sample Avenue&zoom=15&scale=2"
				+ "&markers=color:red|10 Sample Avenue", urls.get(0));
	}
}
