package com.google.android.gms.analytics;

/**
 * Stand-in for Google Play services' analytics Tracker, which can't be had here.
 * Only the type is named by the app (TrackerRegistry's map); nothing is sent.
 */
public class Tracker {
}
