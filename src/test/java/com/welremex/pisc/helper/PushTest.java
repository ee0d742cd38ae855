package com.welremex.pisc.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.welremex.helper.AndroidHelper;
import com.welremex.pisc.Host;
import com.welremex.pisc.preApp.SplashScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{

	@After
	public void tearDown()
	{
		Host.close();
	}

	/**
	 * J13: at start the app gets a registration id and stores it on the server.
	 */
	@Test
	public void startStoresPushTokenOnServer() throws Exception
	{
		Host.serve();
		// Started with ACTION_MAIN, as the launcher would start it.
		SplashScreen splash = Host.start(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
		String device = AndroidHelper.getDeviceId(splash);
		// The token reaches the server's map only some time after start, so the test polls instead
		// of checking at once.
		assertTrue(Host.waitFor(() -> Host.server.tokens.containsKey(device)));
		// The server must hold the same id the app stored for itself, not merely some id.
		assertEquals(PushHelper.getRegistrationId(splash), Host.server.tokens.get(device));
	}

	/**
	 * J13: a received push becomes a notification that opens SplashScreen.
	 */
	@Test
	public void pushPostsNotificationOpeningSplash()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.welremex.pisc")
				.putExtra("tickerText", "New votes").putExtra("contentTitle", "PISC").putExtra("contentText", "Votes are open")
				.putExtra("defaults", "1").putExtra("flags", "16");
		// Sent as an ordered broadcast, the way GCM delivers; idling lets the receiver run and
		// start the service.
		app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

		// The service is only created here; onHandleIntent is called directly below, so each
		// intent is handled on the test thread before the next assert.
		GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, started).create().get();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// an empty push, or a deleted-messages event, posts nothing
		service.onHandleIntent(new Intent().putExtras(new Bundle()));
		service.onHandleIntent(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		// Neither of the two calls above may post anything, so the count is still zero.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());

		service.onHandleIntent(started);
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Votes are open", shadowOf(notification).getContentText());
		// getSavedIntent gives the intent wrapped by the notification's PendingIntent; tapping the
		// notification opens SplashScreen.
		assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
