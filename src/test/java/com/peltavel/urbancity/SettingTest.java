/*
 * Opens the Setting activity under Robolectric and checks three things. Its spinner and check box
 * must write stored preferences, and a running RunningWallpaper's renderer and frames must follow
 * those values. The visit button, each setting change and the ADActivity must each raise one
 * toast. Each test creates a RunningWallpaper before the activity, so a renderer already exists
 * while the screen is used. The last test shrinks the Building3d service's timer constants, so the
 * ad timer fires within milliseconds, and then counts ADActivity starts recorded by the shadow
 * application.
 */
package com.peltavel.urbancity;

import static com.peltavel.urbancity.RunningWallpaper.field;
import static com.peltavel.urbancity.RunningWallpaper.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.Spinner;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the ads. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	// The picker opens the settings while the wallpaper runs.
	private final RunningWallpaper city = new RunningWallpaper();

	private Setting open() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Idling the main looper runs posted work, such as layout and listener callbacks, before
		// the caller inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return setting;
	}

	private void select(Setting setting, int position) {
		((Spinner) setting.findViewById(R.id.enablemouse)).setSelection(position);
		// The spinner's selection listener runs from the main looper, so without idling the stored
		// value would still be the old one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsAreStoredAndTakenUpByTheRunningRenderer() {
		Setting setting = open();
		// Defaults are spinner position 0 and the check box unchecked.
		assertEquals(0, ((Spinner) setting.findViewById(R.id.enablemouse)).getSelectedItemPosition());
		CheckBox night = setting.findViewById(R.id.enablegreen);
		assertFalse(night.isChecked());

		select(setting, 1);
		assertEquals(1, MyRenderer.getValue("enablemouse", 0));
		// Position 1 is stored as 1 and must leave the renderer's enableMouse false, which
		// TouchTest also relies on when it expects touches to be ignored.
		assertFalse(field(city.renderer, "enableMouse"));

		night.performClick();
		assertFalse(MyRenderer.getValue("enablegreen", true));
		city.frames(1);
		// With enablegreen false, a frame binds BLACK and never GRASS.
		verify(city.gl).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.BLACK);
		verify(city.gl, never()).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.GRASS);
	}

	@Test
	public void storedSettingsAreShownAndNightUnderTouchControlDrawsTheNightSky() {
		MyRenderer.savePre("enablegreen", false);
		Setting setting = open();
		assertTrue(((CheckBox) setting.findViewById(R.id.enablegreen)).isChecked());
		select(setting, 1);
		// A second, freshly opened activity must show position 1, so the choice outlives the first
		// instance.
		assertEquals(1, open().<Spinner>findViewById(R.id.enablemouse).getSelectedItemPosition());

		select(setting, 0);
		// Back at position 0 touch control is on. With enablegreen stored false, the frame after a
		// touch binds NIGHT instead of SKY or RAINBOW.
		city.touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
		city.frames(1);
		verify(city.gl).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.NIGHT);
		verify(city.gl, never()).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.SKY);
		verify(city.gl, never()).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.RAINBOW);
	}

	@Test
	public void changedSettingsTheVisitButtonAndTheAdScreenShowAds() {
		Setting setting = open();
		// Opening the screen raises no toast, so the count starts at zero.
		assertEquals(0, ShadowToast.shownToastCount());
		setting.findViewById(R.id.visit).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Heyzap video ad", ShadowToast.getTextOfLatestToast());
		select(setting, 1);
		// Each later change or click adds exactly one toast. The spinner change's text ends with
		// interstitial ad.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("interstitial ad"));
		setting.findViewById(R.id.enablegreen).performClick();
		assertEquals(3, ShadowToast.shownToastCount());

		Robolectric.buildActivity(ADActivity.class).setup();
		// Just opening ADActivity raises the fourth toast.
		assertEquals(4, ShadowToast.shownToastCount());
	}

	/** The ad screens that the timer has opened within the given time. */
	private int adScreens(long millis) throws InterruptedException {
		// The sleep gives the timer thread time to start activities. Every recorded start is then
		// drained, and each must target ADActivity.
		Thread.sleep(millis);
		int opened = 0;
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertEquals(ADActivity.class.getName(), started.getComponent().getClassName());
			opened++;
		}
		return opened;
	}

	@Test
	public void theTimerOpensTheAdScreenUntilItsEngineOrTheServiceEnds() throws Exception {
		// Minutes are made milliseconds: the first ad is due after 10 ms, the next every 120 ms.
		ServiceController<Building3d> service = Robolectric.buildService(Building3d.class).create();
		set(service.get(), "ONEMINUTE", 1);
		set(service.get(), "COUNTTIME", 10);
		// An engine created and destroyed at once must leave no timer behind.
		service.get().onCreateEngine().onDestroy();
		// This short drain discards any start that slipped in before the stop; only the next 1500
		// ms must show none.
		adScreens(50);
		assertEquals(0, adScreens(1500));

		service.get().onCreateEngine();
		// With a live engine, 1500 ms covers the 10 ms first delay and about twelve 120 ms
		// repeats, so at least one start is required.
		assertTrue(adScreens(1500) > 0);
		// Destroying the service must stop the timer even though this engine itself was never
		// destroyed.
		service.destroy();
		adScreens(50);
		assertEquals(0, adScreens(1500));
	}
}
