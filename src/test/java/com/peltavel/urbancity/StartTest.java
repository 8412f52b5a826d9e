/*
 * Checks the wallpaper's start-up against a mocked GL10: generating its textures, setting the
 * viewport and issuing the draw calls of a frame. The second test hands the renderer a new mock
 * through onSurfaceCreated. It then draws one frame directly, confirming that textures are
 * generated again and depth testing is switched on for the new surface.
 */
package com.peltavel.urbancity;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.intThat;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper starts and draws the city. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void wallpaperLoadsTexturesAndDrawsTheCity() {
		RunningWallpaper city = new RunningWallpaper();
		// Constructing the harness must already have created the surface: 52 glGenTextures calls
		// of one name each and a 480 by 800 viewport.
		verify(city.gl, times(52)).glGenTextures(eq(1), any(int[].class), anyInt());
		verify(city.gl).glViewport(0, 0, 480, 800);

		city.frames(3);
		// At least one bound name must fall within HIGH to LOW_LAST or LOWER to LOWER_LAST, the
		// two inclusive ranges.
		verify(city.gl, atLeastOnce()).glBindTexture(eq(GL10.GL_TEXTURE_2D), intThat(name ->
				name >= RunningWallpaper.HIGH && name <= RunningWallpaper.LOW_LAST
						|| name >= RunningWallpaper.LOWER && name <= RunningWallpaper.LOWER_LAST));
		// A frame draws at least the ground, 5 roads of 100 tiles, 100 cars and one building,
		// each box six faces.
		verify(city.gl, atLeast(6 + 500 + 100 + 6)).glDrawArrays(eq(GL10.GL_TRIANGLE_STRIP),
				anyInt(), eq(4));
	}

	@Test
	public void aRecreatedSurfaceGetsTheTexturesAgainAndIsDrawnOn() {
		RunningWallpaper city = new RunningWallpaper();
		GL10 gl = mock(GL10.class);
		// A separate mock keeps the calls made for the new surface apart from those already
		// recorded on the harness's gl.
		city.renderer.onSurfaceCreated(gl, null);
		verify(gl, times(52)).glGenTextures(eq(1), any(int[].class), anyInt());
		verify(gl).glEnable(GL10.GL_DEPTH_TEST);
		// A single frame on the new mock must reach the same 612-strip floor.
		city.renderer.onDrawFrame(gl);
		verify(gl, atLeast(6 + 500 + 100 + 6)).glDrawArrays(eq(GL10.GL_TRIANGLE_STRIP), anyInt(),
				eq(4));
	}
}
