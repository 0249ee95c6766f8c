package com.game.BMX_Boy;

import android.opengl.GLSurfaceView;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.WebLauncher;

/**
 * The game's GLSurfaceView renderer. It owns CCMain, starts it once the surface exists, runs one
 * game frame per drawn frame and then ends the engine's frame.
 */
public class CCGameRenderer implements GLSurfaceView.Renderer {
	/** The store's list of the games under this package prefix. */
	public static final String MORE_GAMES_URL = "market://search?q=com.game";

	public final CCMain main = new CCMain();

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// A surface made again after the context was lost goes on with the running game.
		if (main.currentScene == null)
			main.init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Gbd.graphics.setSurfaceSize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		main.onDrawFrame();
		Gbd.canvas.endFrame(main.deltaTime);
	}

	public static void moreGames() {
		WebLauncher.openUrl(Gbd.app, MORE_GAMES_URL);
	}

	/** The game's own store page. */
	public static void rate() {
		WebLauncher.openUrl(Gbd.app, "market://details?id=" + Gbd.app.getPackageName());
	}

	public static void showInterstialAdInGame() {
		FyAdControler.showInterstitial();
	}
}
