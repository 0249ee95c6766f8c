/*
 * Checks the rules beneath the ride: track lookup in CCPieceAttrScript, the fixed-point helpers
 * and digit drawing of CCToolKit, checkpoints, hazards, the goal and CCNode motion. Some tests
 * call these static helpers or player methods directly after setUp builds a Game; others ride a
 * level through the harness and wait on the player's state. Positions and speeds are 16.16 fixed
 * point, so 400 << 16 is 400 px.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.BMX_Boy.code.CCPlayer;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCNode;
import com.game.BMX_Boy.script.CCPieceAttrScript;
import com.game.BMX_Boy.script.CCSpecialPieceCell;
import com.rabbit.gbd.Gbd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ride rests on: track paths, fixed point, respawn, hazards and the goal. */
@RunWith(RobolectricTestRunner.class)
public class RideRulesTest {
	Game game;
	CCPlayer player;

	@Before
	public void setUp() throws Exception {
		game = new Game();
		player = game.main.stageRun.player;
	}

	@Test
	public void readPathFollowsThePieceAndTellsItsAttributes() {
		// readPath needs the piece sizes, which are loaded while the game starts.
		game.until(() -> CCPieceAttrScript.pieceSizes != null, 3);
		// readPath takes a piece index, the piece's x, a base y and the x to look up. It returns
		// the track y in 16.16, or -1 outside the piece.
		assertEquals(400 << 16, CCPieceAttrScript.readPath(0, 0, 400, 100));
		// On piece 1 placed at 1024, x 1152 is 128 px in, which gives 368 from the base 336.
		assertEquals("slope up, halfway", 368 << 16, CCPieceAttrScript.readPath(1, 1024, 336, 1152));
		assertEquals(0, CCPieceAttrScript.pathResult.attrs[3]);
		// For a piece placed at 1000, both x 999 and x 1257 give -1.
		assertEquals("left of the piece", -1, CCPieceAttrScript.readPath(0, 1000, 400, 999));
		assertEquals("right of the piece", -1, CCPieceAttrScript.readPath(0, 1000, 400, 1257));
		// pathResult keeps the attributes of the last lookup: piece 4 sets index 1, and piece 3
		// sets index 3.
		assertEquals(416 << 16, CCPieceAttrScript.readPath(4, 1280, 400, 1300));
		assertEquals("water is deadly", 1, CCPieceAttrScript.pathResult.attrs[1]);
		CCPieceAttrScript.readPath(3, 1792, 400, 1800);
		assertEquals("rail is a special segment", 1, CCPieceAttrScript.pathResult.attrs[3]);
	}

	@Test
	public void fixedPointHelpers() {
		// In 16.16, 6.0 × 0.5 = 3.0 and the sign is kept, while 266 / 532 gives 0.5, which is 1 <<
		// 15. Angles are in degrees: 16.16 for sinFPINT and cosFPINT, plain for the float forms.
		assertEquals(3 << 16, CCToolKit.FPINTMult(6 << 16, 1 << 15));
		assertEquals(-(3 << 16), CCToolKit.FPINTMult(-(6 << 16), 1 << 15));
		assertEquals(1 << 15, CCToolKit.FPINTDiv_WithInt(266, 532));
		assertEquals(65536, CCToolKit.sinFPINT(90 << 16));
		assertEquals(0, CCToolKit.cosFPINT(90 << 16));
		assertEquals(32768, CCToolKit.cosFloat(60));
		assertEquals(-32768, CCToolKit.sinFloat(-30));
		Gbd.canvas.writing.clear();
		// showNum draws from x 100 leftward in 12 px steps and takes digit sprites from the array.
		// With last argument 1, 7 is padded to 3 digits (17, 10, 10); with 0, 42 draws only 12 and
		// 14.
		CCToolKit.showNum(new int[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 }, 7, 100, 0, 12, 3, 0, 1);
		CCToolKit.showNum(new int[] { 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 }, 42, 100, 0, 12, 3, 0, 0);
		assertEquals("[17@100,0/0, 10@88,0/0, 10@76,0/0, 12@100,0/0, 14@88,0/0]", Gbd.canvas.writing.toString());
	}

