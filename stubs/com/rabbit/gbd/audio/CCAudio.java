package com.rabbit.gbd.audio;

/**
 * Stand-in for the engine's audio: it plays nothing, but keeps the music and sound switches, the
 * music track playing and the sound on each channel. With a switch off, nothing of that kind
 * starts, as on the device.
 */
public class CCAudio {
	public boolean musicEnable = true;
	public boolean soundEnable = true;
	/** The music file playing, or null. */
	public String music;
	public float musicVolume = 1.0f;
	public String soundConfig;
	/** The sound id on each channel, -1 for none. */
	public final int[] channels = { -1, -1, -1, -1, -1, -1, -1, -1 };
	public final float[] rates = new float[8];

	public boolean getMusicEnable() {
		return musicEnable;
	}

	public void setMusicEnable(boolean enable) {
		musicEnable = enable;
	}

	public boolean getSoundEnable() {
		return soundEnable;
	}

	public void setSoundEnable(boolean enable) {
		soundEnable = enable;
	}

	public void playMusic(int channel, String file, boolean loop) {
		if (musicEnable)
			music = file;
	}

	public void stopMusic(int channel) {
		music = null;
	}

	public void setMusicVolume(int channel, float volume) {
		musicVolume = volume;
	}

	public void loadSound(String config, int count) {
		if (soundEnable)
			soundConfig = config;
	}

	public void playSound(int channel, int id) {
		playSound(channel, id, false, 1.0f, 1.0f);
	}

	public void playSound(int channel, int id, boolean loop, float volume, float rate) {
		if (!soundEnable)
			return;
		channels[channel] = id;
		rates[channel] = rate;
	}

	public void stopSound(int channel) {
		channels[channel] = -1;
	}

	public void setSoundRate(int channel, float rate) {
		rates[channel] = rate;
	}
}
