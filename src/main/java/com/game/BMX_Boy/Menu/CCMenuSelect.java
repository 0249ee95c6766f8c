/*
 * Hosts the world selection menu (mode 0) and the stage selection menu (mode 1), running step and
 * then show each frame. The busy flag blocks input while a fade runs and after a submenu reports a
 * result. A finished fade-in clears busy. A finished fade-out acts on the stored result, either
 * returning to the main menu or starting the chosen level. enter must run first, because it loads
 * the texture, starts the music and starts the fade-in.
 */
package com.game.BMX_Boy.Menu;

import android.view.MotionEvent;

import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCMusicPlay;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.root.CCMain;
import com.game.BMX_Boy.root.CCObject;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

public class CCMenuSelect implements CCObject, OnActionCompleted {
	public final CCMain main;

	/**
	 * True during fades and after a submenu has chosen; step does nothing while it is set.
	 */
	public boolean busy;
	public final CCMenuSelectWorld worldMenu = new CCMenuSelectWorld();
	public final CCMenuSelectStage stageMenu = new CCMenuSelectStage();
	public int mode;

	/**
	 * @param main
	 *            メインへの参照
	 */
	public CCMenuSelect(CCMain main) {
		this.main = main;
	}

	@Override
	public void update(float elapseTime) {
		step(elapseTime);
		show();
	}

	@Override
	public void onPause() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CCMain.touchHandler.dispatchTouch(event);
		return false;
	}

	public void step(float elapseTime) {
		if (busy)
			return;
		switch (mode) {
		case 0: {
			// busy is passed into the submenu and copied back only when it reports a result, so
			// the lock the submenu takes on choosing carries over.
			worldMenu._mIsStop = busy;
			worldMenu.update(elapseTime);
			if (worldMenu.mResult != 0)
				busy = worldMenu._mIsStop;
			// 1: タイトルへ戻る、0x100 付き: 下位 8 ビットのワールドへ
			if (worldMenu.mResult == 1) {
				fadeOut();
			} else if ((worldMenu.mResult & 0x100) > 0) {
				// For example, a result of 0x102 opens the stage menu of world 2.
				enterStage(worldMenu.mResult & 0x000000FF);
			}
			break;
		}
		case 1: {
			stageMenu.busy = busy;
			stageMenu.update(elapseTime);
			if (stageMenu.result != 0)
				busy = stageMenu.busy;
			// 1: ワールド選択へ戻る、0x100 付き: ゲーム開始
			if (stageMenu.result == 1) {
				enterWorld(stageMenu.worldIndex);
			} else if ((stageMenu.result & 0x100) > 0) {
				// The game starts only after the fade-out, in fadeOutCompleted, which reads
				// stageMenu.result again.
				fadeOut();
			}
			break;
		}
		}
	}

	public void show() {
		switch (mode) {
		case 0:
			worldMenu.show();
			break;
		case 1:
			stageMenu.show();
			break;
		}

		// Drawn in both modes.
		CCMakeEatContinue.showNumInSelectMenu(30, 296);
	}

	public void enter(int newMode, int lastLevel) {
		// lastLevel is clamped to 0..89, three worlds of 30. For example, 47 opens world 1, page
		// (47 % 30) / 15 = 1.
		if (lastLevel < 0)
			lastLevel = 0;
		if (lastLevel >= 90)
			lastLevel = 89;
		CCMusicPlay.playMusic(0, true);

		CCMain.touchHandler.initState();
		CCMain.keyListener.poll();

		busy = true;
		Gbd.canvas.setCompletionListener(this);

		Gbd.canvas.loadText("scr_menu_select.tex", 0, 0);
		Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3f);

		mode = newMode;
		switch (mode) {
		case 1:
			stageMenu.enterWorld(lastLevel / 30, (lastLevel % 30) / 15);
			break;
		default:
			worldMenu.goToPage(lastLevel);
			break;
		}
	}

	public void enterWorld(int world) {
		mode = 0;
		busy = false;

		// Passes a level index, the same unit enter gives goToPage.
		worldMenu.goToPage(world * 30);
	}

	public void enterStage(int sWorldIndex) {
		mode = 1;
		busy = false;

		int cur = CCStageInf.worldUnlock[sWorldIndex];
		// Opens on page 1 when more than 15 stages are unlocked, for example 16.
		stageMenu.enterWorld(sWorldIndex, cur <= 15 ? 0 : 1);
	}

	public void startGame(int level) {
		main.stageRun.reloadLevel(level);
		main.setScene(main.stageRun);
	}

	public void returnToMain() {
		main.switchScene(CCMain.SCENE_MENU_MAIN);
	}

	public void fadeOut() {
		busy = true;

		Gbd.canvas.setCompletionListener(this);
		Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
	}

	@Override
	public void fadeInCompleted() {
		busy = false;
	}

	@Override
	public void fadeOutCompleted() {
		// In mode 0 only result 1 acts here; world choices switch mode directly in step.
		switch (mode) {
		case 0:
			switch (worldMenu.mResult) {
			case 1:
				returnToMain();
				break;
			}
			break;
		case 1:
			int startGameTags = stageMenu.result;
			if ((startGameTags & 0x100) > 0) {
				startGame(startGameTags & 0x000000FF);
			}
			break;

		}
	}
}
