/*
 * Runs one level of play and its overlays each frame. update() moves the map, player and HUD only
 * when no fade is running and no menu holds input, but it always draws the world and menus.
 * startLevel picks a background for each band of 30 levels and starts a fade-in; fadeInCompleted
 * then clears fadeState, which lets update run again. A banner state machine runs beside this,
 * built from phase, slideOffset, slideDone and timerStarted: resetState parks the banner hidden in
 * phase 0, and showBannerSlide starts phase 1 sliding in from -50.
 */
package com.game.BMX_Boy.code;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.Menu.CCGameInf;
import com.game.BMX_Boy.Menu.CCHelp;
import com.game.BMX_Boy.Menu.CCMenuPause;
import com.game.BMX_Boy.Menu.CCMenuRate;
import com.game.BMX_Boy.Menu.CCMenuResult;
import com.game.BMX_Boy.Menu.CCMenuReward;
import com.game.BMX_Boy.Menu.CCMenuTip_Unlock;
import com.game.BMX_Boy.root.CCMain;
import com.game.BMX_Boy.root.CCObject;
import com.google.ads.AdSize;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

public class CCStageRun implements CCObject, OnActionCompleted
{
	public final CCMap map;
	public final CCPlayer player;
	public final CCMenuPause pauseMenu = new CCMenuPause(this);
	public final CCGameInf gameInfo = new CCGameInf(this);
	public final CCMenuResult resultMenu = new CCMenuResult(this);
	public final CCMenuTip_Unlock unlockTipMenu = new CCMenuTip_Unlock(this);
	public final CCMenuRate rateMenu = new CCMenuRate(this);
	public final CCHelp helpMenu = new CCHelp(this);
	public final CCMenuReward rewardMenu = new CCMenuReward(this);
	public final CCMain gameMain;
	/**
	 * Zero means no fade is running, so update() advances the game. startFadeIn stores its
	 * argument here, and a value of 2 makes fadeOutCompleted move on to the next level.
	 */
	public int fadeState;
	public int backgroundIndex;
	// banner slide speed, in pixels per second
	public static final int slideSpeed = 4 * AdSize.BANNER.getHeight();
	/**
	 * Banner slide position. It starts at -50 in showBannerSlide, is clamped at 0 once fully in,
	 * and is set to -1000 when reset.
	 */
	public float slideOffset;
	public int slideCount;
	public final RelativeLayout.LayoutParams bannerLayoutParams;
	/**
	 * Banner phase: 0 idle, 1 sliding in, 2 sliding out. Any other value reaches the default
	 * branch of updateBannerSlide and is reset.
	 */
	public int phase;
	public float phaseTime;
	public boolean slideDone;
	public boolean needsRefresh;
	public boolean timerStarted;
	public int currentLevel;
	public float elapsedTime;

	public CCStageRun(final CCMain mc)
	{
		gameMain = mc;
		map = new CCMap();
		player = new CCPlayer(this);
		fadeState = 0;
		// -1 matches no background case, so the first startLevel always loads a background
		// texture.
		backgroundIndex = -1;
		bannerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Starts the banner machine hidden in phase 0 before any level runs.
		resetState();
	}

	public void startLevel(int levelNumber)
	{
		refreshBanner();
		CCToolKit.lastLevel = levelNumber;
		// Tested before the clamp below, so an out-of-range level such as 95 shows the banner yet
		// plays as level 0.
		if (0 == levelNumber)
		{
			helpMenu.showFrame();
			helpMenu.showHelp();
			FyAdControler.hiddenBanner();
		} else
		{
			helpMenu.hideFrame();
			helpMenu.hideHelp();
			FyAdControler.showBannerRightTop();
		}
		CCMusicPlay.playMusic(1, true);
		// Keeps levels in 0..89, so 90 or -3 becomes 0.
		if (levelNumber >= 90 || levelNumber < 0)
			levelNumber = 0;
		CCMain.touchHandler.initState();
		// one background per 30 levels
		int requiredBackground = levelNumber / 30;
		// The texture is reloaded only when the 30-level band changes.
		if (backgroundIndex != requiredBackground)
		{
			backgroundIndex = requiredBackground;
			switch (backgroundIndex)
			{
			case 0:
				Gbd.canvas.loadText("scr_back1.tex", 0, 0);
				break;
			case 1:
				Gbd.canvas.loadText("scr_back2.tex", 0, 0);
				break;
			case 2:
				Gbd.canvas.loadText("scr_back3.tex", 0, 0);
				break;
			}
		}
		startFadeIn(1, 0.5F);
		pauseMenu.visible = false;
		gameInfo.initDefault();
		gameInfo.setStageIndex(levelNumber);
		currentLevel = levelNumber;
		player.init(levelNumber);
		CCMakeEatContinue.make(map.specialPieces);
	}

