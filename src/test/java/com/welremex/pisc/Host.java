package com.welremex.pisc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.welremex.pisc.preApp.Pub;
import com.welremex.pisc.preApp.SplashScreen;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.PiscServer;

/**
 * The app's host here: the server stand-in of stubs/ on a free port, reached through the
 * pisc.baseUrl and maps.baseUrl settings, and Robolectric, whose main looper runs until an answer has come.
 */
public class Host
{

	/**
	 * Public so a test can stop it and start a new one on the same port.
	 */
	public static PiscServer	server;

	private static final List<ActivityController<?>>	launched	= new ArrayList<>();

	/**
	 * Starts the stand-in once, before the app's PISCData reads the setting.
	 */
	public static synchronized PiscServer serve() throws Exception
	{
		if (server == null)
		{
			// Port 0 lets the system choose a free port; port() gives the one taken.
			server = PiscServer.start(0);
			// The base URLs hold this port from here on, so a restarted server must reuse it.
			System.setProperty("pisc.baseUrl", "http://localhost:" + server.port() + "/");
			System.setProperty("maps.baseUrl", "http://localhost:" + server.port() + "/");
		}
		return server;
	}

	/**
	 * The stand-in's answer to a request of the app's, such as "mobile/getdata?device_id=D".
	 */
	public static String get(String path) throws Exception
	{
		// Goes through serve, so the server is up even if no launch came first.
		try (InputStream in = new URL("http://localhost:" + serve().port() + "/" + path).openStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Launches the app from its launcher, as a user does, and follows it to MainActivity.
	 */
	public static MainActivity launch() throws Exception
	{
		serve();
		SplashScreen splash = start(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		Pub pub = follow(splash);
		// Pub moves on by itself after five seconds; idling that long makes it start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return follow(pub);
	}

	/**
	 * Creates, starts and resumes an activity from its intent.
	 */
	public static <T extends Activity> T start(Class<T> type, Intent intent)
	{
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Kept so that close can destroy it.
		launched.add(controller);
		return controller.get();
	}

	/**
	 * Waits for the activity to start another one, then starts that one.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception
	{
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is kept in next; a lambda cannot
		// assign a local variable.
		if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null))
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		// The cast is unchecked: a different activity type fails only where the caller uses the
		// result.
		return start((Class<T>) Class.forName(next[0].getComponent().getClassName()), next[0]);
	}

	/**
	 * Destroys the activities started, so that no refresh of theirs runs in a later test.
	 */
	public static void close()
	{
		for (ActivityController<?> controller : launched)
			controller.pause().stop().destroy();
		launched.clear();
	}

	/**
	 * Runs the main looper until the condition holds, for twenty seconds at most.
	 */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// 400 rounds with a 50 ms sleep make the twenty seconds; idle runs what the HTTP threads
		// posted in the meantime.
		for (int i = 0; i < 400; i++)
		{
			if (condition.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Lets the given time pass and draws the activity, which runs its view animations.
	 */
	public static void draw(Activity activity, long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		View root = activity.getWindow().getDecorView();
		// The root must be laid out: a width or height of 0 makes createBitmap throw.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** The colour of the stand-in's static map, a solid pale green square. */
	public static final int STAND_IN_MAP_COLOR = 0xFFC8E6C9;

	/**
	 * Draws the view once, which starts Ion's download, and tells whether it shows a downloaded
	 * image of the given solid colour: as its drawable (UrlImageViewHelper) or a layer of it (Ion).
	 */
	public static boolean showsImageOfColor(ImageView view, int color)
	{
		// A 100x100 canvas, whatever the view's own size.
		view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// The drawable may still be null before the download; the instanceof test below rejects
		// it.
		List<Drawable> shown = new ArrayList<>(Collections.singleton(view.getDrawable()));
		if (view.getDrawable() instanceof LayerDrawable)
			for (int i = 0; i < ((LayerDrawable) view.getDrawable()).getNumberOfLayers(); i++)
				shown.add(((LayerDrawable) view.getDrawable()).getDrawable(i));
		// Pixel (0, 0) is enough, since the expected images are one solid colour.
		return shown.stream().anyMatch(d -> d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				&& ((BitmapDrawable) d).getBitmap().getPixel(0, 0) == color);
	}
}
