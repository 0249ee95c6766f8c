/*
 * Saves and loads settings and stage progress in the app file Skateboard.ini. The layout is a
 * block of 20 ints whose first is a version value, then 5 world-unlock ints, then, for each of 150
 * stages, a score int and four medal and pass flags. Loading skips the version and reads the rest
 * in the same order. When the file is absent or a read fails, defaults are set and written back,
 * so the next load finds a whole file.
 */
package com.game.BMX_Boy.code;

import android.content.Context;

import com.game.BMX_Boy.root.DataAccess;
import com.rabbit.gbd.Gbd;

import java.io.DataInputStream;
import java.io.IOException;

public class CCRecord
{
	/**
	 * 读取记录
	 */
	public static void LoadRecord()
	{
		DataAccess x = new DataAccess();

		if (x.openInput((Context) Gbd.app, "Skateboard.ini"))
		{
			try
			{
				// 跳过版本号
				x.inputStream.readInt();
				readDataV1_0(x.inputStream);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// initDefault resets stage data and continueCount; audio and other settings
				// already read keep their values.
				initDefault();
				SaveInf();
			}

			x.closeInput();
		}
		else
		{
			initDefault();
			SaveInf();
		}
	}

	/**
	 * 保存记录
	 */
	public static void SaveInf()
	{
		int[] settings = new int[20];
		// Slot 0 is the version value the loader skips; slots 7 to 19 stay 0 but keep the block at
		// 20 ints.
		settings[0] = 1;
		settings[1] = Gbd.audio.getMusicEnable() ? 1 : 0;
		settings[2] = Gbd.audio.getSoundEnable() ? 1 : 0;
		settings[3] = CCMakeEatContinue.continueCount;
		settings[4] = CCToolKit.rateAnswered ? 1 : 0;
		settings[5] = CCToolKit.lastLevel;
		settings[6] = CCToolKit.bonusUrlOpened ? 1 : 0;

		DataAccess x = new DataAccess();
		Context context = (Context) Gbd.app;

		// The record is written to a new file that replaces the old one only once it is whole, so
		// a write that fails partway leaves the last record as it was.
		if (x.openOutput(context, "Skateboard.ini.tmp"))
		{
			boolean written = false;
			try
			{
				for (int i = 0; i < 20; i++)
					x.outputStream.writeInt(settings[i]);

				for (int i = 0; i < 5; i++)
					x.outputStream.writeInt(CCStageInf.worldUnlock[i]);

				for (int i = 0; i < 150; i++)
				{
					x.outputStream.writeInt(CCStageInf.stageScore[i]);
					x.outputStream.writeBoolean(CCStageInf.stageGold[i]);
					x.outputStream.writeBoolean(CCStageInf.stageSilver[i]);
					x.outputStream.writeBoolean(CCStageInf.stageBronze[i]);
					x.outputStream.writeBoolean(CCStageInf.stagePassed[i]);
				}
				x.outputStream.flush();
				written = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			x.closeOutput();
			// The rename runs only after every value was written and flushed.
			if (written)
				context.getFileStreamPath("Skateboard.ini.tmp").renameTo(context.getFileStreamPath("Skateboard.ini"));
		}
	}

	/**
	 * 初始化默认设置
	 */
	public static final void initDefault()
	{
		CCStageInf.initDefault();
		CCMakeEatContinue.continueCount = 3;
	}

	/**
	 * 读取存档文件
	 */
	public static boolean readDataV1_0(DataInputStream in) throws IOException
	{
		int[] settings = new int[20];

		// Fills slots 1 to 19, since LoadRecord has already consumed slot 0, so the slot numbers
		// match SaveInf.
		for (int i = 0; i < 19; i++)
			settings[i + 1] = in.readInt();

		Gbd.audio.setMusicEnable(settings[1] == 1);
		Gbd.audio.setSoundEnable(settings[2] == 1);

		CCMakeEatContinue.continueCount = settings[3];
		CCMakeEatContinue.chkContinueCount();

		CCToolKit.rateAnswered = settings[4] == 1;
		CCToolKit.lastLevel = settings[5];
		CCToolKit.bonusUrlOpened = settings[6] == 1;

		for (int i = 0; i < 5; i++)
		{
			CCStageInf.worldUnlock[i] = in.readInt();

			if (CCStageInf.worldUnlock[i] < 0)
				CCStageInf.worldUnlock[i] = 0;

			// Worlds 1 and 2 are reconciled with the world before them. A locked world opens when
			// the previous value exceeds 10, and an open world forces a locked predecessor to 1.
			// Example: values 12 and 0 give world 1 the value 1.
			if ((i > 0) && (i < 3))
			{
				if ((CCStageInf.worldUnlock[i] == 0) && (CCStageInf.worldUnlock[i - 1] > 10))
					CCStageInf.worldUnlock[i] = 1;
				else if ((CCStageInf.worldUnlock[i] > 0) && (CCStageInf.worldUnlock[i - 1] <= 0))
					CCStageInf.worldUnlock[i - 1] = 1;
			}
		}

		// World 0 is always open after a load, whatever the file held.
		if (CCStageInf.worldUnlock[0] < 1)
			CCStageInf.worldUnlock[0] = 1;

		for (int i = 0; i < 150; i++)
		{
			CCStageInf.stageScore[i] = in.readInt();
			CCStageInf.stageGold[i] = in.readBoolean();
			CCStageInf.stageSilver[i] = in.readBoolean();
			CCStageInf.stageBronze[i] = in.readBoolean();
			CCStageInf.stagePassed[i] = in.readBoolean();
		}

		// Pass counts are not stored, so they are rebuilt from the loaded flags.
		CCStageInf.updatePassNum();
		return true;
	}
}
