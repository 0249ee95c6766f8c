package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * A HUD pop-up for a jump or trick: its sprite rises above the rider until it ends, and CCGameInf
 * then scores it.
 */
public class CCChar_Jump extends CCChar_Banner
{
	public static final float	RISE_SPEED	= 60.0f;

	public final CCStageRun		stage;
	public int					sprite;

	public CCChar_Jump(CCStageRun stage)
	{
		super(0.8f);
		this.stage = stage;
	}

	public void start(int sprite)
	{
		this.sprite = sprite;
		begin();
	}

	public void show()
	{
		CCPlayer player = stage.player;
		Gbd.canvas.writeSprite(sprite, player.tileX - stage.map.viewX, player.tileY - stage.map.viewY - 90 - RISE_SPEED * time, 5);
	}
}
