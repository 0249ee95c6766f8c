/*
 * Static progress tables for 5 worlds and 150 stages, saved and loaded by CCRecord. updatePassNum
 * rebuilds worldPassCount for the first 3 worlds from stagePassed, 30 stages each, capped by the
 * world's unlock value and by 30.
 */
package com.game.BMX_Boy.code;

public class CCStageInf
{
	/* 游戏关卡情况记录 */
	public static final int[]		worldUnlock		= new int[5];
	/**
	 * Derived by updatePassNum; CCRecord does not write it.
	 */
	public static final int[]		worldPassCount	= new int[5];

	public static final int[]		stageScore		= new int[150];
	public static final boolean[]	stageGold		= new boolean[150];
	public static final boolean[]	stageSilver		= new boolean[150];
	public static final boolean[]	stageBronze		= new boolean[150];
	public static final boolean[]	stagePassed		= new boolean[150];

	public static final void initDefault()
	{
		for (int i = 0; i < 5; i++)
		{
			worldUnlock[i] = 0;
			worldPassCount[i] = 0;
		}
		worldUnlock[0] = 1;

		for (int i = 0; i < 150; i++)
		{
			stagePassed[i] = false;
			stageScore[i] = 0;
			stageGold[i] = false;
			stageSilver[i] = false;
			stageBronze[i] = false;
		}
	}

	public static final void updatePassNum()
	{
		// index walks the stages in order, so world i covers stages 30i to 30i+29.
		int index = 0;
		for (int i = 0; i < 3; i++)
		{
			worldPassCount[i] = 0;

			for (int j = 0; j < 30; j++)
			{
				if (stagePassed[index])
					worldPassCount[i]++;
				index++;
			}

			// Example: a world with unlock value 1 and 5 passed stages counts 1.
			if (worldPassCount[i] > worldUnlock[i])
				worldPassCount[i] = worldUnlock[i];

			if (worldPassCount[i] > 30)
				worldPassCount[i] = 30;
		}
	}
}
