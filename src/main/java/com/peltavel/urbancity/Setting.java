/*
 * Builds a settings screen with a spinner, a checkbox and a button, loading current values through
 * MyRenderer.getValue and writing each change back through MyRenderer.savePre. Changing a setting
 * away from the value read in onCreate, or pressing the button, calls loadAD. loadAD plays a
 * prefetched video ad if one is ready and otherwise picks one of two interstitial networks at
 * random.
 */
package com.peltavel.urbancity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import java.util.Random;

public class Setting extends Activity {
	private boolean debug = false;
	private int enableMousePos = 0;
	private CheckBox nightCheckBox;
	private boolean enableGreen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//autorotate
		Spinner autoSpinner = (Spinner) findViewById(R.id.enablemouse);
		ArrayAdapter<CharSequence> autoAdapter = ArrayAdapter
				.createFromResource(this, R.array.autorotate,
						android.R.layout.simple_spinner_item);
		autoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		autoSpinner.setAdapter(autoAdapter);
		
		enableMousePos = MyRenderer.getValue("enablemouse", 0);
		autoSpinner.setSelection(enableMousePos);
		autoSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int position, long id) {
						MyRenderer.savePre("enablemouse", position);
						// Compares against the position read in onCreate, so the spinner's
						// callback for its initial selection shows no ad; with a stored 0, picking
						// 1 then 2 shows two ads, while returning to 0 shows none.
						if(position != enableMousePos)loadAD();
					}

					public void onNothingSelected(AdapterView<?> parent) {
						return;
					}
				});
		
		//night
		nightCheckBox = (CheckBox) findViewById(R.id.enablegreen);
		enableGreen = MyRenderer.getValue("enablegreen", true);
		// The box shows the inverse of the stored enablegreen flag, so checked means false is
		// saved, and an ad shows when the saved flag differs from the one read here.
		nightCheckBox.setChecked(!enableGreen);
		nightCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyRenderer.savePre("enablegreen", !nightCheckBox.isChecked());
				if(!nightCheckBox.isChecked() != enableGreen)loadAD();
			}
		});
		
		//visit
		Button visitButton = (Button) findViewById(R.id.visit);
		visitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAD();
			}
		});

		AppLovinSdk.initializeSdk(this);

		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);
		// Starts loading a video early so VideoAd.isAvailable in loadAD can be true by the time a
		// setting changes.
		VideoAd.fetch();
	}

	private void loadAD() {
		// A ready video takes priority; nextInt(2) returns only 0 or 1, so otherwise exactly one
		// of the two interstitials is shown.
		if (VideoAd.isAvailable()) {
			VideoAd.display(this);
			return;
		}
		int ran = new Random().nextInt(2);
		if (ran == 0) {
			InterstitialAd.display(this);
		} else if (ran == 1) {
			AppLovinInterstitialAd.show(this);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows an ad whichever dialog button is pressed, since which is ignored.
	 */
	DialogInterface.OnClickListener aListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface v, final int which) {
			loadAD();
		}
	};
}
