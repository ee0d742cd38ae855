/*
 * Forwards a share request, with its title and content, to IntentHelper.share.
 */
package com.welremex.helper;

import android.content.Context;

@Deprecated
public class PartageHelper {

	@Deprecated
	public static void partager(Context activity, String titre, String contenu) {
		IntentHelper.share(activity, titre, contenu);
	}

}
