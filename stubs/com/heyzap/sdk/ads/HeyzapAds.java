/*
 * Stand-in for the Heyzap ad network's start call: there is no ad server here, so nothing is
 * connected.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
	public static void start(String publisherId, Activity activity) {
	}
}
