package com.welremex.helper;

import android.content.Context;
import android.content.Intent;

public class IntentHelper {

	/**
	 * Shares a plain text through the system chooser; the title goes as subject.
	 */
	public static void share(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// text/plain lets every app that accepts plain text offer itself in the chooser.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser shows the picker every time, even when the user has set a default app for
		// sending text.
		context.startActivity(Intent.createChooser(intent, title));
	}

}
