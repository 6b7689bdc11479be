package com.telvevik.analytics;

/**
 * Names the analytics trackers that TrackerRegistry keeps, one per kind.
 */
public class AdministradorGoogleAnalytics {

	/**
	 * The trackers of the app: the app's own, the global one and the e-commerce one.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER
	}
}
