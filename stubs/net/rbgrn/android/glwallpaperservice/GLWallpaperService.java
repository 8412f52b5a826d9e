/*
 * Stand-in for the OpenGL live wallpaper library, which no registry serves, together with the
 * device's OpenGL ES, which this machine has not got. A render thread drives the renderer as the
 * library does; its gl is a plain GL10 whose glGenTextures hands out fresh texture names and whose
 * other calls do nothing and return zero.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {
		public static final int RENDERMODE_CONTINUOUSLY = 1;

		private final Object lock = new Object();
		private Renderer renderer;
		private int renderMode = RENDERMODE_CONTINUOUSLY;
		private Thread thread;
		private boolean running, visible, sizeChanged;
		private int width, height;

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		public void setRenderMode(int renderMode) {
			synchronized (lock) {
				this.renderMode = renderMode;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			running = true;
			thread = new Thread(new Runnable() {
				public void run() {
					render();
				}
			}, "GLThread");
			thread.start();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (lock) {
				this.width = width;
				this.height = height;
				sizeChanged = true;
				lock.notifyAll();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			synchronized (lock) {
				this.visible = visible;
				lock.notifyAll();
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			stopRendering();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			stopRendering();
			super.onDestroy();
		}

		private void stopRendering() {
			synchronized (lock) {
				running = false;
				lock.notifyAll();
			}
			if (thread != null && thread != Thread.currentThread()) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			thread = null;
		}

		/**
		 * Frames are drawn while visible, about 60 a second, or only after a size change when the
		 * render mode is not continuous.
		 */
		private void render() {
			GL10 gl = newGL();
			renderer.onSurfaceCreated(gl, null);
			try {
				while (true) {
					boolean changed;
					int frameWidth, frameHeight;
					synchronized (lock) {
						while (running && !(visible
								&& (sizeChanged || renderMode == RENDERMODE_CONTINUOUSLY))) {
							lock.wait();
						}
						if (!running) {
							return;
						}
						changed = sizeChanged;
						sizeChanged = false;
						frameWidth = width;
						frameHeight = height;
					}
					if (changed) {
						renderer.onSurfaceChanged(gl, frameWidth, frameHeight);
					}
					renderer.onDrawFrame(gl);
					Thread.sleep(16);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static GL10 newGL() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
				new Class<?>[] { GL10.class }, new InvocationHandler() {
					private int lastName;

					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("glGenTextures") && args[1] instanceof int[]) {
							int[] names = (int[]) args[1];
							for (int i = 0; i < (Integer) args[0]; i++) {
								names[(Integer) args[2] + i] = ++lastName;
							}
						}
						return method.getReturnType() == int.class ? (Object) 0 : null;
					}
				});
	}
}
