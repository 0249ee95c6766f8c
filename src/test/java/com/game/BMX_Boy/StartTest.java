/*
 * Starts the game in a Robolectric app and checks the boot: the logo scene with its fade, the
 * record file written at once, and then the main menu with its music and buttons. The second test
 * changes values and pauses so that they are saved. It then resets the statics as a new process
 * would and pauses a new game before its surface exists. Finally it checks that the file did not
 * change and that the saved values are read back once the surface comes.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.BMX_Boy.Menu.CCMenuMain;
import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCRecord;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.root.CCLogo;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void logoFadesInThenMainMenuWithMusicAndRecordWritten() throws Exception {
		// The record is Skateboard.ini in the app's files directory; a fresh app has none, so its
		// presence after one frame shows the game wrote it.
		File record = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "Skateboard.ini");
		assertFalse(record.exists());

		Game game = new Game();
		game.frame();
		assertTrue(game.main.currentScene instanceof CCLogo);
		assertEquals("scr_logo.tex", Gbd.canvas.texture);
		assertEquals(CCActionType.FadeInFromBlack, Gbd.canvas.action);
		// 20 ints, 5 world unlocks, 150 stages of an int and four booleans
		assertEquals(20 * 4 + 5 * 4 + 150 * 8, record.length());

		// The logo is still up after 2 s in all, and the main menu follows by 3 s with its
		// texture, the menu music and all five button sprites.
		game.run(2.0f);
		assertTrue(game.main.currentScene instanceof CCLogo);
		game.run(1.0f);
		assertTrue(game.main.currentScene instanceof CCMenuMain);
		assertEquals("scr_menu_main.tex", Gbd.canvas.texture);
		assertEquals("audio/m_menu.mp3", Gbd.audio.music);
		for (int sprite : new int[] { 495, 496, 498, 499, 500 })
			assertTrue("button " + sprite, Game.shows(sprite));
	}

	@Test
	public void aPauseBeforeTheSurfaceKeepsTheRecordAndTheGameStartsOnceItComes() throws Exception {
		File record = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "Skateboard.ini");
		Game first = new Game();
		first.run(0.1f);
		// These changes exist only in memory until the pause saves them; the byte copy below then
		// captures the saved file.
		CCMakeEatContinue.continueCount = 9;
		CCStageInf.worldUnlock[0] = 25;
		CCStageInf.stageScore[3] = 3000;
		first.controller.pause();
		byte[] saved = Files.readAllBytes(record.toPath());
		// a new process starts with the defaults
		CCRecord.initDefault();

		// This Game starts without a surface. A pause at that point must not write the defaults
		// over the saved record, and only resume followed by surfaceCreated lets the next frame
		// show the logo with the saved values loaded.
		Game game = new Game(false);
		game.controller.pause();
		assertTrue("the file is as it was", Arrays.equals(saved, Files.readAllBytes(record.toPath())));
		game.controller.resume();
		game.surfaceCreated();
		game.frame();
		assertTrue(game.main.currentScene instanceof CCLogo);
		assertEquals(9, CCMakeEatContinue.continueCount);
		assertEquals(25, CCStageInf.worldUnlock[0]);
		assertEquals(3000, CCStageInf.stageScore[3]);
	}
}
