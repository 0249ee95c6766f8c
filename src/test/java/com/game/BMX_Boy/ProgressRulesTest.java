/*
 * Checks the rules of progress directly on the static state of CCStageInf, CCMenuResult and
 * CCMenuRate, without playing a level. setUp builds a Game for its result and rate menus, then
 * resets CCStageInf with initDefault so each test starts from the default record. load writes a
 * record into memory and feeds it to CCRecord.readDataV1_0, so the repair made on load can be
 * checked world by world.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.BMX_Boy.Menu.CCMenuRate;
import com.game.BMX_Boy.Menu.CCMenuResult;
import com.game.BMX_Boy.code.CCRecord;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.CCToolKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/** The rules progress rests on: unlocks, the repair on load, stars and best scores, the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {
	Game game;

	@Before
	public void setUp() throws Exception {
		game = new Game();
		CCStageInf.initDefault();
	}

	/**
	 * The record is 19 ints, with the one at index 2 set to 1, then one int per given unlock, then
	 * 150 stage entries. Each entry is an int and 4 bytes, and the last byte is 1 for the first
	 * five entries.
	 */
	static void load(int... unlocks) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < 19; i++)
			out.writeInt(i == 2 ? 1 : 0);
		for (int unlock : unlocks)
			out.writeInt(unlock);
		for (int i = 0; i < 150; i++) {
			out.writeInt(0);
			out.write(new byte[] { 0, 0, 0, i < 5 ? (byte) 1 : 0 });
		}
		CCRecord.readDataV1_0(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
	}

	@Test
	public void worldUnlocksAreRepairedOnLoad() throws Exception {
		// World 0 unlocked to 12 is past stage 10, so world 1 is opened.
		load(12, 0, 0, 0, 0);
		assertEquals("past stage 10 the next world is open", 1, CCStageInf.worldUnlock[1]);
		assertEquals(0, CCStageInf.worldUnlock[2]);
		// World 2 at 2 opens world 1 before it, world 0 is raised to 1, and world 3's value of -4
		// comes back as 0.
		load(0, 0, 2, -4, 0);
		assertEquals("an open world opens the one before", 1, CCStageInf.worldUnlock[1]);
		assertEquals("the first world is always open", 1, CCStageInf.worldUnlock[0]);
		assertEquals(0, CCStageInf.worldUnlock[3]);
		// Five entries carry the set byte, yet with world 0 at 1 the pass count is only 1.
		assertEquals("passes count up to the unlocks", 1, CCStageInf.worldPassCount[0]);
	}

	@Test
	public void starsAreNeverTakenBackTheBestScoreIsKeptAndUnlocksStopAt31() {
		CCMenuResult result = game.main.stageRun.resultMenu;
		// At 30 the first clear raises world 0 to 31, and later clears leave it there.
		CCStageInf.worldUnlock[0] = 30;
		result.setupResult(3, true, true, false, false, 5000, 0);
		assertTrue(CCStageInf.stageGold[3]);
		assertEquals(5000, CCStageInf.stageScore[3]);
		assertEquals(31, CCStageInf.worldUnlock[0]);
		// A second run with a lower score keeps the best of 5000 and the earlier star, and adds
		// the new star.
		result.setupResult(3, true, false, true, false, 4000, 5000);
		assertTrue("kept", CCStageInf.stageGold[3]);
		assertTrue(CCStageInf.stageSilver[3]);
		assertEquals(5000, CCStageInf.stageScore[3]);
		assertEquals(5000, result.bestScore);
		// A run whose second argument is false changes neither the stars nor the unlock.
		result.setupResult(3, false, false, false, true, 3000, 5000);
		assertFalse("a failed run earns no star", CCStageInf.stageBronze[3]);
		assertEquals(31, CCStageInf.worldUnlock[0]);
	}

	@Test
	public void theRatePromptAsksAtFifteenPassesAndPastThemAfterTenMinutes() {
		CCMenuRate rate = game.main.stageRun.rateMenu;
		// elapsedTime is static, so it is reset before counting. Fourteen passes do not prompt;
		// one more in world 1 makes 15 and prompts at once.
		CCMenuRate.elapsedTime = 0;
		CCStageInf.worldPassCount[0] = 14;
		assertFalse(rate.shouldShowRate());
		CCStageInf.worldPassCount[1] = 1;
		assertTrue(rate.shouldShowRate());
		CCMenuRate.elapsedTime = 0;
		// At 16 passes with the time back at 0, the prompt waits: 599 s is not enough, and the
		// 600th second is.
		CCStageInf.worldPassCount[2] = 1;
		assertFalse(rate.shouldShowRate());
		CCMenuRate.updateTime(599);
		assertFalse(rate.shouldShowRate());
		CCMenuRate.updateTime(1);
		assertTrue(rate.shouldShowRate());
		CCToolKit.rateAnswered = true;
		assertFalse("answered", rate.shouldShowRate());
	}
}
