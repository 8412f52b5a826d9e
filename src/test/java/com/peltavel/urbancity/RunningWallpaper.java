package com.peltavel.urbancity;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;

/**
 * The wallpaper as Android starts it, its renderer given a GL10 mock whose texture names are
 * handed out from 1 in load order.
 */
class RunningWallpaper {
	static final int HIGH = 10, LOW_LAST = 35, GRASS = 36, BLACK = 37, LOWER = 41, LOWER_LAST = 46,
			RAINBOW = 47, SKY = 48, NIGHT = 49;

	final Building3d.Engine engine = (Building3d.Engine) Robolectric
			.setupService(Building3d.class).onCreateEngine();
	final MyRenderer renderer = engine.renderer;
	final GL10 gl = mock(GL10.class);
	/** Draws the frames that are not looked at, far faster than the mock. */
	private static final GL10 QUIET = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	RunningWallpaper() {
		final int[] lastName = { 0 };
		doAnswer(call -> ((int[]) call.getArgument(1))[(Integer) call.getArgument(2)] = ++lastName[0])
				.when(gl).glGenTextures(eq(1), any(int[].class), anyInt());
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
	}

	/** Draws n frames, the last through the mock, which then holds only that frame's calls. */
	void frames(int n) {
		set(renderer, "gl", QUIET);
		for (int i = 1; i < n; i++) {
			renderer.onDrawFrame(QUIET);
		}
		set(renderer, "gl", gl);
		clearInvocations(gl);
		renderer.onDrawFrame(gl);
	}

	void touch(int action, float x, float y, long time) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now + time, action, x, y, 0));
	}

	/** A private field of an object, or a static one of a class. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			return (T) declared(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			declared(owner, name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass())
				.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
