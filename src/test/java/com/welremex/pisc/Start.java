package com.welremex.pisc;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.welremex.pisc.beans.Data;
import com.welremex.pisc.beans.PISC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test (mvn test runs it only with -Dtest=Start): launches the app in
 * its host, Robolectric, from its launcher against the server stand-in, follows SplashScreen, Pub
 * and MainActivity, and prints the screen reached and what it shows, then opens Informations.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{

	@Test
	public void start() throws Exception
	{
		System.out.println("Server stand-in: http://localhost:" + Host.serve().port() + "/");
		MainActivity main = Host.launch();
		Data data = PISC.getData();
		System.out.println("SplashScreen -> Pub -> MainActivity, with " + data.events.size() + " events, "
				+ data.persons.size() + " persons and " + data.sponsors_map.size() + " sponsors loaded");
		ImageView badge = (ImageView) main.findViewById(R.id.iv_home_votes_state);
		// The badge counts as open only when its drawable came from votes_open. Any other resource
		// prints closed.
		boolean open = shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.votes_open;
		System.out.println("MainActivity: section Home, votes badge " + (open ? "open (blinking)" : "closed"));
		MainActivityTest.open(main, R.id.ll_menu_informations);
		ImageView map = (ImageView) main.findViewById(R.id.iv_informations_map);
		// The map may arrive late, so it is awaited. If it never matches the colour, "missing" is
		// printed.
		System.out.println("Informations: venue map " + (Host.waitFor(() -> Host.showsImageOfColor(map, Host.STAND_IN_MAP_COLOR)) ? "shown, from the static-map stand-in" : "missing"));
		Host.close();
		// The server is stopped only after the activities are closed.
		Host.server.stop();
	}
}
