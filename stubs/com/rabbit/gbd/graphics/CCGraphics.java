package com.rabbit.gbd.graphics;

/**
 * Stand-in for the engine's screen object: it maps touch points from the surface's pixels to the
 * game's fixed 534x320 screen.
 */
public class CCGraphics {
	public static final int SCREEN_WIDTH = 534;
	public static final int SCREEN_HEIGHT = 320;

	public int surfaceWidth = SCREEN_WIDTH;
	public int surfaceHeight = SCREEN_HEIGHT;

	public void setSurfaceSize(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	public int convertToScreenX(float x) {
		return (int) (x * SCREEN_WIDTH / surfaceWidth);
	}

	public int convertToScreenY(float y) {
		return (int) (y * SCREEN_HEIGHT / surfaceHeight);
	}
}