	@Test
	public void respawnIsAtTheLastCheckpointWhichCountsOnce() {
		game.ride(1);
		// The checkpoint is stored once memory.x reaches 2400. The score committed then must not
		// grow when the checkpoint is passed again.
		game.until(() -> player.memory.x == 2400, 30);
		int committed = game.main.stageRun.gameInfo.totalScore;
		// Cell 9 is a cup at 2600, past the checkpoint. Respawn returns the player to 2400,400 and
		// resets the cup to state 0.
		CCSpecialPieceCell cup = game.main.stageRun.map.specialPieces.cells[9];
		assertEquals(2600, cup.startX);
		game.until(() -> cup.pieceState == 1, 2);
		player.respawn();
		assertEquals(2400, player.tileX);
		assertEquals(400, player.tileY);
		assertEquals("the stretch's cups are back", 0, cup.pieceState);
		game.until(() -> !player.showManage.goChar.active, 2);
		game.tap(100, 250);
		game.run(0.5f);
		assertEquals("touching it again commits nothing", committed, game.main.stageRun.gameInfo.totalScore);
	}

	@Test
	public void deadlyGroundAndRisingIntoATrackCostALifeLandingDoesNot() {
		game.startStage(1);
		int[] plain = CCPieceAttrScript.pieceAttrs[0], deadly = CCPieceAttrScript.pieceAttrs[4];
		// resolveSegment returns 1 for a landing, 2 when a life is lost and 0 when the segment is
		// ignored. Falling at 400 lands; rising from 20 px below costs a life.
		player.fixedY = 400 << 16;
		player.verticalSpeed = 100 << 16;
		assertEquals("landing", 1, player.resolveSegment(400 << 16, plain));
		assertEquals(5, player.lives);
		player.fixedY = 420 << 16;
		player.verticalSpeed = -(100 << 16);
		assertEquals("rising into the track from below", 2, player.resolveSegment(400 << 16, plain));
		assertEquals(4, player.lives);
		player.fixedY = 420 << 16;
		// A plank acts only within 16 px of its top, so 20 px below is ignored.
		assertEquals("a plank is 16 px deep", 0, player.resolveSegment(400 << 16, CCPieceAttrScript.pieceAttrs[6]));
		assertEquals(4, player.lives);
		player.fixedY = 400 << 16;
		// On a deadly piece, even standing still costs a life and puts the player in mode 1.
		player.verticalSpeed = 0;
		assertEquals("standing in water", 2, player.resolveSegment(400 << 16, deadly));
		assertEquals(3, player.lives);
		assertEquals(1, player.mode);
	}

	@Test
	public void goalEndsTheRideOnlyOnceOnTheGround() {
		game.ride(2);
		game.until(() -> player.tileX > 3250, 30);
		game.tap(400, 250);
		// Reaching the goal mid-jump keeps mode 0; mode 2 comes only on landing.
		game.until(() -> player.reachedGoal, 3);
		assertTrue(player.inAir);
		assertEquals(0, player.mode);
		game.until(() -> !player.inAir, 2);
		assertEquals(2, player.mode);
	}

	@Test
	public void aJumpOffAnUphillStillDrawsTheFrame() {
		game.startStage(1);
		// State 4 with subAct 6 and the wheel started must still let the frame reach the HUD,
		// which is drawn after the rider.
		player.showManage.setState(4);
		player.showManage.subAct = 6;
		player.showManage.startWheel();
		game.frame();
		assertTrue("the HUD after the rider", Game.shows(580));
	}

	@Test
	public void nodeMovesByItsSpeedsAndStepsItsFrames() {
		CCNode node = new CCNode();
		// The first two entries are the x and y speeds in 16.16 px per second, so after 0.5 s x is
		// 10 × 0.5 = 5 and y is -10.
		node.frameData = new int[][] { { 10 << 16, -(20 << 16), 0, 0, 0, 0, 65536 / 10, 3 } };
		node.frameSprites = new int[][] { { 7, 8, 9 } };
		node.mIsVisible = true;
		node.mStatus = 0x8000;
		Gbd.canvas.writing.clear();
		node.update(0.5f);
		assertEquals(5 << 16, node.mXVal);
		assertEquals(-(10 << 16), node.mYVal);
		assertEquals(8, node.mSpriteId);
		// Each update steps one sprite and draws one: 7 → 8 → 9, then the third update wraps to 7
		// and sets animFinished.
		node.update(0.1f);
		assertEquals(9, node.mSpriteId);
		node.update(0.1f);
		assertTrue(node.animFinished);
		int x = node.mXVal;
		assertEquals(7, node.mSpriteId);
		assertArrayEquals(new int[] { 8, 9, 7 }, Gbd.canvas.writing.stream().mapToInt(s -> s.id).toArray());
		// Hidden, the node neither moves nor draws.
		node.mIsVisible = false;
		node.update(0.5f);
		assertEquals("a hidden node stands", x, node.mXVal);
		assertEquals(3, Gbd.canvas.writing.size());
	}
}
