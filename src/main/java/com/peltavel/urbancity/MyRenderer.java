/*
 * Draws an animated city wallpaper with OpenGL ES 1.0. On the first surface it loads the textures
 * and builds the roads, buildings, cars, sky, rainbow and helicopters. On each frame it clears the
 * screen, applies the camera through doTranslate, then draws the ground, each road with its cars,
 * and buildings that grow out of the ground. Touch rotates the camera and taps push it forward,
 * and after 91 untouched frames the automatic orbit resumes. The "setting" preferences switch
 * touch on or off and choose the green day look or the dark night look; the nested classes share
 * the outer gl, texture arrays and angles.
 */
package com.peltavel.urbancity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class MyRenderer implements GLWallpaperService.Renderer,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Camera placement used by doTranslate while autoCamera is on; cameraMove changes only the two
	 * angles, so the height and distance stay fixed.
	 */
	private float autoZoom = -30;
	private float autoHigh = 2;
	private float autoAngleX = 0;
	private float autoAngleY = 0;
	private Camera camera = null;
	/**
	 * Frame counter: about every 101 frames, onDrawFrame makes more attempts to place buildings.
	 */
	private int interval;
	private boolean autoCamera;
	/**
	 * Frames since the last touch or forward step in manual mode; above 90 the automatic camera
	 * takes over again.
	 */
	private int autoCameraInterval;
	private RoadModel roadModel;
	private DrawModel roadDrawModel;
	private BuildingDM buildingDM;
	private ArrayList<Building> buildings;
	private Building baseBuilding;
	private ArrayList<Road> roads;
	private CarModel carModel;
	private Helicopters helicopters;
	private Rainbow rainbow;
	private Sky sky;
	private Light light;

	/**
	 * The height flips touch y so that it grows upward.
	 */
	private int screenHeight, screenWidth;// 定義和宣告螢幕的高度和寬度

	/**
	 * Side of the square where buildings are placed, so x and z fall in [-15, 15); cars wrap at
	 * ±cityWidth.
	 */
	private float cityWidth, cityHeight;
	private double _angleX, _angleY;// 鏡頭上下左右擺幅的頻率
	/**
	 * Manual camera angles in degrees; moveCamera keeps angleX within [-60, 30], and the sky,
	 * rainbow and helicopters tilt with angleX too.
	 */
	private float angleY, angleX;// 建立沿X旋轉變數
	private float zoom;
	private boolean first;
	public static boolean scroll;
	/**
	 * Manual-mode vertical offset; zoom is the manual-mode distance along z.
	 */
	private float high;
	/**
	 * Half-size of the ground square; RoadModel spreads its road tiles over ±worldWidth.
	 */
	private float worldHeight, worldWidth;
	/**
	 * Each array's length matches the number of loadGLTexture calls that fill it in init, because
	 * Building and Car pick a random index below the length.
	 */
	private int[] roadTextures = new int[3];
	private int[] gridTextures = new int[2];
	private int[] highTextures = new int[8];
	private int[] lowTextures = new int[7];
	/**
	 * Fixed height and footprint for the lowest building tier, which createParas uses instead of
	 * random values.
	 */
	private final float lowerHigh = 0.5f;
	private final float lowerScale = 0.5f;
	private int[] mediumTextures = new int[11];
	private int[] lowerTextures = new int[6];
	public static SharedPreferences preferences;
	/**
	 * Forward offset of the manual camera, added up by Camera.goAhead and set back to 0 when a
	 * step would leave the bounds.
	 */
	private static float X, Z;
	/**
	 * Cap on the building count, checked in onDrawFrame and onSurfaceCreated.
	 */
	private int buildingNum = 160;
	private int[] carTextures;
	// ///GestureDetector 的參考
	private static GestureDetector mGestureDetector;
	private boolean enableMouse;
	private boolean enableGreen;
	/**
	 * Forward-move state: goAhead is on while goAheadInterval counts up to steps (10 for a tap, 80
	 * for a double tap).
	 */
	private static boolean goAhead;
	private static int steps = 0;
	private static int goAheadInterval = 0;
	private Context context;
	private GL10 gl;
	// Each loaded texture's array, resource and index, to load it again in a new GL context.
	private ArrayList<Object[]> loadedTextures = new ArrayList<Object[]>();

	public MyRenderer(Context context) {
		this.context = context;
		// The preferences field is static and is set here, so the static savePre and getValue need
		// a renderer to have been built first.
		preferences = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
		// 初始化宣告座標
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// The size is read once, so touch y stays flipped against the display height at
		// construction time.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		cityWidth = 30;
		cityHeight = 30;
		scroll = true;
		first = true;
		mGestureDetector = new GestureDetector(new FlingGestureDetector());
		angleY = 0.0f;
		angleX = 0.0f;
		_angleX = 0;
		_angleY = 0;
		zoom = -15.0f;
		high = -1.0f;
		worldHeight = 50;
		worldWidth = 50;
		interval = 0;
		autoCamera = true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// "enablemouse" is an int: 0 turns touch on, and any other value turns it off and forces
		// the automatic camera. The key argument is ignored, and both settings are read again on
		// every change.
		int index = getValue("enablemouse", 0);
		if (index == 0) {
			enableMouse = true;
			// Helicopters is null until init has run, and a change can arrive after the listener
			// is registered but before the first surface.
			if (helicopters != null)
				helicopters.setFly();
		} else {
			enableMouse = false;
			autoCamera = true;
		}
		// true picks grass, the sky texture and the rainbow; false picks the black ground and the
		// night sky and hides the rainbow.
		enableGreen = getValue("enablegreen", true);
	}

	private void init() {// 用於讀取資料的副程式
		// Car textures are loaded first, because each Car's field initializer reads
		// carTextures.length when init creates the roads further down.
		carTextures = new int[9];
		loadGLTexture(carTextures, R.drawable.car1, 0); // 載入第一個紋理，並設置為第0個紋理物件
		loadGLTexture(carTextures, R.drawable.car2, 1);
		loadGLTexture(carTextures, R.drawable.car3, 2);
		loadGLTexture(carTextures, R.drawable.car4, 3);
		loadGLTexture(carTextures, R.drawable.car5, 4);
		loadGLTexture(carTextures, R.drawable.car6, 5);
		loadGLTexture(carTextures, R.drawable.car7, 6);
		loadGLTexture(carTextures, R.drawable.car8, 7);
		loadGLTexture(carTextures, R.drawable.car9, 8);
		// The camera is kept if one exists, so its state is not reset.
		if (camera == null)
			camera = new Camera();
		buildings = new ArrayList<Building>();
		baseBuilding = new Building();
		carModel = new CarModel();
		loadGLTexture(highTextures, R.drawable.building_high0, 0);
		loadGLTexture(highTextures, R.drawable.building_high1, 1);
		loadGLTexture(highTextures, R.drawable.building_high2, 2);
		loadGLTexture(highTextures, R.drawable.building_high3, 3);
		loadGLTexture(highTextures, R.drawable.building_high4, 4);
		loadGLTexture(highTextures, R.drawable.building_high5, 5);
		loadGLTexture(highTextures, R.drawable.building_high6, 6);
		loadGLTexture(highTextures, R.drawable.building_high7, 7);
		loadGLTexture(mediumTextures, R.drawable.building_medium0, 0);
		loadGLTexture(mediumTextures, R.drawable.building_medium1, 1);
		loadGLTexture(mediumTextures, R.drawable.building_medium2, 2);
		loadGLTexture(mediumTextures, R.drawable.building_medium3, 3);
		loadGLTexture(mediumTextures, R.drawable.building_medium4, 4);
		loadGLTexture(mediumTextures, R.drawable.building_medium5, 5);
		loadGLTexture(mediumTextures, R.drawable.building_medium6, 6);
		loadGLTexture(mediumTextures, R.drawable.building_medium7, 7);
		loadGLTexture(mediumTextures, R.drawable.building_medium8, 8);
		loadGLTexture(mediumTextures, R.drawable.building_medium9, 9);
		loadGLTexture(mediumTextures, R.drawable.building_medium10, 10);
		loadGLTexture(lowTextures, R.drawable.building_low0, 0);
		loadGLTexture(lowTextures, R.drawable.building_low1, 1);
		loadGLTexture(lowTextures, R.drawable.building_low2, 2);
		loadGLTexture(lowTextures, R.drawable.building_low3, 3);
		loadGLTexture(lowTextures, R.drawable.building_low4, 4);
		loadGLTexture(lowTextures, R.drawable.building_low5, 5);
		loadGLTexture(lowTextures, R.drawable.building_low6, 6);
		loadGLTexture(gridTextures, R.drawable.grass, 0);
		loadGLTexture(gridTextures, R.drawable.black, 1);
		loadGLTexture(roadTextures, R.drawable.road_0, 0); // 載入第一個紋理，並設置為第0個紋理物件
		loadGLTexture(roadTextures, R.drawable.road_1, 1);
		loadGLTexture(roadTextures, R.drawable.road_2, 2);
		loadGLTexture(lowerTextures, R.drawable.building_lower0, 0);
		loadGLTexture(lowerTextures, R.drawable.building_lower1, 1);
		loadGLTexture(lowerTextures, R.drawable.building_lower2, 2);
		loadGLTexture(lowerTextures, R.drawable.building_lower3, 3);
		loadGLTexture(lowerTextures, R.drawable.building_lower4, 4);
		loadGLTexture(lowerTextures, R.drawable.building_lower5, 5);
		// These models are built with the gl field, so the surface must already be set.
		roadDrawModel = new DrawModel(gl);
		buildingDM = new BuildingDM(gl);
		roadModel = new RoadModel();
		roads = new ArrayList<Road>();
		// A zero x makes a road that runs along the x axis at z (here z = 1, texture 0); a zero z
		// makes one that runs along z, as Road(5, 0, …) at x = 5 does.
		roads.add(new Road(0, 1, 0.2f, 0));
		roads.add(new Road(5, 0, 0.3f, 2));
		roads.add(new Road(-3, 0, 0.1f, 0));
		roads.add(new Road(0, 8, 0.2f, 2));
		roads.add(new Road(0, -7, 0.2f, 1));
		int i = 0;
		// 70 attempts, not 70 buildings: createBuilding drops any spot that is near a road or
		// another building, so the roads must exist first.
		for (i = 0; i < 70; i++) {
			createBuilding();
		}
		// Setting tall to the target height makes the first buildings appear fully grown instead
		// of rising from the ground.
		for (i = 0; i < buildings.size(); i++) {
			buildings.get(i).tall = buildings.get(i).y;
		}

		// Same logic as onSharedPreferenceChanged, which onSurfaceCreated also calls after init.
		int index = getValue("enablemouse", 0);
		if (index == 0) {
			enableMouse = true;
		} else {
			enableMouse = false;
			autoCamera = true;
		}
		enableGreen = getValue("enablegreen", true);
		rainbow = new Rainbow();
		sky = new Sky();
		helicopters = new Helicopters();
		light = new Light();
	}

	private void createBuilding() {
		// Uniform in [-cityWidth/2, cityWidth/2); the Building is made first because its random
		// scale, which depends on its tier, is needed for the spacing test.
		float x = (float) (Math.random() * cityWidth - cityWidth / 2);
		float z = (float) (Math.random() * cityHeight - cityHeight / 2);
		Building building = new Building(x, z);
		if (!soNear(x, z, building.scale) && !onRoad(x, z)) {
			buildings.add(building);
		}

	}

	/**
	 * Measures only across a road: a road with a nonzero posX runs along z, so the test uses x -
	 * posX, and otherwise it uses z - posZ. A squared distance below 1.2 means closer than about
	 * 1.095; for example x = 5.8 beside the road at x = 5 gives 0.64, so the spot is rejected.
	 */
	private boolean onRoad(float x, float z) {
		if (roads.size() >= 1) {
			float dis = 0;
			for (int i = 0; i < roads.size(); i++) {
				if (roads.get(i).posX != 0) {
					dis = x - roads.get(i).posX;
				} else {
					dis = z - roads.get(i).posZ;
				}
				dis = dis * dis;
				if (dis < 1.2f) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Treats each scale as a radius: a spot is too near when the squared centre distance is below
	 * the squared sum of the scales. Example: a building at (0,0) with scale 0.4 and a new one at
	 * (0.5,0.3) with scale 0.3 give 0.34 < 0.49, so it is rejected. With fewer than two buildings,
	 * any spot passes.
	 */
	private boolean soNear(float x, float z, float scale) {
		float dis = 0;
		float _dis = 0;
		if (buildings.size() >= 2) {
			for (int i = 0; i < buildings.size(); i++) {
				dis = buildings.get(i).x - x;
				dis = dis * dis;
				dis += (buildings.get(i).z - z) * (buildings.get(i).z - z);
				_dis = (buildings.get(i).scale + scale)
						* (buildings.get(i).scale + scale);
				if (dis < _dis) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Each new surface comes with a new GL context. The stored gl must be set before init(),
		// because loadGLTexture and every nested object's constructor draw through this field.
		this.gl = gl;
		gl.glDisable(GL10.GL_DITHER); // Disables dithering 有效率處理，使用一個很少使用的
		gl.glEnable(GL10.GL_TEXTURE_2D);// Enables texture mapping 啓用紋理 一個二維的位圖的圖案
		gl.glShadeModel(GL10.GL_SMOOTH); // Enables smooth shading 啓用陰影平滑
		gl.glClearColor(0, 0, 0, 0.5f);// black background 設置清屏色為黑色，即用黑色更新屏幕
		gl.glClearDepthf(1.0f); // Depth buffer setup 設置清除深度緩的深度值為遠
		gl.glEnable(GL10.GL_DEPTH_TEST); // Enables depth testing 啓用深度緩
		gl.glDepthFunc(GL10.GL_LEQUAL);// The type of depth testing to do 定義接受像素的條件
		// Really nice perspective calculations 該提示告訴底層OPENGL執行透視矯正的精度
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		if (first) {
			// The first flag keeps the city from being built again when the surface is recreated;
			// the new context then only loads the same textures again.
			first = false;
			init();
			onSharedPreferenceChanged(preferences, null);
		} else {
			// The list is swapped out first because loadGLTexture appends to loadedTextures, so
			// reloading while iterating the same list would throw. The new texture names go into
			// the same arrays, so every object holding those arrays sees them.
			ArrayList<Object[]> loaded = loadedTextures;
			loadedTextures = new ArrayList<Object[]>();
			for (Object[] texture : loaded)
				loadGLTexture((int[]) texture[0], (Integer) texture[1], (Integer) texture[2]);
		}
		// Once the count has reached buildingNum, all buildings are removed here; onDrawFrame then
		// fills the city again ten attempts at a time.
		if (buildings.size() < buildingNum) {
		} else {
			while (buildings.size() > 0) {
				buildings.remove(0);
			}
			return;
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (height == 0) {
			height = 1;// 將高設為最小為一以便不發生意外
		}

		gl.glViewport(0, 0, width, height);// 重定義可視區域長寬
		gl.glMatrixMode(GL10.GL_PROJECTION);// 設置為投影矩陣模式
		gl.glLoadIdentity();// 重置投影矩陣

		// A 45° field of view with the aspect taken from the viewport; the height check above
		// keeps this division away from zero.
		GLU.gluPerspective(gl, 45, (float) width / (float) height, 0.1f, 500f);// 設置投影視景體參數

		gl.glMatrixMode(GL10.GL_MODELVIEW);// 選擇模型觀察矩陣
		gl.glLoadIdentity();// 重置模型觀察矩陣
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);// 清除螢幕與深度緩衝區
		// 紋理顏色直接取代像素顏色
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);

		// The sky, rainbow and helicopters are drawn only in manual mode; in automatic mode the
		// frame just advances the orbit angles.
		if (autoCamera) {
			camera.cameraMove();
		} else {
			sky.draw();
			if (enableGreen)
				rainbow.draw();
			helicopters.fling();
		}

		// Called on every frame, but X and Z move only while a tap-started move is running.
		camera.goAhead();
		baseBuilding.drawBase();

		for (int i = 0; i < roads.size(); i++) {
			roads.get(i).draw();
		}
		for (int i = 0; i < buildings.size(); i++) {
			buildings.get(i).draw();
		}

		if (interval > 100) {
			interval = 0;
			// The check uses <=, so at 160 buildings up to ten more can be added, which allows up
			// to 170.
			if (buildings.size() <= buildingNum) {
				for (int i = 0; i < 10; i++) {
					createBuilding();
				}
			}
		}
		interval++;
		// The timeout counts only in manual mode; touchEvent and goAhead reset it to 0.
		if (!autoCamera)
			autoCameraInterval++;
		if (autoCameraInterval > 90) {
			autoCamera = true;
		}
	}

	/**
	 * Each world object calls this right after glLoadIdentity. In automatic mode it translates
	 * first and then rotates, which turns the world about its origin as seen from 30 back and 2
	 * up, giving an orbit. In manual mode it rotates first and then translates, so the view turns
	 * about the camera's own spot. Swapping the order swaps these two behaviours.
	 */
	private void doTranslate() {
		if (autoCamera) {
			gl.glTranslatef(0, autoHigh, 0);
			gl.glTranslatef(0, 0, autoZoom);

			gl.glRotatef(autoAngleX, 1, 0, 0);
			gl.glRotatef(autoAngleY, 0, 1, 0);
		} else {
			gl.glRotatef(angleX, 1, 0, 0);
			gl.glRotatef(angleY, 0, 1, 0);

			gl.glTranslatef(0, high, 0);
			gl.glTranslatef(0, 0, zoom);
			gl.glTranslatef(X, 0, Z);
		}

	}

	/**
	 * 觸控事件的發生, 進行螢幕滑觸,記錄x、y 軸座標變化以 控制3D 的旋轉.
	 */
	public void touchEvent(MotionEvent event) {
		// The detector gets every event even when touch is off; the tap handlers check enableMouse
		// themselves.
		mGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN && enableMouse) {
			camera.setStartPosition(event.getX(), screenHeight - event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && enableMouse) {
			camera.moveCamera(event.getX(), screenHeight - event.getY());
		}

		// Any touch event while touch is on switches to manual mode and restarts the 90-frame
		// timeout.
		if (enableMouse) {
			autoCameraInterval = 0;
			autoCamera = false;
		}

	}

	/*
	 * 載入圖檔並且設定其屬性為紋理貼圖 textures: 紋理物件陣列 res: 圖檔資源 texIndex: 要設定給哪個紋理物件
	 */
	public void loadGLTexture(int[] textures, int res, int texIndex) {
		// The call is recorded before loading so that onSurfaceCreated can repeat it in a new GL
		// context; it needs gl to be set already.
		loadedTextures.add(new Object[] { textures, res, texIndex });
		// loading texture
		InputStream is = context.getResources().openRawResource(res);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			// The stream is closed even if decoding throws; an error on close is ignored.
			try {
				is.close();
			} catch (IOException e) {
			}
		}

		// 產生紋理物件
		gl.glGenTextures(1, textures, texIndex);
		// 建立紋理
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[texIndex]);
		// 設置紋理參數
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);

		// 讀取點陣圖物件，設定內容到紋理中
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// GLUtils.texImage2D has uploaded the pixels, so the Bitmap's memory can be released.
		bitmap.recycle();
	}

	/**
	 * A double tap starts an 80-step move forward and a single tap a 10-step move; at 0.08 per
	 * step that is 6.4 or 0.8 units.
	 */
	private class FlingGestureDetector extends
			GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (enableMouse)
				camera.goAheadFar();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (enableMouse)
				camera.goAheadNear();
			return super.onSingleTapUp(e);
		}
	}

	public static void savePre(String name, int value) {
		// commit writes at once, and the change reaches onSharedPreferenceChanged on the
		// registered renderer.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static void savePre(String name, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	public static void savePre(String name, Boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}

	public static int getValue(String name, int defaultValue) {
		return preferences.getInt(name, defaultValue);
	}

	public static String getValue(String name, String defaultValue) {
		return preferences.getString(name, defaultValue);
	}

	public static Boolean getValue(String name, Boolean defaultValue) {
		return preferences.getBoolean(name, defaultValue);
	}

	class RoadModel {
		private ArrayList<Float> arrayList;
		private float scale;

		public RoadModel() {
			scale = 0.5f;
			arrayList = new ArrayList<Float>();
			// floor(50 / 0.5) = 100 tiles, centred 2 × scale apart: -49.5, -48.5, … 49.5.
			int segsNum = (int) (Math.floor(worldWidth / scale));
			float _x;
			for (int i = 0; i < segsNum; i++) {
				_x = -worldWidth + i * scale * 2 + scale;
				arrayList.add(_x);
			}
		}

		private void draw(int index, float posX, float posZ, float rot,
				float roadHigh) {
			// posX == 0 marks a road along x, which steps x over the tile centres at a fixed z;
			// the other branch steps z at a fixed x. Each tile repeats the load, camera and
			// transform steps.
			if (posX == 0) {
				for (int i = 0; i < arrayList.size(); i++) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, roadTextures[index]);
					gl.glLoadIdentity();
					doTranslate();
					gl.glTranslatef(arrayList.get(i), roadHigh, posZ);
					gl.glScalef(scale, 0.01f, scale);
					gl.glRotatef(rot, 0, 1, 0);
					roadDrawModel.draw(gl);
				}
			} else if (posZ == 0) {
				for (int i = 0; i < arrayList.size(); i++) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, roadTextures[index]);
					gl.glLoadIdentity();
					doTranslate();
					gl.glTranslatef(posX, roadHigh, arrayList.get(i));
					gl.glScalef(scale, 0.01f, scale);
					gl.glRotatef(rot, 0, 1, 0);
					roadDrawModel.draw(gl);
				}
			}

		}

	}

	/**
	 * Tiers follow the random target height y in [0, 3): ≥2 is high, [1.2, 2) medium, [0.5, 1.2)
	 * low, and below 0.5 "lower" with a fixed height of 0.5. Example: y = 1.5 is medium with a
	 * scale in [0.25, 0.37).
	 */
	class Building {
		private float x;
		private float y;
		private float z;
		private float scale;
		private String type = "High";
		private int[] textures;
		private int index;
		private boolean grow;
		private boolean stop;
		private float tall;

		public Building(float posX, float posZ) {
			grow = true;
			stop = false;
			x = posX;
			z = posZ;
			tall = 0;
			createParas();
		}

		private void createParas() {
			y = (float) (Math.random() * 3);
			if (y >= 2) {
				textures = highTextures;
				scale = (float) (Math.random() * 0.12f + 0.38f);
			} else if (y >= 1.2f && y < 2) {
				textures = mediumTextures;
				scale = (float) (Math.random() * 0.12f + 0.25);
				type = "Medium";
			} else if (y >= 0.5 && y < 1.2f) {
				textures = lowTextures;
				scale = (float) (Math.random() * 0.12f + 0.2f);
				type = "Low";
			} else if (y < 0.5) {
				y = lowerHigh;
				textures = lowerTextures;
				scale = lowerScale;
				type = "Lower";
			}
			index = (int) (Math.random() * textures.length);
		}

		/**
		 * Leaves every field unset; it is only used for baseBuilding, which calls drawBase alone.
		 */
		public Building() {

		}

		/**
		 * While grow is true, tall rises 0.03 per frame until it reaches y, which can overshoot by
		 * under 0.03; y = 2.4 takes 80 frames. After reBuild clears grow, the building shrinks to
		 * zero, then createParas picks a new tier and texture and it grows again in the same
		 * place.
		 */
		private void grow() {
			if (grow) {
				if (tall < y) {
					tall += 0.03f;
				} else {
					stop = true;
				}
			} else {
				if (tall <= 0.0f) {
					grow = true;
					createParas();
				} else {
					tall -= 0.03f;
				}
			}
		}

		private void drawBase() {
			if (enableGreen) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gridTextures[0]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, gridTextures[1]);
			}
			gl.glLoadIdentity();
			doTranslate();
			gl.glTranslatef(0, 0, 0);
			// The ground is worldWidth across in both x and z and thin in y.
			gl.glScalef(worldWidth, 0.1f, worldWidth);
			buildingDM.draw(gl);
		}

		private void draw() {
			grow();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[index]);
			gl.glLoadIdentity();
			doTranslate();
			// Both the lift and the height scale use tall, so position and height follow the
			// growth together.
			gl.glTranslatef(x, tall, z);
			gl.glScalef(scale, tall, scale);
			buildingDM.draw(gl);
		}

		public void reBuild() {
			this.grow = false;
			this.stop = false;
		}

	}

	class Road {
		private float posX;
		private float posZ;
		private int index;
		private float roadHigh;
		private float rot;
		private Cars cars;

		public Road(float x, float z, float roadHigh, int index) {
			this.roadHigh = roadHigh;
			this.index = index;
			// Each road gets its own Cars, so the 20 cars of one road never move onto another.
			if (x == 0) {
				rot = 0;
				posZ = z;
				posX = 0;
			} else if (z == 0) {
				rot = 90;
				posZ = 0;
				posX = x;
			}
			cars = new Cars();
		}

		private void draw() {
			roadModel.draw(index, posX, posZ, rot, roadHigh);
			cars.draw(roadHigh, posX, posZ, rot);
		}
	}

	class Cars {
		private ArrayList<Car> cars;

		public Cars() {
			cars = new ArrayList<Car>();
			float _x = 0;
			// 60 / 10 = 6 units per slot; car i sits at a random point in the first 80% of slot i,
			// so for i = 0 the range is [-28.8, -24). This gives 10 cars in each direction, spread
			// across [-30, 30).
			float slotLength = cityWidth * 2 / 10;
			for (int i = 0; i < 10; i++) {
				_x = (float) (Math.random() * slotLength * 0.8f) + (i + 0.2f)
						* slotLength - cityWidth;
				cars.add(new Car(_x, true));

			}
			for (int i = 0; i < 10; i++) {
				_x = (float) (Math.random() * slotLength * 0.8f) + (i + 0.2f)
						* slotLength - cityWidth;
				cars.add(new Car(_x, false));
			}
		}

		private void draw(float roadHigh, float _x, float _z, float rot) {
			for (int i = 0; i < cars.size(); i++) {
				cars.get(i).draw(roadHigh, _x, _z, rot);
			}
		}

		class Car {
			private float x;
			private boolean rightSide;
			private int index = (int) Math.floor(Math.random()
					* carTextures.length);

			public Car(float x, boolean rightSide) {
				this.x = x;
				this.rightSide = rightSide;
			}

			private void draw(float roadHigh, float _x, float _z, float rot) {
				drive();
				gl.glBlendFunc(GL10.GL_SRC_ALPHA,
						GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glEnable(GL10.GL_BLEND);
				gl.glEnable(GL10.GL_DEPTH_TEST);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, carTextures[index]);
				gl.glLoadIdentity();
				doTranslate();
				// Roads along z (rot 90) put the two directions 0.3 to either side in x and face
				// them 0 or 180 degrees apart; roads along x offset them in z instead. A y scale
				// of 0 flattens the model into a decal.
				if (rot == 90) {
					if (rightSide == true) {
						gl.glTranslatef(_x - 0.3f, roadHigh + 0.05f, x
								+ _z);
						gl.glRotatef(rot - 90, 0, 1, 0);
					} else {
						gl.glTranslatef(_x + 0.3f, roadHigh + 0.05f, x
								+ _z);
						gl.glRotatef(rot + 90, 0, 1, 0);
					}
					gl.glScalef(0.3f, 0f, 0.6f);
				} else if (rot == 0) {
					if (rightSide == true) {
						gl.glTranslatef(x + _x, roadHigh + 0.05f, _z + 0.3f);
						// Here the scale is applied after the turn, so the 0.6 length lies along
						// x, the road's direction.
						gl.glScalef(0.6f, 0f, 0.3f);
						gl.glRotatef(rot + 90, 0, 1, 0);
					} else {
						gl.glTranslatef(x + _x, roadHigh + 0.05f, _z - 0.3f);
						gl.glScalef(0.6f, 0f, 0.3f);
						gl.glRotatef(270 + rot, 0, 1, 0);
					}
				}
				carModel.draw(gl);
			}

			/**
			 * Cars move 0.02 per frame, so crossing the 60-unit span takes 3000 frames, and then
			 * they wrap to the opposite end.
			 */
			private void drive() {
				if (rightSide == true) {
					x += 0.02f;
					if (x > cityWidth) {
						x = -cityWidth;
					}
				} else {
					x -= 0.02f;
					if (x < -cityWidth) {
						x = cityWidth;
					}
				}
			}
		}

	}

	class Sky {
		private int[] texture = new int[2];

		public Sky() {
			loadGLTexture(texture, R.drawable.sky, 0);
			loadGLTexture(texture, R.drawable.night, 1);
		}

		/**
		 * The sky uses the flat car model turned upright, placed at z = -49 and scaled 15. It
		 * skips doTranslate, so it stays in front of the view and only tilts by a tenth of angleX.
		 */
		private void draw() {
			if (enableGreen) {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			} else {
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[1]);
			}
			gl.glLoadIdentity();
			gl.glRotatef(angleX / 10, 1, 0, 0);
			gl.glTranslatef(0, 5f, -49);
			gl.glRotatef(90, 1, 0, 0);
			gl.glScalef(15f, 1f, 15f);
			carModel.draw(gl);

		}
	}

	class Light {
		private int[] texture = new int[1];

		public Light() {
		}

		private void draw() {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			gl.glLoadIdentity();
			gl.glRotatef(angleX / 10, 1, 0, 0);
			gl.glTranslatef(0, 0f, -46);
			gl.glScalef(20f, 1, 20f);
			gl.glColor4f(1, 0, 0, 1);
			carModel.draw(gl);
		}
	}

	class Rainbow {
		private float x;
		private float y;
		private float z;
		private int[] texture = new int[1];

		public Rainbow() {
			loadGLTexture(texture, R.drawable.rainbow, 0);
		}

		/**
		 * GL_ONE blending adds the rainbow's colour on top of what is behind it. Depth testing is
		 * off so that it always shows, and both states are restored afterward for the objects
		 * drawn later. The scales work out to 50 - 30 = 20 and 30 - 20 = 10.
		 */
		private void draw() {
			gl.glEnable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
			gl.glLoadIdentity();
			gl.glRotatef(angleX, 1, 0, 0);
			gl.glTranslatef(0, 0, -45);
			gl.glRotatef(90, 1, 0, 0);
			gl.glScalef(worldWidth - cityWidth, 1f, cityWidth - 20);
			carModel.draw(gl);

			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glDisable(GL10.GL_BLEND);
		}
	}

	class Helicopters {
		private int[] textures = new int[3];
		private ArrayList<Helicopter> helicopters;

		public Helicopters() {
			loadGLTexture(textures, R.drawable.helicopter0, 0);
			loadGLTexture(textures, R.drawable.helicopter1, 1);
			loadGLTexture(textures, R.drawable.helicopter2, 2);
			helicopters = new ArrayList<Helicopters.Helicopter>();
			for (int i = 0; i < 5; i++) {
				helicopters.add(new Helicopter());
			}
		}

		/**
		 * Respawns every helicopter at once, as when the touch setting changes.
		 */
		public void setFly() {
			for (int i = 0; i < helicopters.size(); i++) {
				helicopters.get(i).setFly();
			}
			
		}

		/**
		 * Moves and draws all five helicopters; it is called only in manual mode.
		 */
		private void fling() {
			for (int i = 0; i < helicopters.size(); i++) {
				helicopters.get(i).draw();
			}
		}

		class Helicopter {
			private float x;
			private float y;
			private float z;
			private int index;

			public Helicopter() {
				setFly();
			}

			public void setFly() {
				// Spawn ranges are x in (-20,-10], y in [4,7) and z in (-40,-20]. At 0.1 per
				// frame, a helicopter respawns after about 200–300 frames.
				x = (float) (-Math.random() * 10 - 10);
				y = (float) (Math.random() * 3 + 4);
				z = (float) (-Math.random() * 20 - 20);
				index = (int) (Math.random() * textures.length);
			}

			private void fling() {
				x += 0.1f;
				if (x > 10) {
					setFly();
				}

			}

			/**
			 * Blending is on and depth testing off while the helicopter is drawn, and depth
			 * testing is turned back on for the geometry that follows.
			 */
			private void draw() {
				fling();
				gl.glEnable(GL10.GL_BLEND);
				gl.glDisable(GL10.GL_DEPTH_TEST);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[index]);
				gl.glLoadIdentity();
				gl.glRotatef(angleX, 1, 0, 0);
				gl.glTranslatef(x, y, z);
				gl.glRotatef(90, 1, 0, 0);
				gl.glScalef(1, 0f, 0.5f);
				carModel.draw(gl);

				gl.glEnable(GL10.GL_DEPTH_TEST);
				gl.glDisable(GL10.GL_BLEND);
			}
		}
	}

	class Camera {
		private float oldX;
		private float oldY;

		public Camera() {
			goAheadInterval = 0;
		}

		public void goAheadNear() {
			goAhead = true;
			steps = 10;
			goAheadInterval = 0;
		}

		public void goAheadFar() {
			goAhead = true;
			steps = 80;
			goAheadInterval = 0;
		}

		/**
		 * The heading is angleY + 90 degrees turned into radians, with 0.08 per step. With angleY
		 * = 0, addZ = sin 90° × 0.08 = 0.08 and addX = 0. A step that would leave [-15, 25] on
		 * either axis sends the camera back to (0, 0) instead.
		 */
		public void goAhead() {
			if (goAhead) {
				if (goAheadInterval < steps) {
					goAheadInterval++;
					float addZ = (float) (Math.sin((angleY + 90)
							/ (180 / Math.PI)) * 0.08f);
					float addX = (float) (Math.cos((angleY + 90)
							/ (180 / Math.PI)) * 0.08f);
					if (Z + addZ >= -(cityWidth) / 2
							&& Z + addZ <= cityWidth / 2 + 10
							&& X + addX >= -(cityWidth) / 2
							&& X + addX <= cityWidth / 2 + 10) {
						Z += addZ;
						X += addX;
					} else {
						Z = 0;
						X = 0;
					}
					// Keeps manual mode alive while moving, so a long move does not time out into
					// the automatic camera.
					autoCameraInterval = 0;
				} else {
					goAhead = false;
					goAheadInterval = 0;
				}
			}
		}

		/**
		 * autoAngleX swings within [5, 85] degrees and autoAngleY within [-180, 180]; at 0.003 per
		 * frame, one full cycle takes about 2094 frames.
		 */
		public void cameraMove() {
			_angleX += 0.003f;
			_angleY += 0.003f;
			autoAngleX = (float) Math.sin(_angleX) * 40 + 45;
			autoAngleY = (float) Math.cos(_angleY) * 180;
		}

		private void setStartPosition(float x, float y) {
			oldX = x;
			oldY = y;
		}

		/**
		 * A 10-pixel horizontal drag turns 1 degree and a 30-pixel vertical drag tilts 1 degree.
		 * Because y is flipped, dragging upward lowers angleX. Saving the point makes the next
		 * move measure from here.
		 */
		private void moveCamera(float moveX, float moveY) {
			angleY += (moveX - oldX) / 10;
			angleX -= (moveY - oldY) / 30;
			if (angleX < -60) {
				angleX = -60;
			}
			if (angleX > 30) {
				angleX = 30;
			}
			oldX = moveX;
			oldY = moveY;
		}

	}
}
