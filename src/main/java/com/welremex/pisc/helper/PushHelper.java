/*
 * Registers the device for GCM pushes and reports the registration id to the server. registerPush
 * checks Play Services, then reads the cached id from the "gcm" preferences, which is dropped when
 * the app version code changes. With no usable id, it gets a new one in a background task and
 * posts it. Otherwise it posts the cached id directly. The static gcm and regid fields are shared
 * between registerPush and these tasks. The server POST sends the device id, the registration id
 * and a device fingerprint, and a reply of exactly "0" is saved to preferences.
 */
package com.welremex.pisc.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welremex.helper.AndroidHelper;
import com.welremex.pisc.data.PISCData;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PushHelper {

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Name of the preferences file, followed by the keys for the stored id and the version code it
	 * was stored under.
	 */
	public static final String GCM_SHARED_PREF = "gcm";	
	public static final String GCM_REGISTERED = "registered";
	public static final String GCM_LAST_VERSION = "lastversion";
	
	private static GoogleCloudMessaging gcm;
	/**
	 * An empty regid means there is no usable id, which makes registerPush request a new one.
	 */
	private static String regid = "";

	public static void registerPush(Activity activity) {
		// A null activity does nothing.
		if (activity != null) {
			if (checkPlayServices(activity)) {
				gcm = GoogleCloudMessaging.getInstance(activity);
				regid = getRegistrationId(activity);
				Log.d("regId",regid);
				if (regid.isEmpty()) {
					registerInBackground(activity);
				} else {
					register(activity, regid);
				}
			} else {
				Log.i("kd", "No valid Google Play Services APK found.");
			}
		}
	}

	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(GCM_SHARED_PREF, Context.MODE_PRIVATE);
	}

	public static String getRegistrationId(Context context) {
		String registrationId = "";
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			registrationId = prefs.getString(GCM_REGISTERED, "");
			// With no stored id, the version check is skipped.
			if (registrationId.isEmpty()) {
				Log.i("kd", "Registration not found.");
				return "";
			}
			// Check if app was updated; if so, it must clear the registration
			// ID
			// since the existing regID is not guaranteed to work with the new
			// app version.
			int registeredVersion = prefs.getInt(GCM_LAST_VERSION, Integer.MIN_VALUE);
			// The Integer.MIN_VALUE default means an id saved without a version never matches,
			// which forces a new registration.
			int currentVersion = getAppVersionCode(context);
			// For example, an id stored under version code 3 is ignored once the app runs as 4, so
			// a new id is requested.
			if (registeredVersion != currentVersion) {
				Log.i("kd", "App version changed.");
				return "";
			}
		} catch (Exception e) {
			// Any failure while reading is treated as having no id.
			registrationId = "";
			e.printStackTrace();
		}
		return registrationId;
	}

	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static String getAppVersion(Context context) {
		// Returns "" if the package lookup fails.
		String version = "";
		try {
			version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static void storeRegistrationId(Context context, String regId) {
		try {
			final SharedPreferences prefs = getGCMPreferences(context);
			int appVersion = getAppVersionCode(context);
			Log.i("kd", "Saving regId on app version " + appVersion);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(GCM_REGISTERED, regId);
			// Saving the version code with the id lets getRegistrationId accept the id only for
			// this build. commit writes synchronously, and this runs on the background thread.
			editor.putInt(GCM_LAST_VERSION, appVersion);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean checkPlayServices(Activity context) {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// 9000 is the request code for the Play Services error dialog's result.
				GooglePlayServicesUtil.getErrorDialog(resultCode, context, 9000).show();
			} else {
				Log.i("kd", "This device is not supported.");
			}
			// Returns false both when the user can recover and when the device is unsupported, so
			// no registration is tried until a later call.
			return false;
		}
		return true;
	}

	private static void registerInBackground(final Activity activity) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				String msg = "";
				try {
					// Covers the case where the static gcm field was never set.
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(activity);
					}
					// register performs network I/O and blocks, which is why it runs in
					// doInBackground.
					regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;
					Log.d("regId", regid);
					// Persist the regID - no need to register again.
					storeRegistrationId(activity, regid);
				} catch (IOException ex) {
					// The "Error" prefix is what onPostExecute checks to skip the server post.
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				if (!msg.contains("Error")) {
					// Runs on the UI thread and starts a second task to post the new id.
					register(activity, regid);
				}
				Log.i("kd", msg);
			}
		}.execute(null, null, null);
	}

	private static void register(final Activity activity, final String regId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... arg0) {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(PISCData.urlRegisterPush);
				try {
					// Add your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
					nameValuePairs.add(new BasicNameValuePair("device_id", AndroidHelper.getDeviceId(activity)));
					nameValuePairs.add(new BasicNameValuePair("reg_id", regId));
					// The fingerprint joins model, manufacturer and build fingerprint with "/".
					nameValuePairs.add(new BasicNameValuePair("fingerprint",Build.MODEL + "/" + Build.MANUFACTURER + "/" + Build.FINGERPRINT));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);
					InputStream inputStream = new BufferedInputStream(response.getEntity().getContent());
					byte[] buffer = new byte[1024];
					// Makes a single read of up to 1024 bytes. Only a reply of exactly "0" counts
					// as success, so "0\n" would not.
					int nbRead = inputStream.read(buffer);
					String resp = nbRead > 0 ? new String(buffer, 0, nbRead) : "";
					if ("0".equals(resp)) {
						// if registration is successful we save it
						SharedPreferences settings = activity.getSharedPreferences(GCM_SHARED_PREF, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Only the id is written here. The version code stays as
						// storeRegistrationId saved it.
						editor.putString(GCM_REGISTERED, regId);
						editor.commit();
					}
				} catch (ClientProtocolException e) {
					Log.w("noo", e);
				} catch (IOException e) {
					Log.w("noo", e);
				} finally {
					// closes the connection, and with it the response stream
					httpclient.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void msg) {
			}
		}.execute(null, null, null);
	}
}