	public void reloadLevel(final int levelNumber)
	{
		// Invalidates the cached band so startLevel reloads the background even for the same band.
		backgroundIndex = -1;
		startLevel(levelNumber);
	}

	public void resetAndHideBanner()
	{
		resetState();
		FyAdControler.hiddenBanner();
	}

	public void showBannerSlide()
	{
		if (FyAdControler.isBannerReceived() == false)
			return;
		slideDone = false;
		phase = 1;
		slideOffset = -50.0F;
		slideCount = 0;
		phaseTime = 0.0f;
		timerStarted = false;
		elapsedTime = 0.0f;
		FyAdControler.showBannerRightTop();
	}

	public void resetState()
	{
		slideDone = true;
		phase = 0;
		slideOffset = -1000.0F;
		slideCount = 0;
		phaseTime = 0.0f;
		needsRefresh = false;
		timerStarted = false;
		elapsedTime = 0.0f;
	}

	public void refreshBanner()
	{
		// When no banner has been received, showBannerSlide returns early and the banner stays
		// hidden in phase 0.
		resetAndHideBanner();
		showBannerSlide();
	}

	public void resetPhase()
	{
		// Phases 0, 1 and 2 all reset the banner state. Any other phase value leaves it untouched.
		switch (phase)
		{
		case 0:
			resetState();
			return;
		case 1:
			resetState();
			return;
		case 2:
			resetState();
			return;
		}
	}

	public void rewindBannerPhase()
	{
		// Phase 1 restarts the slide-in from -50. Phases 0 and 2 hide the banner and stop its
		// timer.
		switch (phase)
		{
		case 0:
			resetAndHideBanner();
			timerStarted = false;
			elapsedTime = 0.0f;
			return;
		case 1:
			showBannerSlide();
			return;
		case 2:
			resetAndHideBanner();
			timerStarted = false;
			elapsedTime = 0.0f;
			return;
		}
	}

	public void updateBannerPhase()
	{
		switch (phase)
		{
		case 0:
			showBannerSlide();
			return;
		case 1:
			return;
		// Turns a slide-out back into a slide-in from the current offset, without jumping to -50.
		case 2:
			if (FyAdControler.isBannerReceived() == false)
				return;
			slideDone = false;
			phase = 1;
			phaseTime = 0.0f;
			return;
		}
	}

	public final void markRefresh()
	{
		if (!needsRefresh)
			needsRefresh = true;
	}

	public void nextLevel()
	{
		// Wraps after the last level: 89 + 1 = 90 becomes 0.
		int nextLevel = currentLevel + 1;
		if (nextLevel >= 90 || nextLevel < 0)
			nextLevel = 0;
		resetState();
		startLevel(nextLevel);
	}

