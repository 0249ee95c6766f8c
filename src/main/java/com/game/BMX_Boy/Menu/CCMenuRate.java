/*
 * Asks the player to rate the game, with rate, later and no buttons. A caller checks
 * shouldShowRate(), which needs 15 or more passes summed over three worlds plus enough play time
 * counted by the static updateTime(). Then open() lays out the buttons, update() handles one touch
 * or back-key choice and hides the prompt, and show() draws it. Rate and no mark the prompt as
 * answered and save; later only blocks it on this instance.
 */
package com.game.BMX_Boy.Menu;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.CCGameRenderer;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCRecord;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;

public class CCMenuRate
{
	private static final int SPR_TITLE_BACKGROUND = 606;
	private static final int SPR_BUTTON_RATE = 667;
	private static final int SPR_BUTTON_LATER = 668;
	private static final int SPR_BUTTON_NO = 669;
	private static final int SPR_TEXT_TITLE = 665;
	private static final int SPR_TEXT_GREEN_LINE = 664;
	private static final int SPR_TEXT_NOTICE = 666;

	public final CCStageRun stage;
	
	public	boolean visible;
	public	boolean remindLater;
	
	public final CCButton buttons[] = new CCButton[3];
	public int bannerOffset;
	/**
	 * Static, so play time is shared by every instance and kept between them, but each constructor
	 * resets it to 0.
	 */
	public		static float	elapsedTime;

	public CCMenuRate(CCStageRun stage)
	{
		this.stage = stage;
		remindLater = visible = false;
		elapsedTime = 0;
		for (int i = 0; i < 3; i++)
			buttons[i] = new CCButton();
	}
	public static void updateTime(float dt)
	{
		// Time stops growing once it reaches 1200, though the last step can pass it; for example,
		// 1199.9 plus 0.5 gives 1200.4.
		if (elapsedTime < 1200.0f)
			elapsedTime += dt;
	}
	public void open()
	{
		visible = true;
		if (FyAdControler.isBannerReceived())
			bannerOffset = 0;
		else
			bannerOffset = 40;
		bannerOffset = 40;
		
		buttons[0].layer = 5;
		buttons[0].setSprites(SPR_BUTTON_RATE, SPR_BUTTON_RATE - 30, SPR_BUTTON_RATE, 0);
		buttons[0].setBounds(63, 4 + 200 + bannerOffset, 128, 40, 0, 0);
		buttons[0].pressState = 0;
		buttons[1].layer = 5;
		buttons[1].setSprites(SPR_BUTTON_LATER, SPR_BUTTON_RATE - 30, SPR_BUTTON_LATER, 0);
		buttons[1].setBounds(203, 4 + 200 + bannerOffset, 128, 40, 0, 0);
		buttons[1].pressState = 0;
		buttons[2].layer = 5;
		buttons[2].setSprites(SPR_BUTTON_NO, SPR_BUTTON_RATE - 30, SPR_BUTTON_NO, 0);
		buttons[2].setBounds(343, 4 + 200 + bannerOffset, 128, 40, 0, 0);
		buttons[2].pressState = 0;
	}
	public boolean shouldShowRate()
	{
		// Returns false once the player has answered, or chose later on this instance.
		if (CCToolKit.rateAnswered || remindLater)
			return false;
		int value = 0;
		for (int i = 0; i < 3; i++)
			value += CCStageInf.worldPassCount[i];
		// Exactly 15 passes forces elapsedTime to 600, so the prompt is due at once; with 16 or
		// more passes it is due only after 600 of accumulated time.
		if (value < 15)
			return false;
		else if (value == 15)
			elapsedTime = 600;
		return !(elapsedTime < 600);
	}
	public void update(float dt)
	{
		if (!visible)
			return;
		CCMain.keyListener.poll();
		CCMain.touchHandler.flushFrame();
		
		// Get the tap location
		int tapx, tapy, eventType;
		// Uses the same touch rules as the pause menu: a down event beats a move event, and an up
		// event in the same frame replaces both.
		if (CCMain.touchHandler.getDownId(0) != -1)
		{
			tapx = CCMain.touchHandler.getDownX(0);
			tapy = CCMain.touchHandler.getDownY(0);
			eventType = 0;
		}
		else if (CCMain.touchHandler.getMoveId(0) != -1)
		{
			tapx = CCMain.touchHandler.getMoveX(0, 0);
			tapy = CCMain.touchHandler.getMoveY(0, 0);
			eventType = 1;
		}
		else
		{
			tapx = tapy = eventType = -1;
		}
		if (CCMain.touchHandler.getUpId(0) != -1)
		{
			tapx = CCMain.touchHandler.getUpX(0);
			tapy = CCMain.touchHandler.getUpY(0);
			eventType = 2;
		}
		int tapped = -1;
		for (int i = 0; i < 3; i++)
		{
			if ((eventType == 0) || (eventType == 1))
			{
				if (buttons[i].contains(tapx, tapy, 0, 0))
					buttons[i].pressState = 1;
				else
					buttons[i].pressState = 0;
			}
			else if (eventType == 2)
			{
				if (buttons[i].contains(tapx, tapy, 0, 0))
				{
					// Make sure the touch up is over the button
					buttons[i].pressState = 0;
					tapped = i;
				}
			}
		}
		// The back key counts as later, so the prompt can come back on a new instance.
		if (CCMain.keyListener.hasKeyEvent() && (CCMain.keyListener.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK))
			tapped = 1;
		if (tapped >= 0)
			Gbd.audio.playSound(2, 1);
		// Any choice closes the prompt, while frames without a choice leave it open.
		if (tapped == -1)
			return;
		visible = false;
		switch (tapped)
		{
		case 0:
			// Rate falls through into the no branch, so both set rateAnswered and save through
			// CCRecord.SaveInf().
			CCGameRenderer.rate();
			// fall through: rating also stops further prompts
		case 2:
			CCToolKit.rateAnswered = true;
			CCRecord.SaveInf();
			break;
		case 1:
			// Only this instance's field is set and nothing is saved here.
			remindLater = true;
			break;
		}
	}

	public void show()
	{
		if (!visible)
			return;
		Gbd.canvas.writeSprite(SPR_TITLE_BACKGROUND, 117, 4 + bannerOffset, 4);
		Gbd.canvas.writeSprite(SPR_TEXT_TITLE, 132, 4 + 42 + bannerOffset, 5);
		Gbd.canvas.writeSprite(SPR_TEXT_GREEN_LINE, 339, 4 + 20 + bannerOffset, 5);
		Gbd.canvas.writeSprite(SPR_TEXT_NOTICE, 140, 4 + 106 + bannerOffset, 5);
		
		for (int i = 0; i < 3; i++)
		{
			buttons[i].show();
			if (buttons[i].pressState == 1)
				Gbd.canvas.writeSprite(buttons[i].sprites[1], buttons[i].x, buttons[i].y, buttons[i].layer);
		}
	}
}
