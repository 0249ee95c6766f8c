/*
 * Plays stages through the Game harness and checks the ride against the stage run's own state: the
 * player, the HUD and the map's special piece cells. Each test builds a fresh Game in setUp and
 * keeps the stage run, player and HUD it holds. It then advances with ride, startStage, tap,
 * frame, run and until, and asserts on fields and on the sprites the canvas recorded for the last
 * finished frame. The hazard tests share hazards, onTheTrack and jumpAt, which pick hazards from
 * the map and time a jump tap from the closing speed. checkTheTrackEachFrame installs an
 * afterFrame hook that fails the test whenever the rider rides with no track tile under it.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.game.BMX_Boy.Menu.CCGameInf;
import com.game.BMX_Boy.Menu.CCHelp;
import com.game.BMX_Boy.code.CCActDefine;
import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCPlayer;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.script.CCPieceAttrScript;
import com.game.BMX_Boy.script.CCSpecialPieceCell;
import com.game.BMX_Boy.script.CCStageBinRead;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Riding a stage, through CCMain and CCStageRun, with taps on the ride buttons. */
@RunWith(RobolectricTestRunner.class)
public class RideTest {
	/**
	 * Tap points on the 534x320 screen, both at y 250: the tests use the left one at x 100 for
	 * boost and the right one at x 400 for jump and trick.
	 */
	static final int LEFT_X = 100, RIGHT_X = 400, BUTTON_Y = 250;

	Game game;
	CCStageRun run;
	CCPlayer player;
	CCGameInf hud;

	@Before
	public void setUp() throws Exception {
		// Several tests call ride more than once and still read these fields, so they rely on the
		// stage run keeping the same player and HUD objects.
		game = new Game();
		run = game.main.stageRun;
		player = run.player;
		hud = run.gameInfo;
	}

	/**
	 * Committed score plus the current stretch's score; a crash drops the stretch part, which is
	 * why the checkpoint test expects this to fall back to totalScore.
	 */
	int score() {
		return hud.totalScore + hud.score;
	}

	/**
	 * Returns the first cell with the given variant among the first cellCount cells; with no match
	 * it throws an AssertionError naming the variant, so the test fails there rather than on a
	 * null later.
	 */
	CCSpecialPieceCell cell(int variant) {
		for (int i = 0; i < run.map.specialPieces.cellCount; i++)
			if (run.map.specialPieces.cells[i].variant == variant)
				return run.map.specialPieces.cells[i];
		throw new AssertionError("no cell " + variant);
	}

	@Test
	public void levelStartsWithGoBannerAndRiderWaitingForAPress() {
		// Level 1 puts the rider at tile (64, 400) with sprite 704 up. A right tap while goChar is
		// active leaves mode at -1, and only a tap after goChar clears sets mode 0 and removes the
		// sprite.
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
		// readPath gives a 16.16 fixed-point y, so shifting right by 16 leaves the whole tile y
		// that tileY must equal.
		assertEquals(CCPieceAttrScript.readPath(1, 1024, 336, player.tileX) >> 16, player.tileY);
		game.until(() -> player.tileX > 1300, 5);
		// Speed is 16.16 fixed point too: 160 << 16 is 10485760, which is 160 whole units, and the
		// boost tap must add more than 60 units.
		assertTrue(player.speed >= 160 << 16);
		int before = player.speed;
		game.tap(LEFT_X, BUTTON_Y);
		assertTrue("boost", player.speed > before + (60 << 16));

		// The jump tap waits for moveState 2. The trick tap waits until showManage leaves state 4;
		// the second right tap then sets state 5, and at least 300 points are added once the HUD
		// pop-ups are gone.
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
		// Keeps the last cell with pieceType 4, the continue item that the rider passes further
		// on.
		for (int i = 0; i < run.map.specialPieces.cellCount; i++)
			if (run.map.specialPieces.cells[i].pieceType == 4)
				item = run.map.specialPieces.cells[i];
		int itemX = item.posX;
		CCSpecialPieceCell cup = cell(1);
		// Variant 1 is the cup: picking it up sets its pieceState to 1, brings the score to 1000
		// and hud.bonus to 1.
		game.until(() -> cup.pieceState == 1, 10);
		assertEquals(1000, score());
		assertEquals(1, hud.bonus);
		game.frame();
		assertTrue("cups on the HUD as 1/5", Game.shows(520) && Game.shows(518));

		// Passing 20 px beyond the item raises continueCount to 4 and starts the flight, which is
		// over within 0.6 s of run.
		game.until(() -> player.tileX > itemX + 20, 30);
		assertEquals(4, CCMakeEatContinue.continueCount);
		assertTrue(CCMakeEatContinue.flying);
		game.run(0.6f);
		assertFalse(CCMakeEatContinue.flying);
		int cups = hud.totalBonus + hud.bonus, stars = hud.totalExtra + hud.extra;
		// Cups give 1000 and stars 200, so for example 3 cups and 2 stars must make the score
		// exactly 3400; any other source of points breaks the equality.
		assertTrue("stars give 200", stars > 0 && score() == cups * 1000 + stars * 200);
	}

