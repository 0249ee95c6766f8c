/*
 * Shows the in-game pause overlay with six buttons: resume, retry, menu, music toggle, sound
 * toggle and help. open() resets the state and lays out the buttons, update() reads touch and the
 * back key each frame, and show() draws the overlay. Resume, the toggles and help take effect at
 * once. Retry and menu only record a pending action and start a fade to black. The canvas then
 * calls fadeOutCompleted(), which restarts the level or switches to the menu scene.
 */
package com.game.BMX_Boy.Menu;

import android.widget.RelativeLayout;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCMusicPlay;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

public class CCMenuPause implements OnActionCompleted
{
	private static final int SPR_BUTTON_RESUME = 563;
	private static final int SPR_BUTTON_RETRY = 564;
	private static final int SPR_BUTTON_MENU = 565;
	private static final int SPR_BUTTON_MUSIC = 498;
	private static final int SPR_BUTTON_SOUND = 499;
	private static final int SPR_BUTTON_HELP = 500;

	private static final int SPR_WORD_BACK = 566;
	private static final int SPR_WORD_LEVEL = 577;
	private static final int SPR_LEVEL_FRAME = 578;
	private static final int SPR_DIGIT_0 = 567;
	/**
	 * Index n holds the sprite id for digit n, counting up from SPR_DIGIT_0; show() passes this
	 * table to CCToolKit.showNum for both numbers.
	 */
	public static final int[] digitSpriteIds = { SPR_DIGIT_0, SPR_DIGIT_0 + 1, SPR_DIGIT_0 + 2, SPR_DIGIT_0 + 3, SPR_DIGIT_0 + 4, SPR_DIGIT_0 + 5, SPR_DIGIT_0 + 6, SPR_DIGIT_0 + 7, SPR_DIGIT_0 + 8, SPR_DIGIT_0 + 9 };
	private static final int SPR_PAUSE_FRAME = 501;
	
	/**
	 * Values of pendingAction: update() only handles input while it is ACTION_NONE, so taps are
	 * ignored from the start of a fade until fadeOutCompleted() runs.
	 */
	private static final int ACTION_NONE = -1;
	private static final int ACTION_RESTART = 1;
	private static final int ACTION_MENU = 2;
	
	public final CCStageRun stage;
	
	public 	boolean visible = false;
	
	public final CCButton buttons[] = new CCButton[6];
	public int pendingAction;
	public int levelNumber;
	public int worldNumber;
	/**
	 * Set when music is switched back on; the next update() that handles input stops the music and
	 * starts track 1 looping, then clears it.
	 */
	public boolean musicChanged;
	
	public CCMenuPause(CCStageRun stage)
	{
		this.stage = stage;
		for (int i = 0; i < 6; i++)
			buttons[i] = new CCButton();
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	}
	
	public void startFadeOut()
	{
		// The listener must be registered before the fade starts so that fadeOutCompleted() is
		// called on this menu; the fade lasts 0.3.
		Gbd.canvas.setCompletionListener(this);
		Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
	}
	public void update(float dt)
	{
		// Input is handled only while the overlay is open and no retry or menu fade is under way.
		if (visible && pendingAction == ACTION_NONE)
		{
			if (musicChanged)
			{
				musicChanged = false;
				CCMusicPlay.stopMusic();
				CCMusicPlay.playMusic(1, true);
			}
			
			CCMain.keyListener.poll();
			CCMain.touchHandler.flushFrame();
			
			// Get the tap location
			int tapx, tapy, eventType;
			// A down event takes priority over a move event, and an up event in the same frame
			// replaces either one; eventType 0, 1 and 2 stand for down, move and up.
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
			// A down or move event highlights only the button under the finger. An up event over a
			// button counts as a tap and clears its highlight; if buttons overlap, the highest
			// index wins.
			for (int i = 0; i < 6; i++)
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
			// The back key acts as resume and overrides any touch from this frame.
			if (CCMain.keyListener.hasKeyEvent() && (CCMain.keyListener.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK))
				tapped = 0;
			if (tapped >= 0)
				Gbd.audio.playSound(2, 1);
			switch (tapped)
			{
			case -1:
				break;
			case 0:
				// Resume acts at once with no fade: it hides the overlay, rewinds the stage's
				// banner phase and resumes the player.
				visible = false;
				stage.rewindBannerPhase();
				stage.player.resume();
				break;
			case 1:
				pendingAction = ACTION_RESTART;
				startFadeOut();
				break;
			case 2:
				pendingAction = ACTION_MENU;
				startFadeOut();
				break;
			case 3:
				Gbd.audio.setMusicEnable(!Gbd.audio.getMusicEnable());
				if (Gbd.audio.getMusicEnable())
				{
					// state 0 shows the enabled look and 2 the disabled one. open() uses the
					// same mapping.
					buttons[3].state = 0;
					musicChanged = true;
				}
				else
				{
					buttons[3].state = 2;
					CCMusicPlay.stopMusic();
				}
				break;
			case 4:
				Gbd.audio.setSoundEnable(!Gbd.audio.getSoundEnable());
				if (Gbd.audio.getSoundEnable())
					buttons[4].state = 0;
				else
					buttons[4].state = 2;
				break;
			case 5:
				stage.helpMenu.showFrame();
				break;
			}
		}
	}

