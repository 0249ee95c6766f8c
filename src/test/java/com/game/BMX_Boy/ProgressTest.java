/*
 * Plays levels to their end through the running game. It checks the result screen, what that
 * screen stores in CCStageInf, CCToolKit and CCMakeEatContinue, and what comes back after a
 * restart. setUp starts a Game at the main menu and caches the stage run, its player and its
 * result menu; tests that build a new Game take these fields again themselves. clear rides a level
 * and waits for the result, or for a tip or rate prompt that comes before its buttons;
 * awaitButtons and choose then wait for the buttons and leave through one of them. tearDown clears
 * the reward-ready flag, which is set through a static method and would otherwise carry into later
 * tests.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.Menu.CCMenuRate;
import com.game.BMX_Boy.Menu.CCMenuResult;
import com.game.BMX_Boy.Menu.CCMenuReward;
import com.game.BMX_Boy.Menu.CCMenuTip_Unlock;
import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCPlayer;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.CCToolKit;
import com.rabbit.gbd.Gbd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The end of a stage and what is kept of it, through the running game. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
	/**
	 * The result buttons share y 280. Retry is on the left and next on the right. The middle one
	 * is select after a clear and continue after a failure.
	 */
	static final int RETRY_X = 119, MIDDLE_X = 269, RIGHT_X = 419, BUTTON_Y = 280;

	Game game;
	CCStageRun run;
	CCPlayer player;
	CCMenuResult result;

	@Before
	public void setUp() throws Exception {
		game = new Game();
		run = game.main.stageRun;
		player = run.player;
		result = run.resultMenu;
		game.until(() -> game.main.currentScene == game.main.menuMain && Gbd.canvas.action == null, 4);
	}

	void awaitButtons() {
		// Phase 255 is where these tests take the buttons to be up; the wait has a limit of 10.
		game.until(() -> result.active && result.phase == 255, 10);
	}

	/** Picks a result button and waits until the result has gone. */
	void choose(int x) {
		game.tap(x, BUTTON_Y);
		game.until(() -> !result.active, 1);
	}

	@After
	public void tearDown() {
		FyAdControler.setRewardReady(false);
	}

	/** Rides the level to its goal, taps only to start, and waits for the result's buttons. */
	void clear(int level) {
		game.ride(level);
		// The limit is 60 because the whole level is ridden in game time. A tip or the rate prompt
		// stops the result short of phase 255, so clear also returns on those.
		game.until(() -> result.active && (result.phase == 255 || run.unlockTipMenu.visible || run.rateMenu.visible), 60);
	}

	@Test
	public void scoreCountsUpATapSkipsItStarsDropAndTheBestIsKept() {
		game.ride(1);
		game.until(() -> result.active, 60);
		game.run(0.2f);
		// After 0.2 s the shown score is still counting up; a tap on the result jumps it to the
		// final score.
		assertTrue(result.displayScore > 0 && result.displayScore < result.score);
		game.tap(267, 160);
		assertEquals(result.score, result.displayScore);
		awaitButtons();
		assertTrue(result.revealed[0] && result.revealed[1] && result.revealed[2]);
		assertTrue("5 cups", result.gotBonus1);
		assertTrue("no life lost", result.gotBonus2);
		assertFalse("the target score needs more than the pickups", result.gotBonus3);
		assertEquals(result.score, CCStageInf.stageScore[1]);
		assertTrue(CCStageInf.stageGold[1] && CCStageInf.stageSilver[1]);
	}

	@Test
	public void theThirdStarTakesTheStagesTargetScore() {
		game.ride(1);
		// Two timed jumps, past tile x 960 and then after landing past 1100, bring the score to
		// 6800, enough for the third star.
		game.until(() -> player.tileX > 960, 10);
		game.tap(400, 250);
		game.until(() -> !player.inAir && player.tileX > 1100, 2);
		game.tap(400, 250);
		game.until(() -> result.active, 60);
		assertEquals(6800, result.score);
		assertTrue(result.gotBonus3);
		awaitButtons();
		assertTrue(CCStageInf.stageBronze[1]);
	}

	@Test
	public void nextRetryAndSelect() {
		clear(1);
		// Next moves on to level 2 without leaving the stage run.
		game.tap(RIGHT_X, BUTTON_Y);
		game.until(() -> run.currentLevel == 2 && !result.active, 1);
		clear(2);
		choose(RETRY_X);
		assertEquals(2, run.currentLevel);
		assertEquals(64, player.tileX);
		// Level 77 is stage 18 of world index 2. Select opens that world's stage menu on page 1,
		// scrolled one 534 px page.
		clear(77);
		game.tap(MIDDLE_X, BUTTON_Y);
		game.until(() -> game.main.currentScene == game.main.menuSelect, 1);
		assertEquals(1, game.main.menuSelect.mode);
		assertEquals("stage 18 of world 3", 2, game.main.menuSelect.stageMenu.worldIndex);
		assertEquals(1, game.main.menuSelect.stageMenu.page);
		assertEquals(-534, (int) game.main.menuSelect.stageMenu.scrollX);
	}

	@Test
	public void backKeyGoesOnAfterAClearAndRetriesAfterAFailure() {
		clear(1);
		// After a clear, Back acts as next. After a failure with no continue items left, it acts
		// as retry: back at level 1 with all 5 lives.
		game.key(KeyEvent.KEYCODE_BACK);
		game.until(() -> !result.active, 1);
		assertEquals(2, run.currentLevel);
		game.loseAllLives();
		CCMakeEatContinue.continueCount = 0;
		awaitButtons();
		game.key(KeyEvent.KEYCODE_BACK);
		game.until(() -> !result.active, 1);
		assertEquals(1, run.currentLevel);
		assertEquals(5, player.lives);
	}

	@Test
	public void continueSpendsAnItemAndRidesOnFromTheCheckpointWithTheLivesBack() {
		game.loseAllLives();
		awaitButtons();
		assertFalse(result.cleared);
		// With an item left, the failed result offers continue: button 3 is in state 0.
		int items = CCMakeEatContinue.continueCount;
		assertTrue(items > 0);
		assertEquals(0, result.buttons[3].state);
		// Continue spends one item, fades in from black and respawns at the 2400 checkpoint with 5
		// lives. Once fadeState is 0 and goChar is inactive, a tap starts the ride again.
		choose(MIDDLE_X);
		assertEquals(items - 1, CCMakeEatContinue.continueCount);
		assertEquals("out of the black", com.rabbit.gbd.graphics.action.CCActionType.FadeInFromBlack, Gbd.canvas.action);
		assertEquals(5, player.lives);
		assertEquals(2400, player.tileX);
		game.until(() -> run.fadeState == 0 && !player.showManage.goChar.active, 2);
		game.tap(100, 250);
		game.run(1);
		assertEquals(0, player.mode);
		assertTrue(player.tileX > 2400);
	}

	@Test
	public void withoutAContinueItemTheFailedResultHasNoContinue() {
		game.loseAllLives();
		CCMakeEatContinue.continueCount = 0;
		awaitButtons();
		// With no items, button 3 is at -1, and a tap on the middle slot leaves the result up.
		assertEquals(-1, result.buttons[3].state);
		game.tap(MIDDLE_X, BUTTON_Y);
		game.run(0.5f);
		assertTrue(result.active);
	}

	@Test
	public void aFirstClearOpensTheNextStage() {
		assertEquals(1, CCStageInf.worldUnlock[0]);
		// Clearing level 1 for the first time raises worldUnlock[0] from 1 to 2; a second clear of
		// it leaves 2.
		clear(0 + 1);
		assertEquals(2, CCStageInf.worldUnlock[0]);
		assertTrue(result.firstClear);
		choose(RETRY_X);
		clear(1);
		assertEquals("only the first clear counts", 2, CCStageInf.worldUnlock[0]);
	}

	@Test
	public void stageTenOpensTheNextWorldOnceWithTheUnlockTip() {
		// Level 9 is the tenth stage of world 0. The tip's OK, at 268,262, is drawn only after its
		// animation, and a tap anywhere else leaves the tip open.
		clear(9);
		CCMenuTip_Unlock tip = run.unlockTipMenu;
		assertTrue(tip.visible);
		assertEquals(1, CCStageInf.worldUnlock[1]);
		assertEquals("1 + 2 for stage 10 + 1 for a first clear", 4, CCStageInf.worldUnlock[0]);
		assertFalse("no OK during the animation", Game.shows(650));
		game.until(() -> Game.shows(650), 2);
		game.tap(100, 100);
		assertTrue("only OK closes it", tip.visible);
		game.tap(268, 262);
		assertFalse(tip.visible);
		awaitButtons();
		// Retry is off after a world is unlocked, and next goes to level 30, the first of world 1.
		// A second clear of level 9 shows no tip.
		assertEquals("no retry", -1, result.buttons[0].state);
		choose(RIGHT_X);
		assertEquals("on to the new world", 30, run.currentLevel);
		clear(9);
		assertFalse(tip.visible);
		assertFalse(result.unlockedWorld);
	}

	@Test
	public void stageTenOfTheThirdWorldGivesItsSecretOnce() {
		// With world 1 fully open and world 2 at 10, clearing level 69, the tenth stage of world
		// 2, gives the secret.
		CCStageInf.worldUnlock[1] = 31;
		CCStageInf.worldUnlock[2] = 10;
		clear(69);
		assertTrue(result.unlockedSecret);
		assertTrue(run.unlockTipMenu.visible);
		// After 1.2 s, Back closes the tip. A second Back on the result goes to the select, which
		// shows the world tip and then, after 3 s, the stage select in mode 1.
		game.run(1.2f);
		game.key(KeyEvent.KEYCODE_BACK);
		assertFalse(run.unlockTipMenu.visible);
		awaitButtons();
		game.key(KeyEvent.KEYCODE_BACK);
		game.until(() -> game.main.currentScene == game.main.menuSelect, 1);
		assertTrue("the world tip", game.main.menuSelect.worldMenu._isShowWorldTip);
		game.run(3);
		assertEquals("then the first world", 1, game.main.menuSelect.mode);
		game.main.menuSelect.startGame(69);
		clear(69);
		assertFalse(result.unlockedSecret);
	}

	/** A record with 15 stages passed. */
	static void fifteenPasses() {
		// Levels 30 to 44 make the fifteen passes, all within the 16 open stages of world 1;
		// updatePassNum counts them again.
		for (int i = 30; i < 45; i++)
			CCStageInf.stagePassed[i] = true;
		CCStageInf.worldUnlock[1] = 16;
		CCStageInf.updatePassNum();
	}

	@Test
	public void theRatePromptComesAtFifteenClearsAndPastThemAfterTenMinutes() throws Exception {
		fifteenPasses();
		// Later hides the prompt for the rest of this run without setting rateAnswered.
		clear(1);
		assertTrue(run.rateMenu.visible);
		game.tap(267, 264);
		assertFalse("later", run.rateMenu.visible);
		assertFalse(CCToolKit.rateAnswered);
		awaitButtons();
		choose(RIGHT_X);
		clear(2);
		assertFalse("later holds while the app runs", run.rateMenu.visible);

		// The app's pause saves. A new Game then starts from that record, and the test fields are
		// taken again from it.
		game.controller.pause();
		game = new Game();
		run = game.main.stageRun;
		player = run.player;
		result = run.resultMenu;
		clear(3);
		assertFalse("past 15, not before 10 minutes", run.rateMenu.visible);
		// 600 s of play passes the ten-minute limit, so the next clear prompts.
		game.run(600);
		choose(RIGHT_X);
		clear(4);
		assertTrue(run.rateMenu.visible);
		// Rate, at 127,264, opens the app's store page and saves the answer at index 4.
		game.tap(127, 264);
		assertEquals("android.intent.action.VIEW market://details?id=com.game.BMX_Boy", game.openedPage());
		assertTrue(CCToolKit.rateAnswered);
		assertEquals("the answer is saved", 1, MenuTest.record()[4]);
	}

	@Test
	public void noToTheRatePromptIsSavedAndOpensNothing() throws Exception {
		fifteenPasses();
		clear(1);
		// No, at 407,264, also saves an answer at index 4, and it opens nothing.
		game.tap(407, 264);
		assertFalse(run.rateMenu.visible);
		assertNull(game.openedPage());
		assertEquals(1, MenuTest.record()[4]);
	}

	@Test
	public void statsPagesOpenAtSeventyTwoClearsAndAtOneHundredThirtyFiveMedals() {
		// Every world is fully open. Passes on indices 2 to 72 make 71, and clearing level 1 adds
		// the 72nd. Three medals on each of indices 2 to 45 make 132; level 1's gold and silver
		// bring 134, and stageGold[80] brings 135.
		for (int i = 0; i < 90; i++)
			CCStageInf.worldUnlock[i / 30] = 31;
		for (int i = 2; i < 73; i++)
			CCStageInf.stagePassed[i] = true;
		for (int i = 2; i < 46; i++)
			CCStageInf.stageGold[i] = CCStageInf.stageSilver[i] = CCStageInf.stageBronze[i] = true;
		CCStageInf.updatePassNum();
		clear(1);
		// Each stats page opens on the choice made after the result. bonusUrlOpened then keeps the
		// second page from opening again.
		choose(RIGHT_X);
		assertEquals("android.intent.action.VIEW http://www.stats.example/w/BasCount/cust1?pd=com.game.BMX_Boy", game.openedPage());
		CCStageInf.stageGold[80] = true;
		clear(2);
		choose(RETRY_X);
		assertEquals("android.intent.action.VIEW http://www.stats.example/w/BasCount/cust2?pd=com.game.BMX_Boy", game.openedPage());
		assertTrue(CCToolKit.bonusUrlOpened);
		clear(2);
		choose(RETRY_X);
		assertNull("once", game.openedPage());
	}

	@Test
	public void rewardOfferWatchRespawnsWithOneLifeAndIsOfferedOncePerLevel() {
		// With a reward ready, the offer opens after the last life is lost and counts down from 5.
		FyAdControler.setRewardReady(true);
		CCMenuReward reward = run.rewardMenu;
		game.loseAllLives();
		game.until(() -> reward.active, 3);
		game.run(1);
		assertTrue("counts down from 5", reward.countdown < 4.1f && reward.countdown > 3.9f);
		// Watch, at 267,212, respawns the player at the 2400 checkpoint with one life. Losing that
		// life goes straight to the failed result.
		game.tap(267, 212);
		assertFalse(reward.active);
		game.until(() -> player.mode == -1, 1);
		assertEquals(1, player.lives);
		assertEquals(2400, player.tileX);
		game.until(() -> !player.showManage.goChar.active, 2);
		game.tap(100, 250);
		game.crash();
		game.until(() -> result.active, 5);
		assertFalse("offered once", reward.active);
		assertFalse(result.cleared);

		awaitButtons();
		choose(RETRY_X);
		// A retry makes the offer available again for the level.
		assertTrue("a retry offers again", reward.canOfferReward());
	}

	@Test
	public void rewardOfferNoOrTimeOutLeadsToTheFailureResult() {
		FyAdControler.setRewardReady(true);
		CCMenuReward reward = run.rewardMenu;
		game.loseAllLives();
		game.until(() -> reward.active, 3);
		// No, at 483,24, or 5 s without an answer, both end in the failed result.
		game.tap(483, 24);
		assertFalse(reward.active);
		game.until(() -> result.active, 1);
		assertFalse(result.cleared);

		awaitButtons();
		choose(RETRY_X);
		game.loseAllLives();
		game.until(() -> reward.active, 3);
		game.run(5.2f);
		assertFalse("timed out", reward.active);
		game.until(() -> result.active, 1);
	}

	@Test
	public void progressComesBackWhenTheAppStartsAgain() throws Exception {
		// Music and sound go off first, so the restart can show that both were stored.
		game.tap(400, 300);
		game.tap(456, 300);
		clear(1);
		choose(RIGHT_X);
		int items = CCMakeEatContinue.continueCount;
		CCToolKit.rateAnswered = true;
		CCToolKit.bonusUrlOpened = true;
		CCStageInf.worldUnlock[1] = 4;
		// The app's pause saves the record that the new Game reads at start. lastLevel is 2
		// because next moved on to level 2.
		game.controller.pause();
		int score = CCStageInf.stageScore[1];

		new Game().run(0.1f);
		assertFalse(Gbd.audio.musicEnable);
		assertFalse(Gbd.audio.soundEnable);
		assertEquals(items, CCMakeEatContinue.continueCount);
		assertTrue(CCToolKit.rateAnswered);
		assertTrue(CCToolKit.bonusUrlOpened);
		assertEquals(2, CCToolKit.lastLevel);
		assertEquals(2, CCStageInf.worldUnlock[0]);
		assertEquals(4, CCStageInf.worldUnlock[1]);
		assertEquals(score, CCStageInf.stageScore[1]);
		assertTrue(CCStageInf.stagePassed[1] && CCStageInf.stageGold[1] && CCStageInf.stageSilver[1]);
		assertEquals(1, CCStageInf.worldPassCount[0]);
	}

	@Test
	public void aShortRecordFallsBackToTheDefaults() throws Exception {
		game.controller.pause();
		java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "Skateboard.ini");
		// 8 bytes are too short for a record, so loading falls back to the defaults over the
		// values set just before: world 0 at 1 and 3 continue items. The full record is then
		// written back: 20 + 5 ints of 4 bytes plus 150 entries of 8 bytes, 1300 bytes.
		java.nio.file.Files.write(file.toPath(), new byte[] { 0, 0, 0, 1, 0, 0, 0, 0 });
		CCStageInf.worldUnlock[0] = 9;
		CCMakeEatContinue.continueCount = 7;
		new Game().run(0.1f);
		assertEquals(1, CCStageInf.worldUnlock[0]);
		assertEquals(3, CCMakeEatContinue.continueCount);
		assertEquals("written back", 20 * 4 + 5 * 4 + 150 * 8, file.length());
	}
}
