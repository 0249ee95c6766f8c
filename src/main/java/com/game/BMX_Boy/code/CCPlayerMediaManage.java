/*
 * Drives the rider's sounds over two audio channels. Channel 0 carries the jingle and the rail and
 * ride loops, and channel 1 carries the one-shot jump and landing effects. currentSound records
 * what was last started on channel 0, so the loop methods can be called every frame yet start
 * their loop only once. setSoundRate changes the rate only while the ride loop is current.
 */
package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

public class CCPlayerMediaManage
{
	/**
	 * Id last started on channel 0, or -1 once stopped; the loop methods compare against it.
	 */
	public int			currentSound;
	/** rateTimer counts the riding time since the ride loop's rate last changed. */
	public float		soundRate, rateTimer;

	/**
	 * 停止当前音效
	 */
	public final void stopCurrentSound()
	{
		Gbd.audio.stopSound(0);
		currentSound = -1;
	}

	/**
	 * 播放音效
	 */
	public final void playJingle()
	{
		currentSound = 6;
		Gbd.audio.playSound(0, 6);
	}

	/**
	 * 播放音效
	 */
	public final void playRailLanding()
	{
		Gbd.audio.playSound(1, 2);
	}

	/**
	 * 播放音效
	 */
	public final void playLanding()
	{
		Gbd.audio.playSound(1, 3);
	}

	/**
	 * 停止当前音效并播放音效
	 */
	public final void stopAndPlayJump()
	{
		stopCurrentSound();

		Gbd.audio.playSound(1, 1);
	}

	/**
	 * 播放循环音效
	 */
	public final void playRailLoop()
	{
		if (currentSound != 0)
		{
			Gbd.audio.playSound(0, 0, true, 1.0f, 1.0f);
			currentSound = 0;
		}
	}

	/**
	 * 播放循环音效
	 */
	public final void playRideLoop()
	{
		if (currentSound != 4)
		{
			Gbd.audio.playSound(0, 4, true, 1.0f, 2.0f);
			currentSound = 4;

			soundRate = 1.0f;
			rateTimer = 1.0f;
		}
	}

	/**
	 * 重置数据
	 */
	public void initDefault()
	{
		for (int i = 0; i < 2; i++)
			Gbd.audio.stopSound(i);

		soundRate = 1.0f;
		rateTimer = 1.0f;
		currentSound = -1;
	}

	/**
	 * 改变音效播放速度
	 */
	public final void setSoundRate(float rate)
	{
		// Repeated calls with an unchanged rate do nothing, so rateTimer is reset only by a real
		// change of rate.
		if ((currentSound == 4) && (soundRate != rate))
		{
			Gbd.audio.setSoundRate(0, rate);
			soundRate = rate;
			rateTimer = 0.0f;
		}
	}

	/**
	 * 停止所有音乐音效
	 */
	public final void stopAll()
	{
		// stopCurrentSound already stops channel 0 and clears currentSound; channel 1 is then
		// stopped as well.
		stopCurrentSound();
		Gbd.audio.stopSound(0);
		Gbd.audio.stopSound(1);
	}

	public final void reserved()
	{
	}
}
