package com.rabbit.gbd.utils;

import android.os.SystemClock;

/** Stand-in for the engine's frame timer: seconds since the previous call, 0 on the first. */
public class CCTimer {
	private static long lastMillis = -1;

	public static float getDeltaTime() {
		long now = SystemClock.uptimeMillis();
		float delta = (lastMillis < 0 || now < lastMillis) ? 0 : (now - lastMillis) / 1000.0f;
		lastMillis = now;
		return delta;
	}
}
