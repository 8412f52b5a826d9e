/*
 * Drives a RunningWallpaper harness frame by frame and uses its reflective field and set helpers
 * to read and change the renderer's private lists and values. Each test gets a fresh harness from
 * the field initializers. The buildings list is captured once, at construction, from that
 * harness's renderer. The second test therefore expects onSurfaceCreated to empty that same list
 * object rather than swap in a new one.
 */
package com.peltavel.urbancity;

import static com.peltavel.urbancity.RunningWallpaper.field;
import static com.peltavel.urbancity.RunningWallpaper.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import android.view.MotionEvent;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The city lives. */
@RunWith(RobolectricTestRunner.class)
public class CityTest {
	private final RunningWallpaper city = new RunningWallpaper();
	private final List<Object> buildings = field(city.renderer, "buildings");

	private List<Object> cars() {
		List<Object> roads = field(city.renderer, "roads");
		// Cars are two levels deep: the first road holds an object whose own cars field is the
		// list.
		return field(field(roads.get(0), "cars"), "cars");
	}

	@Test
	public void buildingsGrowInCarsDriveAndTheCameraOrbits() {
		for (Object building : buildings) {
			// At start every building's tall must already equal its y.
			assertEquals((float) field(building, "y"), (float) field(building, "tall"), 0);
		}
		int first = buildings.size();
		Object car = cars().get(0);
		float carX = field(car, "x");
		float yaw = field(city.renderer, "autoAngleY");

		city.frames(102);
		assertTrue(buildings.size() > first);
		Object added = buildings.get(buildings.size() - 1);
		assertEquals(0, (float) field(added, "tall"), 0);
		// 102 frames at 0.02 each means x must have grown by 2.04, within 0.001.
		assertEquals(carX + 102 * 0.02f, (float) field(car, "x"), 1e-3f);
		assertNotEquals(yaw, (float) field(city.renderer, "autoAngleY"), 0);

		// The added building started at tall 0. After 101 more frames tall must have reached y but
		// stay below y + 0.03.
		city.frames(101);
		float height = field(added, "y");
		float tall = field(added, "tall");
		assertTrue(tall >= height && tall < height + 0.03f);
	}

	@Test
	public void placementStopsPast160AndANewSurfaceEmptiesAFullCity() {
		// Copies of the first building push the count to 161, one past the 160 in the test's name.
		while (buildings.size() < 161) {
			buildings.add(buildings.get(0));
		}
		city.frames(202);
		assertEquals(161, buildings.size());

		buildings.remove(0);
		city.frames(303);
		// Once the count is back at 160, placing resumes, and after 303 frames the count must be
		// above 160 and at most 170.
		assertTrue(buildings.size() > 160 && buildings.size() <= 170);

		// The surface is recreated with a null config, and the same list must come back empty and
		// then refill in later frames.
		city.renderer.onSurfaceCreated(city.gl, null);
		assertEquals(0, buildings.size());
		city.frames(202);
		assertTrue(buildings.size() > 0);
	}

	@Test
	public void carsWrapAtTheCityEdge() {
		Object right = cars().get(0), left = cars().get(10);
		set(right, "x", 29.99f);
		set(left, "x", -29.99f);
		// One frame carries each car across plus or minus 30. Each must land exactly on the
		// opposite edge, with no overshoot kept.
		city.frames(1);
		assertEquals(-30f, (float) field(right, "x"), 0);
		assertEquals(30f, (float) field(left, "x"), 0);
	}

	@Test
	public void touchControlShowsSkyRainbowAndFlyingHelicopters() {
		city.frames(1);
		// Without a touch, a frame never binds SKY.
		verify(city.gl, never()).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.SKY);

		city.touch(MotionEvent.ACTION_DOWN, 100, 100, 0);
		List<Object> helicopters = field(field(city.renderer, "helicopters"), "helicopters");
		Object helicopter = helicopters.get(0);
		float x = field(helicopter, "x");
		city.frames(1);
		verify(city.gl).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.SKY);
		verify(city.gl).glBindTexture(GL10.GL_TEXTURE_2D, RunningWallpaper.RAINBOW);
		// One frame moves the helicopter's x by exactly 0.1.
		assertEquals(x + 0.1f, (float) field(helicopter, "x"), 1e-4f);

		set(helicopter, "x", 9.95f);
		city.frames(1);
		x = field(helicopter, "x");
		// From 9.95 one step passes 10, and x must then lie in the range above -20 up to -10.
		assertTrue(x > -20 && x <= -10);
	}
}
