/*
 * Feeds touch events with explicit timestamps into a RunningWallpaper and checks the renderer's
 * camera state. Taps and double taps move the static X and Z, drags turn the view within pitch
 * limits, scroll offsets reach Building3d and idle frames bring back the orbit. A stored
 * enablemouse of 1 turns all of this off. The walk flag, X and Z are static on MyRenderer, so the
 * @Before method resets them, while the harness is new for each test.
 */
package com.peltavel.urbancity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.peltavel.urbancity.RunningWallpaper.field;
import static com.peltavel.urbancity.RunningWallpaper.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touch moves the camera. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {
	private final RunningWallpaper city = new RunningWallpaper();

	/** The walk and the position are static, so they outlive an earlier test's renderer. */
	@Before
	public void standStillAtTheOrigin() {
		set(MyRenderer.class, "goAhead", false);
		set(MyRenderer.class, "X", 0f);
		set(MyRenderer.class, "Z", 0f);
	}

	private float position(String axis) {
		return field(MyRenderer.class, axis);
	}

	@Test
	public void dragTurnsTheViewTapWalksAndScrollIsStored() {
		city.touch(ACTION_DOWN, 100, 400, 0);
		city.touch(ACTION_UP, 100, 400, 50);
		// A 50 ms tap and 10 frames must move Z to 0.8, which is 0.08 per frame, and leave X at 0.
		city.frames(10);
		assertEquals(0.8f, position("Z"), 1e-4f);
		assertEquals(0, position("X"), 1e-4f);

		city.touch(ACTION_DOWN, 100, 400, 1000);
		// A drag of +100 across and -300 down must give glRotatef calls of 10 degrees about the y
		// axis and -10 about the x axis.
		city.touch(ACTION_MOVE, 200, 100, 1050);
		city.frames(1);
		verify(city.gl, atLeastOnce()).glRotatef(-10f, 1, 0, 0);
		verify(city.gl, atLeastOnce()).glRotatef(10f, 0, 1, 0);

		city.engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		// Only the x offset is checked. It lands in a static of Building3d, readable without the
		// engine.
		assertEquals(0.25f, Building3d.xOffset, 0);
	}

	@Test
	public void pitchStaysWithinMinus60To30() {
		city.touch(ACTION_DOWN, 0, 0, 0);
		// Moves of 3000 and then -6000 overshoot both ends, so angleX must stop exactly at 30 and
		// then at -60.
		city.touch(ACTION_MOVE, 0, 3000, 50);
		assertEquals(30f, (float) field(city.renderer, "angleX"), 0);
		city.touch(ACTION_MOVE, 0, -6000, 100);
		assertEquals(-60f, (float) field(city.renderer, "angleX"), 0);
	}

	@Test
	public void doubleTapWalksFartherAndLeavingTheAreaSnapsToTheOrigin() {
		city.touch(ACTION_DOWN, 100, 100, 0);
		city.touch(ACTION_UP, 100, 100, 50);
		city.touch(ACTION_DOWN, 100, 100, 150);
		city.touch(ACTION_UP, 100, 100, 200);
		// Two taps 100 ms apart form a double tap. Reaching 6.4 after 80 frames keeps the rate at
		// 0.08 per frame.
		city.frames(80);
		assertEquals(6.4f, position("Z"), 1e-3f);

		set(MyRenderer.class, "Z", 24.95f);
		city.touch(ACTION_DOWN, 100, 100, 1000);
		city.touch(ACTION_UP, 100, 100, 1050);
		// One step from 24.95 leaves the area, and Z must reset to exactly 0 rather than clamp at
		// the edge.
		city.frames(1);
		assertEquals(0, position("Z"), 0);
	}

	@Test
	public void viewReturnsToTheOrbitAfter90FramesWithoutTouch() {
		city.touch(ACTION_DOWN, 100, 100, 0);
		// Ninety frames after the touch the orbit is still off, and the ninety-first frame turns
		// it back on.
		city.frames(90);
		assertFalse(field(city.renderer, "autoCamera"));
		city.frames(1);
		assertTrue(field(city.renderer, "autoCamera"));
	}

	@Test
	public void touchesChangeNothingWhenEnablemouseIs1() {
		// With enablemouse stored as 1, the same drag and tap as in the first test must leave the
		// orbit on, angleY at 0 and Z at 0.
		MyRenderer.savePre("enablemouse", 1);
		city.touch(ACTION_DOWN, 100, 400, 0);
		city.touch(ACTION_MOVE, 200, 100, 50);
		city.touch(ACTION_UP, 200, 100, 100);
		city.frames(10);
		assertTrue(field(city.renderer, "autoCamera"));
		assertEquals(0, (float) field(city.renderer, "angleY"), 0);
		assertEquals(0, position("Z"), 0);
	}
}