	@Override
	public void fadeOutCompleted() {
		visible = false;
		// Runs the action that retry or menu recorded; the overlay is already hidden before the
		// scene or level changes.
		switch (pendingAction)
		{
		case ACTION_RESTART:
			// The level restarts at the same index, and the reward menu's offer is cleared
			// afterwards.
			stage.startLevel(stage.currentLevel);
			stage.rewardMenu.clearOffer();
			break;
		case ACTION_MENU:
			stage.gameMain.menuSelect.enter(1, stage.currentLevel);
			stage.gameMain.setScene(stage.gameMain.menuSelect);
			break;
		case ACTION_NONE:
			break;
		}
	}

	@Override
	public void fadeInCompleted() {
	}

	/**
	 * open() must be called before update() can act: it shows the overlay, clears any pending
	 * action and stale highlights, and sets the toggle looks from the current audio settings.
	 */
	public void open(int currentLevel)
	{
		visible = true;
		pendingAction = ACTION_NONE;
		musicChanged = false;
		layoutButtons(currentLevel);
		if (Gbd.audio.getMusicEnable())
			buttons[3].state = 0;
		else
			buttons[3].state = 2;
		if (Gbd.audio.getSoundEnable())
			buttons[4].state = 0;
		else
			buttons[4].state = 2;
		for (int i = 0; i < 6; i++)
			buttons[i].pressState = 0;
		FyAdControler.showBannerTop();
	}
	public void layoutButtons(int currentLevel)
	{
		int yOffset = 0;
		// The level index is split into groups of 30, both shown 1-based; for example, index 31
		// gives levelNumber 2 and worldNumber 2.
		levelNumber = (currentLevel % 30) + 1;
		worldNumber = (currentLevel / 30) + 1;

		buttons[0].layer = 5;
		buttons[0].setSprites(SPR_BUTTON_RESUME, 497, SPR_BUTTON_RESUME, 0);
		buttons[0].setBounds(192, 94 + yOffset, 150, 48, 75, 24);
		buttons[1].layer = 5;
		buttons[1].setSprites(SPR_BUTTON_RETRY, 497, SPR_BUTTON_RETRY, 0);
		buttons[1].setBounds(192, 158 + yOffset, 150, 48, 75, 24);
		buttons[2].layer = 5;
		buttons[2].setSprites(SPR_BUTTON_MENU, 497, SPR_BUTTON_MENU, 0);
		buttons[2].setBounds(192, 222 + yOffset, 150, 48, 75, 24);
		buttons[3].layer = 5;
		buttons[3].setSprites(SPR_BUTTON_MUSIC, SPR_PAUSE_FRAME, SPR_BUTTON_MUSIC + 4, 0);
		buttons[3].setBounds(192, 280 + yOffset, 48, 48, 0, 0);
		buttons[4].layer = 5;
		buttons[4].setSprites(SPR_BUTTON_SOUND, SPR_PAUSE_FRAME, SPR_BUTTON_SOUND + 4, 0);
		buttons[4].setBounds(246, 280 + yOffset, 48, 48, 0, 0);
		buttons[5].layer = 5;
		buttons[5].setSprites(SPR_BUTTON_HELP, SPR_PAUSE_FRAME, SPR_BUTTON_HELP, 0);
		buttons[5].setBounds(304, 280 + yOffset, 48, 48, 0, 0);
	}

	public void show()
	{
		if (!visible)
			return;
		// Tiles the frame sprite every 32 pixels from x 0 to 512, which makes 17 copies along the
		// top row.
		for (int i = 0; i < 534; i += 32)
			Gbd.canvas.writeSprite(SPR_LEVEL_FRAME, i, 0, 5);
		Gbd.canvas.writeSprite(SPR_WORD_BACK, 200, 61, 5);
		CCToolKit.showNum(digitSpriteIds, levelNumber, 320, 61, 24, 2, 5, 0);
		Gbd.canvas.writeSprite(SPR_WORD_LEVEL, 338, 61, 5);
		CCToolKit.showNum(digitSpriteIds, worldNumber, 383, 61, 24, 2, 5, 0);
		for (int i = 0; i < 6; i++)
		{
			buttons[i].show();
			// A held button gets its second sprite from setSprites drawn over it at the button's
			// position and layer.
			if (buttons[i].pressState == 1)
				Gbd.canvas.writeSprite(buttons[i].sprites[1], buttons[i].x, buttons[i].y, buttons[i].layer);
		}
	}
	public final RelativeLayout.LayoutParams layoutParams;
}
