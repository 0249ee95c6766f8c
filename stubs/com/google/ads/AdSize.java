package com.google.ads;

/** Stand-in for the ad library's banner size: the standard banner is 50 px high. */
public class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	private final int height;

	public AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
