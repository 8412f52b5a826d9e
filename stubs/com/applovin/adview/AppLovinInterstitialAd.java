/* Stand-in for the AppLovin interstitial ad: a Toast stands where the ad would show. */
package com.applovin.adview;

import android.app.Activity;
import android.widget.Toast;

public class AppLovinInterstitialAd {
	public static void show(Activity activity) {
		Toast.makeText(activity, "AppLovin interstitial ad", Toast.LENGTH_SHORT).show();
	}
}
