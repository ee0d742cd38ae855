/*
 * Covers the launch flow. SplashScreen loads the data and opens Pub, it shows its connection error
 * dialog in both failure cases, and Pub moves on to MainActivity either after a delay or at once.
 * The tests share the static server in Host and the static data in PISC, so each test sets up what
 * it needs, and tearDown destroys the activities it started.
 */
package com.welremex.pisc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.beans.Person;
import com.welremex.pisc.beans.Session;
import com.welremex.pisc.helper.PISCHelper;
import com.welremex.pisc.preApp.Pub;
import com.welremex.pisc.preApp.SplashScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.PiscServer;

@RunWith(RobolectricTestRunner.class)
public class PreAppTest
{

	/**
	 * The action and category the system uses to start the app from its launcher icon.
	 */
	private static final Intent	LAUNCHER	= new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

	@After
	public void tearDown()
	{
		Host.close();
	}

	/**
	 * J1: the launcher loads the conference, links each person to their sessions once, in time
	 * order, and opens Pub.
	 */
	@Test
	public void startLoadsDataThenOpensPub() throws Exception
	{
		Host.serve();
		// Clearing the data first means the checks below depend on this load, not on one from an
		// earlier test.
		PISC.setData(null);
		SplashScreen splash = Host.start(SplashScreen.class, LAUNCHER);

		assertTrue(Host.follow(splash) instanceof Pub);
		assertTrue(splash.isFinishing());
		assertEquals(2, PISC.getData().events.size());
		// Marco speaks on two elements of session 2, and session 5 starts at 4:00PM
		Person marco = PISCHelper.getPersonById(PISC.getData().persons, 2);
		List<Integer> ids = new ArrayList<>();
		for (Session session : marco.sessions)
			ids.add(session.id);
		// The ids are compared in list order, so this checks that there are no duplicates and that
		// the sessions are in time order.
		assertEquals(Arrays.asList(1, 2, 5), ids);
	}

	/**
	 * J1: with the server down the connection error shows; Retry loads again.
	 */
	@Test
	public void failedLoadShowsConnectionErrorAndRetryLoads() throws Exception
	{
		int port = Host.serve().port();
		// Stopping the server makes the request fail, which reaches onFailure and not the offline
		// branch.
		Host.server.stop();
		SplashScreen splash;
		try
		{
			splash = Host.start(SplashScreen.class, LAUNCHER);
			assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		} finally
		{
			// A new server on the same port matches the URL already stored in the setting, so
			// Retry and later tests still reach it.
			Host.server = PiscServer.start(port);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.error_connection_title), shadowOf(dialog).getTitle());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Retry calls load again, which now succeeds and starts Pub.
		assertTrue(Host.follow(splash) instanceof Pub);
	}

	/**
	 * J1: offline, the connection error shows at once; Exit closes the app.
	 */
	@Test
	public void offlineShowsConnectionErrorAndExitCloses() throws Exception
	{
		Host.serve();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app treats itself as offline, so the dialog is there right
		// after start, with no wait.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreen splash = Host.start(SplashScreen.class, LAUNCHER);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.error_connection_msg), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		// Exit finishes the splash without starting any activity.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	/**
	 * J2: Pub opens MainActivity after five seconds, or at once on Close and then not again.
	 */
	@Test
	public void pubOpensMainAfterFiveSecondsOrOnClose()
	{
		Pub pub = Host.start(Pub.class, new Intent());
		// 4900 ms is just short of five seconds, so nothing has started; 100 ms more reaches the
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(pub).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(MainActivity.class.getName(), shadowOf(pub).getNextStartedActivity().getComponent().getClassName());

		Pub closed = Host.start(Pub.class, new Intent());
		closed.findViewById(R.id.iv_pub_close).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
		// Idling past five seconds checks that no timed start follows the one Close made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(closed).getNextStartedActivity());
	}
}
