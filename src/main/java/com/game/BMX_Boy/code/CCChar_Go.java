package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * The GO banner at the start of a ride. It shows for SHOW_TIME seconds and then ends by itself;
 * the player ignores touches while it is active.
 */
public class CCChar_Go
{
	public static final int		SPRITE		= 704;
	public static final float	SHOW_TIME	= 1.0f;

	public boolean				active;
	public float				time;

	public void initDefault()
	{
		active = false;
		time = 0;
	}

	/** At the start of a level. */
	public void play()
	{
		active = true;
		time = 0;
	}

	/** After a respawn. */
	public void restart()
	{
		play();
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
			Gbd.canvas.writeSprite(SPRITE, 267, 120, 5);
	}
}
