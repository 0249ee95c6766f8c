package com.rabbit.gbd;

import android.app.Activity;

import com.rabbit.gbd.audio.CCAudio;
import com.rabbit.gbd.graphics.CCGraphics;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

/**
 * Stand-in for the in-house engine's entry point (the engine itself is not part of this
 * repository). It holds the running Activity and the engine's canvas, audio and screen objects.
 */
public class Gbd {
	public static Activity app;
	public static CCCanvas canvas;
	public static CCAudio audio;
	public static CCGraphics graphics;

	/** Creates a fresh engine for the given Activity. */
	public static void init(Activity activity) {
		app = activity;
		canvas = new CCCanvas();
		audio = new CCAudio();
		graphics = new CCGraphics();
	}
}
