package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * A HUD pop-up for a jump or trick: its sprite rises from above the rider for SHOW_TIME seconds,
 * then the pop-up ends and CCGameInf scores it.
 */
public class CCChar_Jump
{
	public static final float	SHOW_TIME	= 0.8f;
	public static final float	RISE_SPEED	= 60.0f;

	public final CCStageRun		stage;
	public boolean				active;
	public int					sprite;
	public float				time;

	public CCChar_Jump(CCStageRun stage)
	{
		this.stage = stage;
	}

	public void initDefault()
	{
		active = false;
		time = 0;
	}

	public void start(int sprite)
	{
		this.sprite = sprite;
		active = true;
		time = 0;
	}

	public void update(float dt)
	{
		time += dt;
		if (time >= SHOW_TIME)
			active = false;
	}

	public void show()
	{
		CCPlayer player = stage.player;
		Gbd.canvas.writeSprite(sprite, player.tileX - stage.map.viewX, player.tileY - stage.map.viewY - 90 - RISE_SPEED * time, 5);
	}
}
