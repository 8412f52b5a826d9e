package com.peltavel.urbancity;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.intThat;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the wallpaper starts and draws the city. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void wallpaperLoadsTexturesAndDrawsTheCity() {
		Building3d.Engine engine = (Building3d.Engine) Robolectric.setupService(Building3d.class)
				.onCreateEngine();
		GL10 gl = mock(GL10.class);
		// Texture names are handed out from 1 in load order: cars 1-9, then the buildings'
		// high, medium and low textures 10-35, and after grass, black and roads, lower 41-46.
		final int[] lastName = { 0 };
		doAnswer(call -> ((int[]) call.getArgument(1))[(Integer) call.getArgument(2)] = ++lastName[0])
				.when(gl).glGenTextures(eq(1), any(int[].class), anyInt());

		engine.renderer.onSurfaceCreated(gl, null);
		engine.renderer.onSurfaceChanged(gl, 480, 800);
		for (int i = 0; i < 3; i++) {
			engine.renderer.onDrawFrame(gl);
		}

		verify(gl, times(52)).glGenTextures(eq(1), any(int[].class), anyInt());
		verify(gl).glViewport(0, 0, 480, 800);
		verify(gl, atLeast(3)).glBindTexture(eq(GL10.GL_TEXTURE_2D),
				intThat(name -> name >= 10 && name <= 35 || name >= 41 && name <= 46));
		// Each frame draws at least the ground, 5 roads of 100 tiles, 100 cars and one building,
		// each box six faces.
		verify(gl, atLeast(3 * (6 + 500 + 100 + 6))).glDrawArrays(eq(GL10.GL_TRIANGLE_STRIP),
				anyInt(), eq(4));
	}
}
