/* Stand-in for the Heyzap interstitial ad: a Toast stands where the ad would show. */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.widget.Toast;

public class InterstitialAd {
	public static void display(Activity activity) {
		Toast.makeText(activity, "Heyzap interstitial ad", Toast.LENGTH_SHORT).show();
	}
}
