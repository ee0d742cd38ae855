package com.welremex.pisc.helper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * One shared asynchronous HTTP client for the app's requests to its server.
 */
public class PISCClient
{

	/**
	 * Static, so every request in the app goes through one client and its settings.
	 */
	private static final AsyncHttpClient	client	= new AsyncHttpClient();

	public static void get(String url, AsyncHttpResponseHandler handler)
	{
		client.get(url, handler);
	}
}
