/*
 * Live wallpaper that renders MyRenderer continuously and may open ADActivity as a new task, both
 * on a timer and on rare touches. Each created engine gets its own CountDownAD chain on the shared
 * timerAD. Engines pass the horizontal scroll offset and context to the renderer through static
 * fields. Destroying the service cancels the timer, dropping every pending run.
 */
package com.peltavel.urbancity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class Building3d extends GLWallpaperService {

	private Timer timerAD = new Timer();
	private int ONEMINUTE = 1000 * 60;
	private int COUNTTIME = ONEMINUTE * 10;
	/**
	 * The first run fires after ten minutes; each run then reschedules itself on the same timer
	 * every 120 minutes, until its engine is destroyed.
	 */
	private class CountDownAD extends TimerTask {
		private Engine engine;

		CountDownAD(Engine engine) {
			this.engine = engine;
		}

		public void run() {
			// A destroyed engine's renderer is null.
			if(engine.renderer == null) return;
			loadAD_();
			// COUNTTIME is shared by the service, so after any first run an engine created later
			// also waits 120 minutes before its first ad.
			COUNTTIME = ONEMINUTE * 120;
			timerAD.schedule(new CountDownAD(engine), COUNTTIME);
		}
	}
	
	private void loadAD_(){
		// 0 skips the ad, so about two of three calls start ADActivity.
		int ran = new Random().nextInt(3);
		if(ran==0) return;
		
		Context cx = getBaseContext();
	    Intent i = new Intent(cx, ADActivity.class);
	    // The base context is not an activity, so Android requires a new task to start one from
	    // it.
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    cx.startActivity(i);
	}
	
	public static float xOffset;
	public static Context context;

	public Building3d() {
	}

	@Override
	public Engine onCreateEngine() {
		context = getBaseContext();
		Engine myEngine = new Engine();
		timerAD.schedule(new CountDownAD(myEngine),COUNTTIME);
		return myEngine;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timerAD.cancel();
	}

	class Engine extends GLEngine {
		MyRenderer renderer = new MyRenderer(getBaseContext());

		public Engine() {
			setRenderer(renderer);
			setRenderMode(GLWallpaperService.GLEngine.RENDERMODE_CONTINUOUSLY);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			renderer = null;
		}

		@Override
		public void onOffsetsChanged(float x, float y, float a, float b, int c, int d) {
			super.onOffsetsChanged(x, y, a, b, c, d);
			Building3d.xOffset = x;
			MyRenderer.scroll = true;
		}

		@Override
		public void onTouchEvent(MotionEvent e) {
			// One of 350 values matches, so each touch has a 1 in 350 chance to try an ad, still
			// subject to the two-in-three check.
			if(new Random().nextInt(350) == 11) loadAD_();
			renderer.touchEvent(e);
			super.onTouchEvent(e);
		}
	}
}
