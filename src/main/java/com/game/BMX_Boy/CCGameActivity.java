package com.game.BMX_Boy;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rabbit.gbd.Gbd;

/**
 * The launcher Activity: it starts the engine, shows the game in a GLSurfaceView drawn by
 * CCGameRenderer, and hands touches, keys, pause and resume to CCMain.
 */
public class CCGameActivity extends Activity {
	public CCGameRenderer renderer;
	public GLSurfaceView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gbd.init(this);
		renderer = new CCGameRenderer();
		view = new GLSurfaceView(this);
		view.setRenderer(renderer);
		setContentView(view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		view.onPause();
		// Until the surface has started the game there is no scene, and no record read to save.
		if (renderer.main.currentScene != null)
			renderer.main.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.onResume();
		renderer.main.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return renderer.main.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return renderer.main.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return renderer.main.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}
}
