/*
 * Stand-in for Google Cloud Messaging (Google Play services), which no registry serves here: only
 * what the app calls. register gives a new registration id; no push is ever sent by it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{

	public static final String	MESSAGE_TYPE_MESSAGE	= "gcm";

	private static GoogleCloudMessaging	instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	/**
	 * Type of a received push intent: its "message_type" extra, a plain message when absent.
	 */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	public String register(String... senderIds) throws IOException
	{
		if (senderIds.length == 0)
			throw new IOException("no sender id");
		// A random id on each call, where GCM registers with its servers.
		return UUID.randomUUID().toString();
	}
}
