package com.game.BMX_Boy.code;

import com.game.BMX_Boy.Menu.CCMenuSelectWorld;
import com.game.BMX_Boy.script.CCSpecialPieceCell;
import com.rabbit.gbd.Gbd;

/**
 * Continue items. continueCount is the saved count, 3 in a new record; a failed run's result spends
 * one to go on. Each level start turns one of the stage's stars into an item, and an item picked up
 * flies from where it was to the HUD.
 */
public class CCMakeEatContinue
{
	public static final int		MAX_CONTINUES	= 99;
	public static final int		ITEM_SPRITE	= 455;
	// HUD corner the picked item flies to
	public static final int		HUD_X		= 45;
	public static final int		HUD_Y		= 8;
	public static final float	FLY_TIME	= 0.5f;

	public static int			continueCount	= 3;

	public static boolean		flying;
	public static float			flyX, flyY, startX, startY, flyTime;

	public static void chkContinueCount()
	{
		if (continueCount < 0)
			continueCount = 0;
		if (continueCount > MAX_CONTINUES)
			continueCount = MAX_CONTINUES;
	}

	/** Turns one star, picked at random, into a continue item. */
	public static void make(CCMap_SpecialPiece pieces)
	{
		if (pieces.typeThreeCount == 0)
			return;
		int pick = CCToolKit.Random(pieces.typeThreeCount);
		for (int i = 0; i < pieces.cellCount; i++)
		{
			CCSpecialPieceCell cell = pieces.cells[i];
			if (cell.pieceType == 3 && pick-- == 0)
			{
				cell.applyBoundsType4();
				return;
			}
		}
	}

	/** x, y: the picked item on screen. */
	public static void initStartFly(int x, int y)
	{
		flying = true;
		startX = flyX = x;
		startY = flyY = y;
		flyTime = 0;
	}

	public static void runFly(float dt)
	{
		if (!flying)
			return;
		flyTime += dt;
		float t = flyTime / FLY_TIME;
		if (t >= 1)
		{
			flying = false;
			return;
		}
		flyX = startX + (HUD_X - startX) * t;
		flyY = startY + (HUD_Y - startY) * t;
	}

	public static void showFly()
	{
		if (flying)
			Gbd.canvas.writeSprite(ITEM_SPRITE, flyX, flyY, 5);
	}

	public static void initFlyDefault()
	{
		flying = false;
	}

	/** The item and the count beside it. */
	public static void showNumInSelectMenu(int x, int y)
	{
		Gbd.canvas.writeSprite(ITEM_SPRITE, x, y, 5);
		CCToolKit.showNum(CCMenuSelectWorld.digitSprites, continueCount, x + 52, y + 8, 12, 2, 5, 0);
	}
}