	@Test
	public void checkpointMarksRespawnAndTheHazardCostsALife() {
		game.ride(1);
		// Level 1 has one checkpoint mark on the progress bar. Variant 3 is that checkpoint, and
		// it counts as reached once the player's memory x equals its posX.
		assertEquals(1, run.map.progressBar.markCount);
		CCSpecialPieceCell checkpoint = cell(3);
		game.until(() -> player.memory.x == checkpoint.posX, 30);
		assertTrue(player.showManage.checkPointChar.active);
		int committed = hud.totalScore;
		assertTrue(committed > 0);

		// The crash takes one of five lives in both player.lives and hud.life. Afterwards the
		// rider is put back at the checkpoint x on y 400 with mode -1, and a tap after the GO char
		// clears resumes it.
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
		// Variant 6 is the jump pad. From 5 px before it, one more frame must put the rider in the
		// air moving up faster than 600 units (600 << 16 in 16.16). That carries it past x 1420
		// with all five lives kept.
		game.ride(2);
		CCSpecialPieceCell pad = cell(6);
		game.until(() -> player.tileX >= pad.posX - 5, 20);
		game.frame();
		assertTrue(player.inAir);
		assertTrue(player.verticalSpeed < -(600 << 16));
		game.until(() -> player.tileX > 1420 && !player.inAir, 5);
		assertEquals(5, player.lives);

		game.until(() -> player.mode == 2, 30);
		// The goal sets mode 2. levelOverChar and sprite 706 appear first, while the result menu
		// is still inactive, and the menu opens afterwards.
		game.until(() -> player.showManage.levelOverChar.active, 3);
		assertTrue("clear banner", Game.shows(706));
		assertFalse(run.resultMenu.active);
		game.until(() -> run.resultMenu.active, 3);
		assertTrue(run.resultMenu.cleared);
		// The result keeps the ride's score; gotBonus1 needs all five cups and gotBonus2 no lost
		// life, which the failure test checks as false after every life is gone.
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
		// Sprites print as id@x,y/layer, so each expected string joins a sprite id with its screen
		// place and layer. The digits table maps a digit's value to its sprite id.
		int[] digits = com.game.BMX_Boy.Menu.CCMenuSelectWorld.hudDigitSprites;
		java.util.List<String> shown = new java.util.ArrayList<>();
		for (com.rabbit.gbd.graphics.g2d.CCCanvas.Sprite s : Gbd.canvas.shown)
			shown.add(s.toString());
		assertTrue("lives 5", shown.contains(digits[5] + "@97,16/5"));
		assertTrue("cups 2/5", shown.contains(digits[2] + "@152,16/5") && shown.contains(digits[5] + "@175,16/5"));
		assertTrue("score 2000", shown.contains(digits[2] + "@486,16/5") && shown.contains(digits[0] + "@522,16/5"));
		assertTrue("score level 2 of 6800", shown.contains(CCGameInf.levelIconSprites[2] + "@435,5/5"));
		assertTrue("stage 4", shown.contains(digits[4] + "@420,16/5"));
		// Progress bar sprites sit at x 8 plus the bar's value, at y 53 on layer 4, so the mark
		// and the pointer are checked against the map's own numbers.
		assertTrue("checkpoint mark", shown.contains("600@" + (8 + run.map.progressBar.marks[0]) + ",53/4"));
		assertTrue("progress", shown.contains("598@" + (8 + run.map.progressBar.progress) + ",53/4"));
	}

