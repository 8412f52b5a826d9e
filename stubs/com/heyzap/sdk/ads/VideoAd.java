/*
 * Stand-in for the Heyzap video ad: fetch() completes later on the main looper, as a network
 * fetch would, and makes one video available; display() uses it up and puts up a Toast where
 * the video would play.
 */
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class VideoAd {
	private static boolean available;

	public static void fetch() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				available = true;
			}
		});
	}

	public static boolean isAvailable() {
		return available;
	}

	public static void display(Activity activity) {
		if (available) {
			available = false;
			Toast.makeText(activity, "Heyzap video ad", Toast.LENGTH_SHORT).show();
		}
	}
}