	@Override
	public void update(float deltaTime)
	{
		boolean blockInput = false;
		if (fadeState == 0)
		{
			// The help overlay updates on every frame without a fade. While its frame is pending,
			// the menus and game below it are frozen.
			helpMenu.update(deltaTime);
			// Only the first active menu in this order is updated, and any open menu stops the
			// game from updating this frame.
			if (helpMenu.framePending)
			{
				blockInput = true;
			} else if (rewardMenu.active)
			{
				rewardMenu.update(deltaTime);
				blockInput = true;
			} else if (pauseMenu.visible)
			{
				pauseMenu.update(deltaTime);
				blockInput = true;
			} else if (unlockTipMenu.visible)
			{
				unlockTipMenu.update(deltaTime);
				blockInput = true;
			} else if (rateMenu.visible)
			{
				rateMenu.update(deltaTime);
				blockInput = true;
			} else if (resultMenu.active)
			{
				resultMenu.update(deltaTime);
				blockInput = true;
			}
			if (!blockInput)
			{
				CCMain.keyListener.poll();
				// The banner slide is timed with the main object's deltaTime field, not with this
				// method's parameter.
				updateBannerSlide(gameMain.deltaTime);
				map.updatePieces(deltaTime);
				player.update(deltaTime);
				gameInfo.update(deltaTime);
				if (CCMain.keyListener.hasKeyEvent())
				{
					if (CCMain.keyListener.getKeyCode() == KeyEvent.KEYCODE_BACK)
					{
						gameInfo.openPauseMenu();
					}
				}
				// Opening the pause menu in this frame, for example with the back key, silences
				// the player at once.
				if (pauseMenu.visible)
				{
					player.stopSound();
				}
			}
		}
		// Drawing runs on every frame, even during a fade or while a menu blocks updates.
		player.draw(map.viewX, map.viewY);
		map.drawMap();
		if (resultMenu.active == false)
		{
			// The HUD is drawn 50 lower while a banner is received.
			if (FyAdControler.isBannerReceived())
				gameInfo.show(50);
			else
			{
				gameInfo.show(0);
			}
		}
		pauseMenu.show();
		// Only one of the unlock, rate and result menus is drawn per frame, in this priority.
		if (unlockTipMenu.visible)
		{
			unlockTipMenu.show();
		} else if (rateMenu.visible)
		{
			rateMenu.show();
		} else
		{
			resultMenu.show();
		}
		helpMenu.show();
		rewardMenu.show();
	}

	public void resetSlideCount()
	{
		if (FyAdControler.isBannerReceived() == false)
			return;
		slideCount = 0;
	}

	@Override
	public void fadeInCompleted()
	{
		fadeState = 0;
	}

	@Override
	public void fadeOutCompleted()
	{
		if (fadeState == 2)
		{
			nextLevel();
		}
	}

	@Override
	public void onPause()
	{
		// With no menu open, a pending reward is cancelled and the banner comes back. Otherwise
		// the pause menu opens.
		if (!pauseMenu.visible && !unlockTipMenu.visible
				&& !resultMenu.active)
		{
			// The same pause event either cancels a pending reward or opens the pause menu, never
			// both.
			if (rewardMenu.rewardPending)
			{
				rewardMenu.rewardPending = false;
				FyAdControler.showBannerRightTop();
				resetPhase();
			} else
			{
				gameInfo.openPauseMenu();
			}
		}
		player.stopSound();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		CCMain.touchHandler.dispatchTouch(event);
		return false;
	}

	public void updateBannerSlide(float deltaTime)
	{
		if (!FyAdControler.isBannerReceived())
			return;
		if (gameMain.bannerPending)
			return;
		switch (phase)
		{
		case 0:
			break;
		case 1:
			if (!slideDone)
			{
				// slideSpeed is 4 × 50 = 200 px/s for the standard banner height, so the slide
				// from -50 reaches 0 in 0.25 s.
				slideOffset += slideSpeed * deltaTime;
				if (slideOffset >= 0)
				{
					slideOffset = 0;
					slideDone = true;
					phaseTime = 0.0f;
				}
				resetSlideCount();
			}
			break;
		case 2:
			// A finished slide-out drops the banner to phase 0 on the next call.
			if (slideDone)
			{
				resetAndHideBanner();
				break;
			}
			slideOffset -= slideSpeed * deltaTime;
			if (slideOffset <= -50.0F)
			{
				slideDone = true;
				phaseTime = 0.0f;
			}
			resetSlideCount();
			break;
		default:
			resetAndHideBanner();
		}
		// Outside phase 1, a received banner starts the timer, and showBannerSlide moves straight
		// back to phase 1 at -50. So after a slide-out, the next call resets to phase 0 and then
		// slides in again.
		if (phase != 1)
		{
			if (timerStarted == false && FyAdControler.isBannerReceived())
				timerStarted = true;
			if (timerStarted)
			{
				elapsedTime += deltaTime;
				showBannerSlide();
				markRefresh();
			}
		}
	}

	public void startFadeIn(final int fadeState, final float seconds)
	{
		// Registers this object so the canvas reports completion through fadeInCompleted, which
		// clears fadeState.
		Gbd.canvas.setCompletionListener(this);
		Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, seconds);
		this.fadeState = fadeState;
	}
}
