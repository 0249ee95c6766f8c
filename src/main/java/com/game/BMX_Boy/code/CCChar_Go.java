package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * The GO banner at the start of a ride. It ends by itself; the player ignores touches while it is
 * active.
 */
public class CCChar_Go extends CCChar_Banner
{
	public static final int	SPRITE	= 704;

	public CCChar_Go()
	{
		super(1.0f);
	}

	/** At the start of a level. */
	public void play()
	{
		begin();
	}

	/** After a respawn. */
	public void restart()
	{
		begin();
	}

	public void show()
	{
		if (active)
			Gbd.canvas.writeSprite(SPRITE, 267, 120, 5);
	}
}
