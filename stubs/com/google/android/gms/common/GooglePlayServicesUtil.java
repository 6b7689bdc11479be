package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil (the services can't be had here):
 * the stand-ins in this folder are always there, so the answer is SUCCESS.
 */
public final class GooglePlayServicesUtil {

	public static final int SUCCESS = 0;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return SUCCESS;
	}
}
