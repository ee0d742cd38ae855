/*
 * Starts the app. onCreate registers for push, then calls load, which sends nothing when offline
 * and otherwise fetches the conference XML and parses it into the shared data. When that works it
 * links persons to their sessions, opens Pub and finishes. Offline, a failed request and a parse
 * error all show the same dialog, with this activity as its listener, so Retry runs load again.
 */
package com.welremex.pisc.preApp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.welremex.pisc.R;
import com.welremex.pisc.beans.Data;
import com.welremex.pisc.beans.PISC;
import com.welremex.pisc.data.PISCData;
import com.welremex.pisc.helper.PISCClient;
import com.welremex.pisc.helper.PISCHelper;
import com.welremex.pisc.helper.PushHelper;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Launcher: registers for push and loads the conference data, then opens Pub. Offline, or when
 * the load fails, the connection error dialog offers Retry (load again) or Exit.
 */
public class SplashScreen extends Activity implements DialogInterface.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		PushHelper.registerPush(this);
		load();
	}

	private void load()
	{
		// Offline, load just returns, and only Retry can call it again.
		if (!PISCHelper.isOnline(this))
		{
			PISCHelper.getConnectionError(this, this).show();
			return;
		}

		PISCClient.get(PISCHelper.formatUrl(PISCData.urlGetData, this), new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] response)
			{
				// same parsing as MainActivity.refresh
				XmlPullParser parser = Xml.newPullParser();
				try
				{
					parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					parser.setInput(new ByteArrayInputStream(response), null);
					// setSessionsForPersons takes no argument, so it must come after setData to
					// see the new data.
					PISC.setData(new Data(parser));
					PISCHelper.setSessionsForPersons();
				} catch (XmlPullParserException | IOException e)
				{
					e.printStackTrace();
					PISCHelper.getConnectionError(SplashScreen.this, SplashScreen.this).show();
					// Returning here keeps Pub from opening, and the splash stays under the
					// dialog.
					return;
				}
				startActivity(new Intent(SplashScreen.this, Pub.class));
				// Finishing takes the splash off the back stack, so Back from Pub does not return
				// to it.
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] header, byte[] response, Throwable error)
			{
				error.printStackTrace();
				PISCHelper.getConnectionError(SplashScreen.this, SplashScreen.this).show();
			}
		});
	}

	/**
	 * Connection error dialog: Retry loads again, Exit closes the app.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// BUTTON_POSITIVE is Retry; any other button finishes the activity.
		if (which == DialogInterface.BUTTON_POSITIVE)
			load();
		else
			finish();
	}
}
