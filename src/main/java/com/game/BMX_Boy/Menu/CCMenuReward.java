/*
 * Shows a five-second offer over the game to watch a rewarded video, drawing a mask, a digit
 * countdown and two buttons, and acts on the player's answer. open() must be called first, because
 * update and show return early while inactive. Tapping the first button records the current level
 * in shownRewards, shows the video and sets rewardPending. Tapping the second button, or letting
 * the timer run out, sets the player's end state instead. The ad callbacks keep openDepth in step
 * with the video, and closing the video revives the player with one life.
 */
package com.game.BMX_Boy.Menu;

import android.widget.RelativeLayout;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

import java.util.HashMap;

import unnamed.RewardAdListener;

/**
 * リワード広告の視聴を提案する画面。
 *
 * 同じレベルでは 1 回だけ提案する。
 */
public class CCMenuReward implements OnActionCompleted, RewardAdListener {

	/**
	 * Digit sprites shared with the pause menu, used here to draw the countdown.
	 */
	public static final int[] REWARD_DIGIT_SPRITES = CCMenuPause.digitSpriteIds;

	public final CCStageRun stage;
	public boolean active = false;
	/**
	 * Seconds left on the offer. open sets it to 5.0, and update draws (int)countdown+1, so 4.3
	 * shows as 5; once it drops below zero, update treats it as choosing button 1.
	 */
	public float countdown;

	/**
	 * fadeOutCompleted で処理する選択
	 * 0:リワード広告を見る
	 * 1:見ない
	 */
	public int rewardChoice;
	/**
	 * Set when the video is requested and cleared in onRewardClosed.
	 */
	public boolean rewardPending = false;

	/**
	 * Index 0 is the watch-ad button and index 1 the decline button; update's buttonChoice uses
	 * the same indexes.
	 */
	public final CCButton[] buttons = new CCButton[2];

	/** リワード広告が開くと増え、閉じると減るカウンター */
	public int openDepth = 0;

	/** 提案済みのレベル。レベル番号の文字列 → "1" */
	public HashMap shownRewards = new HashMap();

	public final RelativeLayout.LayoutParams layoutParams;

	public CCMenuReward(CCStageRun stageRun) {
		stage = stageRun;
		for (int i = 0; i < buttons.length; i++)
			buttons[i] = new CCButton();
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		// リワード広告を初期化し、このクラスをリスナーとして登録
		FyAdControler.initRewardedAd(this);
	}

	/**
	 * Resets the timer, the choice and the button layouts. Button 0 gets state 0 when a video is
	 * loaded and state 2 otherwise, and the banner is hidden while the offer is up.
	 */
	public void open() {
		active = true;

		this.countdown = 5.0f;
		rewardChoice = -1;
		initButtons();

		// リワードがロード済みかどうかでボタンの状態を切り替え
		if (FyAdControler.isRewardReady())
			buttons[0].state = 0;
		else
			buttons[0].state = 2;

		for (int i = 0; i < 2; i++)
			buttons[i].pressState = 0;

		FyAdControler.hiddenBanner();
	}

	public boolean canOfferReward() {
		// The level number as a string is the key, so clearOffer lets the same level be offered
		// again.
		return FyAdControler.isRewardReady() && !shownRewards.containsKey(Integer.toString(stage.currentLevel));
	}

	public void clearOffer() {
		shownRewards.remove(Integer.toString(stage.currentLevel));
	}

	public void initButtons() {
		this.buttons[0].layer = 5;
		this.buttons[0].setSprites(603, 497, 603, 0);
		this.buttons[0].setBounds(192, 188, 150, 48, 75, 24);
		this.buttons[1].layer = 5;
		this.buttons[1].setSprites(605, 497, 605, 0);
		this.buttons[1].setBounds(459, 0, 48, 48, 48, 24);
	}

