package com.welremex.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

public class AndroidHelper {

	private AndroidHelper() {}

	private static final String	PREF_DEVICE_ID	= "device_id";

	/**
	 * Renvoie l'ANDROID_ID, ou un UUID généré et mémorisé dans les préférences si l'ANDROID_ID est absent ou invalide
	 */
	public static String getDeviceId(Context context) {

		String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// A null, empty or specific known ANDROID_ID falls back to a random UUID stored in
		// preferences, so the id stays stable across calls.
		if (device_id == null || "".equals(device_id) || "9774d56d682e549c".equals(device_id)) {
			SharedPreferences prefs = context.getSharedPreferences(PREF_DEVICE_ID, 0);
			device_id = prefs.getString(PREF_DEVICE_ID, null);
			if (device_id == null) {
				device_id = UUID.randomUUID().toString();
				SharedPreferences.Editor ed = prefs.edit();
				ed.putString(PREF_DEVICE_ID, device_id);
				// commit() writes synchronously, so the id is on disk before it is returned.
				ed.commit();
			}
		}

		return device_id;
	}


	/**
	 * Permet de cacher le clavier
	 */
	public static void hideSoftKeyboard(Activity activity, EditText editText) {
		// Hides the keyboard for the window of the given field; the field must be attached to a
		// window.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Densité de l'écran (facteur de conversion dp => pixels)
	 */
	public static float getDensity(Resources resources) {
		return resources.getDisplayMetrics().density;
	}

}
