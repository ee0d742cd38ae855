package com.welremex.pisc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stub.PiscServer;

/**
 * The app's host here: the server stand-in of stubs/ on a free port, reached through the
 * pisc.baseUrl setting, and Robolectric's main looper run until an answer has come.
 */
public class Host
{

	public static PiscServer	server;

	/**
	 * Starts the stand-in once, before the app's PISCData reads the setting.
	 */
	public static synchronized PiscServer serve() throws Exception
	{
		if (server == null)
		{
			server = PiscServer.start(0);
			System.setProperty("pisc.baseUrl", "http://localhost:" + server.port() + "/");
		}
		return server;
	}

	/**
	 * Runs the main looper until the condition holds, for ten seconds at most.
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			if (condition.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Waits for the activity to start another one, then creates, starts and resumes that one.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception
	{
		Intent[] next = new Intent[1];
		if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null))
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}
}
