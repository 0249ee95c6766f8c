package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * The banner at the end of a ride, stage clear or failed. It shows for SHOW_TIME seconds and then
 * ends by itself; the player opens the result once it has ended.
 */
public class CCChar_LevelOver
{
	public static final int		SPRITE_CLEAR	= 706;
	public static final int		SPRITE_FAIL		= 707;
	public static final float	SHOW_TIME		= 1.5f;

	public boolean				active;
	public boolean				cleared;
	public float				time;

	public void initDefault()
	{
		active = false;
		time = 0;
	}

	public void start(boolean cleared)
	{
		this.cleared = cleared;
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
			Gbd.canvas.writeSprite(cleared ? SPRITE_CLEAR : SPRITE_FAIL, 267, 120, 5);
	}
}
