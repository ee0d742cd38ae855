/*
 * Writes the calling code's stack trace to the warning log.
 */
package com.welremex.helper;

import android.util.Log;

public class LogHelper {

	public static void logStackTrace(String title) {
		Log.w("noo", new Exception(title));
	}
	
}
