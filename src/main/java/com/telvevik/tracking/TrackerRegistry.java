/*
 * Holds state for Google Analytics trackers. It keeps a map from
 * AdministradorGoogleAnalytics.TrackerName to Tracker, the app_tracker XML resource id, and two
 * keys built by appending fixed names to StoragePaths.BASE_DIR.
 */
package com.telvevik.tracking;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.telvevik.R;
import com.telvevik.analytics.AdministradorGoogleAnalytics;
import com.telvevik.util.StoragePaths;

import java.util.HashMap;

/**
 * A registry for trackers
 */
public class TrackerRegistry
{
	private final String optOutKey = StoragePaths.BASE_DIR + "Rastreo ign\u00f3ralo";
	private final String individualTrackingKey = StoragePaths.BASE_DIR + "Rastreo individual";
	
	private static boolean enabled = true;
	
	private static boolean disabled = false;
	
	private int trackerConfigResId = R.xml.app_tracker;
	/**
	 * The map is package-private and starts empty, so classes in the same package can read or fill
	 * it directly.
	 */
	HashMap<AdministradorGoogleAnalytics.TrackerName, Tracker> trackers = new HashMap<AdministradorGoogleAnalytics.TrackerName, Tracker>();

	public TrackerRegistry(Context context)
	{
	}
	
    public void selectTracker(int screenId)
    {
    }
    
    public void sendEvent( int screenId, String category, String action, String label )
    {
    }
}
