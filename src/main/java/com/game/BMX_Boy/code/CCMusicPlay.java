/*
 * Plays one of two music tracks on channel 0 and remembers which one is playing, so a repeat
 * request for the same track doesn't restart it.
 */
package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

public class CCMusicPlay {
	public static final String[] musicFiles;
	public static int currentMusic;
	
	static {
		musicFiles = new String[] { "audio/m_menu.mp3",
				"audio/m_game.mp3" };
		CCMusicPlay.currentMusic = -1;
	}
	
	/**
	 * Track 1 plays at 0.85 volume and the other track at full volume.
	 */
	public static final void playMusic(final int index, final boolean loop) {
		if (index != CCMusicPlay.currentMusic) {
			CCMusicPlay.currentMusic = index;
			Gbd.audio.stopMusic(0);
			Gbd.audio.playMusic(0, CCMusicPlay.musicFiles[index], loop);
			if (index == 1) {
				Gbd.audio.setMusicVolume(0, 0.85f);
			} else {
				Gbd.audio.setMusicVolume(0, 1.0f);
			}
		}
	}
	
	/**
	 * Resetting to -1 lets the next playMusic call start any track, including the last one.
	 */
	public static final void stopMusic() {
		Gbd.audio.stopMusic(0);
		CCMusicPlay.currentMusic = -1;
	}
}
