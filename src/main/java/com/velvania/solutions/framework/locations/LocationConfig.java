package com.velvania.solutions.framework.locations;

/*
 * Defines app-wide location constants
 */
public final class LocationConfig {
	// Debugging tag for the application
	public static final String LOCATION_TAG = "location";

	// Request code to use when launching the resolution activity
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	// Constants that define the update interval
	public static final int MILLISECONDS_PER_SECOND = 1000;
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	/**
	 * The millisecond constants are literal values, not computed from the second-based ones, so
	 * change each pair separately.
	 */
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;

	// Keys for saving values in SharedPreferences
	public static final String SHARED_PREFERENCES =
	        "com.example.android.location.SHARED_PREFERENCES";
	/**
	 * Stored inside the SHARED_PREFERENCES file; renaming either string leaves values already
	 * saved on a device unread.
	 */
	public static final String KEY_UPDATES_REQUESTED =
	        "com.example.android.location.KEY_UPDATES_REQUESTED";
	   
	// The fastest update frequency, in seconds
	public static final int FAST_CEILING_IN_SECONDS = 1;

	// The fastest update frequency in milliseconds
	public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 1000L;
}
