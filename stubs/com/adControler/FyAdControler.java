package com.adControler;

import android.os.Handler;
import android.os.Looper;

import unnamed.RewardAdListener;

/**
 * Stand-in for the ad service (banners, interstitials and rewarded videos). It shows no ads: it
 * keeps where the banner would be, never receives a banner, and has a rewarded video ready only
 * after a test's own call to setRewardReady. Showing that video tells the listener, on the main
 * thread, that it opened and then closed.
 */
public class FyAdControler {
	public static boolean started;
	/** Where the banner would be: "hidden", "top" or "rightTop". */
	public static String banner = "hidden";
	public static int interstitials;
	private static boolean rewardReady;
	private static RewardAdListener rewardListener;

	public static void start() {
		started = true;
	}

	public static void hiddenBanner() {
		banner = "hidden";
	}

	public static void showBannerTop() {
		banner = "top";
	}

	public static void showBannerRightTop() {
		banner = "rightTop";
	}

	public static boolean isBannerReceived() {
		return false;
	}

	public static void showInterstitial() {
		interstitials++;
	}

	public static void initRewardedAd(RewardAdListener listener) {
		rewardListener = listener;
	}

	/** For tests only: makes a rewarded video ready to show, or not. */
	public static void setRewardReady(boolean ready) {
		rewardReady = ready;
	}

	public static boolean isRewardReady() {
		return rewardReady;
	}

	public static void showRewardedVideoAd() {
		final RewardAdListener listener = rewardListener;
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRewardOpened();
				listener.onRewardClosed();
			}
		});
	}
}
