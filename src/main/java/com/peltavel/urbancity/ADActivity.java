/*
 * Title-less screen that starts the Heyzap and AppLovin ad SDKs on creation and at once shows one
 * ad: a Heyzap video if one is ready, otherwise a Heyzap or AppLovin interstitial.
 */
package com.peltavel.urbancity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import java.util.Random;

public class ADActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad);

		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);
		VideoAd.fetch();
		AppLovinSdk.initializeSdk(this);

		loadAD();
	}
	
	private void loadAD() {
		if (VideoAd.isAvailable()) {
			VideoAd.display(this);
			return;
		}
		// nextInt(2) gives 0 or 1, so each branch has an even chance and exactly one interstitial
		// is shown.
		int ran = new Random().nextInt(2);
		if (ran == 0) {
			InterstitialAd.display(this);
		} else if (ran == 1) {
			AppLovinInterstitialAd.show(this);
		}
	}
}
