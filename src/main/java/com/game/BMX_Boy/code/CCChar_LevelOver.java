package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * The banner at the end of a ride, stage clear or failed. It ends by itself; the player opens the
 * result once it has ended.
 */
public class CCChar_LevelOver extends CCChar_Banner
{
	public static final int	SPRITE_CLEAR	= 706;
	public static final int	SPRITE_FAIL		= 707;

	public boolean			cleared;

	public CCChar_LevelOver()
	{
		super(1.5f);
	}

	public void start(boolean cleared)
	{
		this.cleared = cleared;
		begin();
	}

	public void show()
	{
		if (active)
			Gbd.canvas.writeSprite(cleared ? SPRITE_CLEAR : SPRITE_FAIL, 267, 120, 5);
	}
}