	/**
	 * Runs only while active and while rewardChoice is still -1, which open sets.
	 */
	public void update(float elapseTime) {
		// 5 秒のカウントダウン
		if (!active || rewardChoice != -1)
			return;
		int buttonChoice = -1;
		if (countdown >= 0) {
			CCToolKit.showNum(REWARD_DIGIT_SPRITES, (int) countdown + 1, 275, 144, 24, 1, 6, 0);
			countdown -= elapseTime;

			{
				CCMain.keyListener.poll();

				CCMain.touchHandler.flushFrame();

				int touchIndex;
				int newX, newY;
				// A down or move event highlights whichever button is under the finger. An up
				// event in the same frame is checked afterwards, so the release point wins and
				// selects the button it lands in.
				if (CCMain.touchHandler.getDownId(0) != -1) {
					newX = CCMain.touchHandler.getDownX(0);
					newY = CCMain.touchHandler.getDownY(0);
					touchIndex = 0;
				} else if (CCMain.touchHandler.getMoveId(0) != -1) {
					newX = CCMain.touchHandler.getMoveX(0, 0);
					newY = CCMain.touchHandler.getMoveY(0, 0);
					touchIndex = 1;
				} else {
					newX = -1;
					newY = -1;
					touchIndex = -1;
				}
				if (CCMain.touchHandler.getUpId(0) != -1) {
					touchIndex = 2;
					newX = CCMain.touchHandler.getUpX(0);
					newY = CCMain.touchHandler.getUpY(0);
				}
				for (int i = 0; i < 2; i++) {
					if (touchIndex == 0 || touchIndex == 1) {
						if (buttons[i].contains(newX, newY, 0, 0)) {
							buttons[i].pressState = 1;
						} else {
							buttons[i].pressState = 0;
						}
					} else if (touchIndex == 2) {
						if (buttons[i].contains(newX, newY, 0, 0)) {
							buttons[i].pressState = 0;
							// ボタン選択！
							buttonChoice = i;
						}
					}
				}
			}
		} else {
			buttonChoice = 1; // タイムアウト
		}
		// Any choice plays a sound and deactivates the menu, so later updates return at once.
		if (buttonChoice >= 0) {
			Gbd.audio.playSound(2, 1);
			active = false;
		}
		switch (buttonChoice) {
		case 0:
			// リワード広告を表示。
			// 同一レベルで再び提案しないため shownRewards に記録
			shownRewards.put(Integer.toString(stage.currentLevel), "1");
			FyAdControler.showRewardedVideoAd();
			rewardPending = true;
			break;
		case 1:
			// On decline the banner comes back, and the player's end state is set with the
			// level-over character hidden.
			FyAdControler.showBannerRightTop();
			stage.player.endState = 1;
			stage.player.showManage.levelOverChar.active = false;
			break;
		}
	}

	public void show() {
		if (!active)
			return;
		// Mask
		for (int maskX = 0; maskX < 534; maskX += 32) {
			Gbd.canvas.writeSprite(578, maskX, 0, 5);
		}
		Gbd.canvas.writeSprite(604, 269, 88, 5);
		for (int i = 0; i < 2; i++) {
			buttons[i].show();
			// Draws the pressed sprite on top of the button while a finger is over it.
			if (buttons[i].pressState == 1)
				Gbd.canvas.writeSprite(buttons[i].sprites[1], buttons[i].x, buttons[i].y, buttons[i].layer);
		}
	}

	@Override
	public void fadeInCompleted() {

	}

	/** リワード広告が閉じられた時の処理。プレイヤーを復活させる。 */
	@Override
	public void onRewardClosed() {
		// Balances the increment in onRewardOpened.
		openDepth--;
		// The offer is settled here too, as the app's pause settles it when the ad covers the game.
		rewardPending = false;
		// Closing the video always gives one life and respawns the player.
		stage.player.lives = 1;
		stage.player.respawn();
	}

	@Override
	public void fadeOutCompleted() {
		// Gives the same results as update's switch for choices 0 and 1; any other value,
		// including the -1 set by open, only deactivates the menu.
		active = false;
		switch (rewardChoice) {
		case 0: {
			// リワード広告を表示
			shownRewards.put(Integer.toString(stage.currentLevel), "1");
			FyAdControler.showRewardedVideoAd();
			rewardPending = true;
			break;
		}
		case 1: {
			// No
			stage.player.endState = 1;
			stage.player.showManage.levelOverChar.active = false;
			break;
		}
		}
	}

	@Override
	public void onRewardFailed() {

	}

	@Override
	public void onRewardOpened() {
		openDepth++;
	}

}
