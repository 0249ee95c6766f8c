package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/** The checkpoint banner, shown for a second after the rider passes a checkpoint. */
public class CCChar_CheckPoint extends CCChar_Banner
{
	public static final int	SPRITE	= 705;

	public CCChar_CheckPoint()
	{
		super(1.0f);
	}

	public void play()
	{
		begin();
	}

	public void show()
	{
		if (active)
			Gbd.canvas.writeSprite(SPRITE, 267, 90, 5);
	}
}
