package com.welremex.pisc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.preApp.Pub;
import com.welremex.pisc.preApp.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test (mvn test runs it only with -Dtest=Start): launches the app in
 * its host, Robolectric, against the server stand-in, follows SplashScreen, Pub and MainActivity,
 * and prints the screen reached and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{

	@Test
	public void start() throws Exception
	{
		System.out.println("Server stand-in: http://localhost:" + Host.serve().port() + "/");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		System.out.println("SplashScreen: loading the conference");
		Pub pub = Host.follow(splash);
		System.out.println("Pub: " + PISC.getData().events.size() + " events, " + PISC.getData().persons.size()
				+ " persons, " + PISC.getData().sponsors_map.size() + " sponsors loaded; closing in 5 s");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		MainActivity main = Host.follow(pub);
		ImageView badge = (ImageView) main.findViewById(R.id.iv_home_votes_state);
		boolean open = shadowOf(badge.getDrawable()).getCreatedFromResId() == R.drawable.votes_open;
		System.out.println("MainActivity: section Home, votes badge " + (open ? "open (blinking)" : "closed"));
		main.finish();
		Host.server.stop();
	}
}
