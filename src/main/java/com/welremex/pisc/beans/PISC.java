/*
 * Keeps process-wide static state: the parsed Data, which stays null until setData runs, and a
 * notification id counter.
 */
package com.welremex.pisc.beans;

import android.app.Application;

public class PISC extends Application {

	private static Data data;

	public static int currentNotificationId = 0;

	public static Data getData() {
		return data;
	}

	public static void setData(Data data) {
		PISC.data = data;
	}

}
