/*
 * Debug logging under tag "noo": one verbose line per character of a string, with its index and
 * character codes, or whether the caller runs on the main thread.
 */
package com.welremex.helper;

import android.os.Looper;
import android.util.Log;

@Deprecated
public class DebugTests {
	
	private DebugTests() {}
	
	public static void logString(String string) {
		int i = 0;
		for (char c: string.toCharArray()) {
			Log.v("noo", String.format("%4d/%d %#02x %03d %c", i++, string.length(), (int)c, (int)c, c));
		}
	}

	public static void logIsUiThread(String msg) {
		Log.v("noo", msg + " in UI thread: " + (Looper.myLooper() == Looper.getMainLooper()));
	}

}