	@Test
	public void levelZeroShowsTheHelpFrameThenTheArrowsUntilBothButtonsWereUsed() {
		// The hook is set before the stage starts, so every frame of the tutorial ride is checked.
		checkTheTrackEachFrame();
		game.startStage(0);
		CCHelp help = run.helpMenu;
		game.run(1.5f);
		assertTrue(Game.shows(697));
		assertEquals("the ride waits behind the frame", -1, player.mode);
		// 267, 160 is the middle of the 534x320 screen. This tap closes sprite 697 and brings up
		// 693 and 694.
		game.tap(267, 160);
		assertFalse(Game.shows(697));
		assertTrue(Game.shows(693) && Game.shows(694));
		game.until(() -> !player.showManage.goChar.active, 2);
		// Each arrow goes away only when its button is used: two left taps remove 693, one right
		// tap removes 694, and helpActive stays true throughout.
		game.tap(LEFT_X, BUTTON_Y);
		game.tap(LEFT_X, BUTTON_Y);
		assertFalse(Game.shows(693));
		assertTrue(Game.shows(694));
		game.tap(RIGHT_X, BUTTON_Y);
		assertFalse(Game.shows(694));
		assertTrue(help.helpActive);

		// Past x 11200 in moveState 2, a right tap brings up the trick hint. The rider then stands
		// still for a whole second until the next right tap does the trick, and helpActive is
		// false one frame later.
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
		game.until(() -> player.mode == 2, 20);
	}

	/** A track tile is drawn where the rider stands, 150 px into the screen. */
	static boolean trackUnderRider() {
		// A sprite counts as track when its id is one of the tile sprites, one per pieceSizes
		// entry, and its left edge is at most x 150 but less than one tile width before it, so the
		// tile covers screen x 150.
		for (CCCanvas.Sprite s : Gbd.canvas.shown)
			if (s.id >= CCStageBinRead.TILE_SPRITE && s.id < CCStageBinRead.TILE_SPRITE + CCPieceAttrScript.pieceSizes.length
					&& s.x <= 150 && s.x > 150 - CCStageBinRead.TILE_WIDTH)
				return true;
		return false;
	}

	void checkTheTrackEachFrame() {
		// Only frames where the stage run is the current scene and the rider is in mode 0 are
		// checked, so banners, crashes, menus and the goal are not checked.
		game.afterFrame = () -> {
			if (game.main.currentScene == run && player.mode == 0 && !trackUnderRider())
				fail("level " + run.currentLevel + " at x " + player.tileX);
		};
	}

	@Test
	public void theTrackIsDrawnUnderTheRiderInEveryFrameOfEachLayout() {
		checkTheTrackEachFrame();
		// Each layout is ridden to the goal. Hazards on the track are jumped so that lost lives do
		// not cut the ride short before every frame has been checked.
		for (int level : new int[] { 1, 2, 20, 21 }) {
			game.ride(level);
			for (CCSpecialPieceCell hazard : hazards())
				if (onTheTrack(hazard))
					jumpAt(hazard);
			game.until(() -> player.mode == 2, 60);
		}
	}

	/** The stage's hazards, in ascending x. */
	List<CCSpecialPieceCell> hazards() {
		// Variant 5 marks a hazard; the list keeps the cells in the order of the map's array.
		List<CCSpecialPieceCell> hazards = new ArrayList<>();
		for (int i = 0; i < run.map.specialPieces.cellCount; i++)
			if (run.map.specialPieces.cells[i].variant == 5)
				hazards.add(run.map.specialPieces.cells[i]);
		return hazards;
	}

	/** Obstacles on the track are jumped over; crushers hang above it and are ridden under. */
	static boolean onTheTrack(CCSpecialPieceCell hazard) {
		// startY above 300 puts the hazard near the bottom of the 320 px high screen, on the
		// track; any other hazard is treated as a crusher.
		return hazard.startY > 300;
	}

	/** Jumps so that the top of the jump comes where the cell's box meets the rider. */
	void jumpAt(CCSpecialPieceCell cell) {
		// A one-element array lets the lambda keep the cell's x from the previous check.
		int[] last = { cell.posX };
		game.until(() -> {
			// Closing speed is in units per second: the rider's whole speed plus the cell's own x
			// change per frame times 1000 / FRAME_MS. On the first check last equals posX, so the
			// cell's term is 0. With speed 200, a cell moving 2 px per frame and a FRAME_MS of 20,
			// closing is 300, so the tap comes once the box centre is less than 120 px (0.4 s)
			// ahead.
			float closing = (player.speed >> 16) + (last[0] - cell.posX) * 1000f / Game.FRAME_MS;
			last[0] = cell.posX;
			return cell.posX + cell.boundX + cell.boundWidth / 2 - player.tileX < closing * 0.4f;
		}, 30);
		game.tap(RIGHT_X, BUTTON_Y);
	}

