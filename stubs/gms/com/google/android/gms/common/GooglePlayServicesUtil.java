/*
 * Stand-in for Google Play services, which no registry serves here: only what the app calls.
 * Play services count as present, so the app's own push code runs.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil
{

	public static int isGooglePlayServicesAvailable(Context context)
	{
		// Always SUCCESS here, unlike Play services, which checks the device.
		return ConnectionResult.SUCCESS;
	}

	/**
	 * Nothing can be installed or updated through the stand-in.
	 */
	public static boolean isUserRecoverableError(int errorCode)
	{
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
	{
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
