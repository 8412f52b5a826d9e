/*
 * Stand-in for the AppLovin ad network's start call: there is no ad server here, so nothing is
 * connected.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	public static void initializeSdk(Context context) {
	}
}
