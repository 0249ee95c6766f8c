package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/** The checkpoint banner. It shows for SHOW_TIME seconds after the rider passes a checkpoint. */
public class CCChar_CheckPoint
{
	public static final int		SPRITE		= 705;
	public static final float	SHOW_TIME	= 1.0f;

	public boolean				active;
	public float				time;

	public void initDefault()
	{
		active = false;
		time = 0;
	}

	public void play()
	{
		active = true;
		time = 0;
	}

	public void update(float dt)
	{
		if (!active)
			return;
		time += dt;
		if (time >= SHOW_TIME)
			active = false;
	}

	public void show()
	{
		if (active)
			Gbd.canvas.writeSprite(SPRITE, 267, 90, 5);
	}
}