	/** Per kind: its sound's channel and id (0 for none), then the sprites it is drawn with. */
	static final int[][] KINDS = { { 6, 5, 17 }, { 10, 4, 18 }, { 11, 6, 20 }, { 12, 5, 19 }, { 7, 0, 0, 236, 237 },
			{ 14, 4, 21 }, { 15, 5, 22 }, { 13, 0, 0, 320, 321 }, { 16, 6, 24 }, { 17, 7, 23 }, { 18, 0, 0, 438, 439 } };
	/**
	 * Indexed like KINDS. A null entry marks a kind drawn with the two sprites from KINDS, the
	 * first at posY and the second at startY, instead of animation frames.
	 */
	static final int[][] FRAMES = { CCActDefine.pieceType6Frames, CCActDefine.pieceType10Frames, CCActDefine.pieceType11Frames,
			CCActDefine.pieceType12Frames, null, CCActDefine.pieceType14Frames, CCActDefine.pieceType15Frames, null,
			CCActDefine.pieceType16Frames, CCActDefine.pieceType17Frames, null };

	@Test
	public void obstaclesAndCrushersMoveSoundAreDrawnAndCostALifeWhenMet() {
		// kind counts the hazards met over both levels in order. It indexes KINDS and FRAMES and
		// must end at their length.
		int kind = 0;
		for (int level : new int[] { 20, 21 }) {
			game.ride(level);
			List<CCSpecialPieceCell> hazards = hazards();
			for (int met = 0; met < hazards.size(); met++, kind++) {
				// With one life left, the next hit would end the stage in failure, so the level is
				// ridden again from the start.
				if (player.lives == 1)
					game.ride(level);
				// Earlier hazards still ahead of the rider are jumped if they are on the track, so
				// only the hazard under test costs a life.
				for (CCSpecialPieceCell before : hazards.subList(0, met))
					if (onTheTrack(before) && before.startX > player.tileX)
						jumpAt(before);
				CCSpecialPieceCell cell = hazards.get(met);
				int[] k = KINDS[kind];
				assertEquals(k[0], cell.pieceType);
				int[] ahead = new int[1];
				// Keeps the cell's offset from the view until the cell turns visible. The last
				// offset must be at most 544, the 534 px screen width plus 10, so the cell has
				// stayed put until it reaches the screen.
				game.until(() -> {
					if (cell.visible == 1)
						return true;
					ahead[0] = cell.posX - run.map.viewX;
					return false;
				}, 30);
				assertTrue("still until it comes into view " + k[0], ahead[0] <= 534 + 10);
				// A channel of 0 means the kind has no sound to check; otherwise that channel must
				// hold the kind's sound id.
				if (k[1] != 0)
					assertEquals("sound of " + k[0], k[2], Gbd.audio.channels[k[1]]);
				int x = cell.posX, y = cell.posY, frame = cell.frameIndex;
				game.run(0.1f);
				assertTrue("moves " + k[0], cell.posX < x || cell.posY != y);
				// Animated kinds must show their current frame's sprite at posY. Two-sprite kinds
				// must show both sprites, each at its own y from ys. Every sprite is placed at
				// posX minus viewX.
				int[] sprites = FRAMES[kind] == null ? new int[] { k[3], k[4] } : new int[] { FRAMES[kind][cell.frameIndex] };
				int[] ys = { cell.posY, cell.startY };
				for (int i = 0; i < sprites.length; i++) {
					int id = sprites[i], y0 = ys[i] - run.map.viewY;
					assertTrue("drawn " + k[0], Gbd.canvas.shown.stream()
							.anyMatch(s -> s.id == id && s.x == cell.posX - run.map.viewX && s.y == y0));
				}
				assertTrue("animates " + k[0], FRAMES[kind] == null || FRAMES[kind].length == 1 || cell.frameIndex != frame);
				int lives = player.lives;
				// Crushers hang above the track, so the rider jumps into them to meet them;
				// obstacles on the track are met by riding on.
				if (!onTheTrack(cell))
					jumpAt(cell);
				game.until(() -> player.mode == 1, 10);
				assertEquals(lives - 1, player.lives);
				// The box must overlap 18 units either side of tileX; for example, with tileX 1000
				// the box must start before 1018 and end past 982.
				assertTrue("met " + k[0], cell.posX + cell.boundX < player.tileX + 18 && cell.posX + cell.boundX + cell.boundWidth > player.tileX - 18);
				game.until(() -> player.mode == -1, 5);
				game.until(() -> !player.showManage.goChar.active, 2);
				game.tap(LEFT_X, BUTTON_Y);
			}
		}
		// Levels 20 and 21 together must hold exactly one hazard per KINDS entry, met in that
		// order.
		assertEquals(KINDS.length, kind);
	}
}
