package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.BMX_Boy.Menu.CCGameInf;
import com.game.BMX_Boy.Menu.CCHelp;
import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCPlayer;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.script.CCPieceAttrScript;
import com.game.BMX_Boy.script.CCSpecialPieceCell;
import com.rabbit.gbd.Gbd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Riding a stage, through CCMain and CCStageRun, with taps on the ride buttons. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
	static final int LEFT_X = 100, RIGHT_X = 400, BUTTON_Y = 250;

	Game game;
	CCStageRun run;
	CCPlayer player;
	CCGameInf hud;

	@Before
	public void setUp() throws Exception {
		game = new Game();
		run = game.main.stageRun;
		player = run.player;
		hud = run.gameInfo;
	}

	int score() {
		return hud.totalScore + hud.score;
	}

	CCSpecialPieceCell cell(int variant) {
		for (int i = 0; i < run.map.specialPieces.cellCount; i++)
			if (run.map.specialPieces.cells[i].variant == variant)
				return run.map.specialPieces.cells[i];
		throw new AssertionError("no cell " + variant);
	}

	@Test
	public void levelStartsWithGoBannerAndRiderWaitingForAPress() {
		game.startStage(1);
		assertEquals("scr_back1.tex", Gbd.canvas.texture);
		assertTrue(Game.shows(704));
		assertEquals(64, player.tileX);
		assertEquals(400, player.tileY);
		game.tap(RIGHT_X, BUTTON_Y);
		assertTrue(player.showManage.goChar.active);
		assertEquals("input ignored while GO shows", -1, player.mode);
		game.until(() -> !player.showManage.goChar.active, 2);
		game.tap(RIGHT_X, BUTTON_Y);
		assertFalse(Game.shows(704));
		assertEquals(0, player.mode);
	}

	@Test
	public void riderFollowsTrackBoostsJumpsAndTricksOverRail() {
		game.ride(1);
		game.until(() -> player.tileX > 1100, 10);
		assertEquals(CCPieceAttrScript.readPath(1, 1024, 336, player.tileX) >> 16, player.tileY);
		game.until(() -> player.tileX > 1300, 5);
		assertTrue(player.speed >= 160 << 16);
		int before = player.speed;
		game.tap(LEFT_X, BUTTON_Y);
		assertTrue("boost", player.speed > before + (60 << 16));

		game.until(() -> player.moveState == 2, 10);
		game.tap(RIGHT_X, BUTTON_Y);
		assertTrue("jump", player.inAir);
		game.until(() -> player.showManage.state != 4, 1);
		int scored = score();
		game.tap(RIGHT_X, BUTTON_Y);
		assertEquals("trick pose", 5, player.showManage.state);
		assertTrue("HUD pop-up", hud.activeCount > 0);
		game.until(() -> hud.activeCount == 0, 2);
		assertTrue(score() >= scored + 300);
	}

	@Test
	public void pickupsScoreAndTheContinueItemFliesToTheHud() {
		game.ride(1);
		CCSpecialPieceCell item = null;
		for (int i = 0; i < run.map.specialPieces.cellCount; i++)
			if (run.map.specialPieces.cells[i].pieceType == 4)
				item = run.map.specialPieces.cells[i];
		int itemX = item.posX;
		CCSpecialPieceCell cup = cell(1);
		game.until(() -> cup.pieceState == 1, 10);
		assertEquals(1000, score());
		assertEquals(1, hud.bonus);
		game.frame();
		assertTrue("cups on the HUD as 1/5", Game.shows(520) && Game.shows(518));

		game.until(() -> player.tileX > itemX + 20, 30);
		assertEquals(4, CCMakeEatContinue.thingNum);
		assertTrue(CCMakeEatContinue.flying);
		game.run(0.6f);
		assertFalse(CCMakeEatContinue.flying);
		int cups = hud.totalBonus + hud.bonus, stars = hud.totalExtra + hud.extra;
		assertTrue("stars give 200", stars > 0 && score() == cups * 1000 + stars * 200);
	}

	@Test
	public void checkpointMarksRespawnAndTheHazardCostsALife() {
		game.ride(1);
		assertEquals(1, run.map.progressBar.markCount);
		CCSpecialPieceCell checkpoint = cell(3);
		game.until(() -> player.memory.stars == checkpoint.posX, 30);
		assertTrue(player.showManage.checkPointChar.active);
		int committed = hud.totalScore;
		assertTrue(committed > 0);

		game.crash();
		assertEquals("crash flight", 8, player.showManage.state);
		assertEquals(4, player.lives);
		assertEquals(4, hud.life);
		assertEquals("this stretch's score is dropped", committed, score());
		game.until(() -> player.mode == -1, 5);
		assertEquals(checkpoint.posX, player.tileX);
		assertEquals(400, player.tileY);
		game.until(() -> !player.showManage.goChar.active, 2);
		game.tap(LEFT_X, BUTTON_Y);
		assertEquals(0, player.mode);
	}

	@Test
	public void jumpPadLaunchesOverTheWaterAndTheGoalOpensTheResult() {
		game.ride(2);
		CCSpecialPieceCell pad = cell(6);
		game.until(() -> player.tileX >= pad.posX - 5, 20);
		game.frame();
		assertTrue(player.inAir);
		assertTrue(player.verticalSpeed < -(600 << 16));
		game.until(() -> player.tileX > 1420 && !player.inAir, 5);
		assertEquals(5, player.lives);

		game.until(() -> player.mode == 2, 30);
		game.until(() -> player.showManage.levelOverChar.active, 3);
		assertTrue("clear banner", Game.shows(706));
		assertFalse(run.resultMenu.active);
		game.until(() -> run.resultMenu.active, 3);
		assertTrue(run.resultMenu.cleared);
		assertEquals(score(), run.resultMenu.score);
		assertTrue("all 5 cups", run.resultMenu.gotBonus1);
		assertTrue("no life lost", run.resultMenu.gotBonus2);
	}

	@Test
	public void losingTheLastLifeEndsInTheFailureResult() {
		game.loseAllLives();
		assertEquals(0, player.lives);
		game.until(() -> player.showManage.levelOverChar.active, 5);
		assertTrue("failed banner", Game.shows(707));
		game.until(() -> run.resultMenu.active, 3);
		assertFalse(run.resultMenu.cleared);
		assertFalse(run.resultMenu.gotBonus2);
	}

	@Test
	public void hudShowsLivesCupsScoreLevelStageAndProgress() {
		game.ride(3);
		game.until(() -> hud.bonus == 2, 20);
		game.frame();
		int[] digits = com.game.BMX_Boy.Menu.CCMenuSelectWorld.altDigitSprites;
		java.util.List<String> shown = new java.util.ArrayList<>();
		for (com.rabbit.gbd.graphics.g2d.CCCanvas.Sprite s : Gbd.canvas.shown)
			shown.add(s.toString());
		assertTrue("lives 5", shown.contains(digits[5] + "@97,16/5"));
		assertTrue("cups 2/5", shown.contains(digits[2] + "@152,16/5") && shown.contains(digits[5] + "@175,16/5"));
		assertTrue("score 2000", shown.contains(digits[2] + "@486,16/5") && shown.contains(digits[0] + "@522,16/5"));
		assertTrue("score level 2 of 6800", shown.contains(CCGameInf.levelIconSprites[2] + "@435,5/5"));
		assertTrue("stage 4", shown.contains(digits[4] + "@420,16/5"));
		assertTrue("checkpoint mark", shown.contains("600@" + (8 + run.map.progressBar.marks[0]) + ",53/4"));
		assertTrue("progress", shown.contains("598@" + (8 + run.map.progressBar.progress) + ",53/4"));
	}

	@Test
	public void levelZeroShowsTheHelpFrameThenTheArrowsUntilBothButtonsWereUsed() {
		game.startStage(0);
		CCHelp help = run.helpMenu;
		game.run(1.5f);
		assertTrue(Game.shows(697));
		assertEquals("the ride waits behind the frame", -1, player.mode);
		game.tap(267, 160);
		assertFalse(Game.shows(697));
		assertTrue(Game.shows(693) && Game.shows(694));
		game.until(() -> !player.showManage.goChar.active, 2);
		game.tap(LEFT_X, BUTTON_Y);
		game.tap(LEFT_X, BUTTON_Y);
		assertFalse(Game.shows(693));
		assertTrue(Game.shows(694));
		game.tap(RIGHT_X, BUTTON_Y);
		assertFalse(Game.shows(694));
		assertTrue(help.helpActive);

		game.until(() -> player.moveState == 2 && player.tileX > 11200, 90);
		game.tap(RIGHT_X, BUTTON_Y);
		game.until(() -> help.tutorialShown, 1);
		assertTrue("the trick hint", Game.shows(695) && Game.shows(696));
		int x = player.tileX;
		game.run(1);
		assertEquals("the ride waits for the trick", x, player.tileX);
		game.tap(RIGHT_X, BUTTON_Y);
		assertEquals(5, player.showManage.state);
		assertFalse(Game.shows(695));
		game.frame();
		assertFalse("help is over", help.helpActive);
	}
}
