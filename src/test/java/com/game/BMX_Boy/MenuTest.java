/*
 * Drives the menus of a new Game with taps, drags and the Back key. It then checks the scene, the
 * select mode, the scroll position, the sprite ids drawn, the audio state, the pages opened and
 * the record saved to disk. setUp waits until the main menu is current and idle, and caches the
 * select scene and its world and stage menus for the assertions. The helpers chain: toStages goes
 * through toWorlds, and ride hands over to the stage run for the pause tests. record reads back
 * the saved file; ProgressTest uses it too.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.Menu.CCMenuPause;
import com.game.BMX_Boy.Menu.CCMenuSelect;
import com.game.BMX_Boy.Menu.CCMenuSelectStage;
import com.game.BMX_Boy.Menu.CCMenuSelectWorld;
import com.game.BMX_Boy.code.CCPlayer;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.CCToolKit;
import com.rabbit.gbd.Gbd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;

/** The menus, driven by taps and the Back key through the running game. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	Game game;
	CCMenuSelect select;
	CCMenuSelectWorld worlds;
	CCMenuSelectStage stages;

	@Before
	public void setUp() throws Exception {
		game = new Game();
		select = game.main.menuSelect;
		worlds = select.worldMenu;
		stages = select.stageMenu;
		// Tests start only once the main menu is current and Gbd.canvas.action is null, so no
		// transition is still running when the first tap lands.
		game.until(() -> game.main.currentScene == game.main.menuMain && Gbd.canvas.action == null, 4);
	}

	/**
	 * Reads the first 25 big-endian ints of Skateboard.ini in the app's files dir. In these tests
	 * index 1 follows the music switch, 2 the sound switch, 4 the rate answer, and 5 holds 1 after
	 * riding level 1. The file must already have been written, by the app's pause or the Back-key
	 * exit.
	 */
	static int[] record() throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream(
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "Skateboard.ini")));
		int[] ints = new int[25];
		for (int i = 0; i < ints.length; i++)
			ints[i] = in.readInt();
		in.close();
		return ints;
	}

	/**
	 * Taps the main menu at 450,129 and waits, with a limit of 2, until the select scene is
	 * current and no longer busy.
	 */
	void toWorlds() {
		game.tap(450, 129);
		game.until(() -> game.main.currentScene == select && !select.busy, 2);
	}

	/**
	 * World slots sit 320 px apart from x 260, shifted by the current scroll: world 1 at scroll
	 * -320 is tapped at 260 + 320 - 320 = 260. Mode 1 is the stage select.
	 */
	void toStages(int world) {
		toWorlds();
		game.tap(260 + 320 * world + (int) worlds._scrollX, 140);
		game.until(() -> select.mode == 1, 1);
	}

	@Test
	public void playOpensTheWorldSelectAtTheLastLevelPlayed() {
		// With 30 levels to a world, as the other tests use, level 45 lies in world index 1, so
		// the select opens on page 1, scrolled one 320 px page left.
		CCToolKit.lastLevel = 45;
		toWorlds();
		assertEquals(0, select.mode);
		assertEquals("scr_menu_select.tex", Gbd.canvas.texture);
		assertEquals(1, worlds._currentPage);
		assertEquals(-320, (int) worlds._scrollX);
	}

	@Test
	public void moreGamesOpensTheStore() {
		game.tap(450, 207);
		assertEquals("android.intent.action.VIEW market://search?q=com.game", game.openedPage());
	}

	@Test
	public void musicAndSoundSwitchShowTheirStateAndAreSaved() throws Exception {
		// The main menu's switches are at 400,300 (music) and 456,300 (sound); switching music off
		// also stops the current track.
		game.tap(400, 300);
		assertFalse(Gbd.audio.musicEnable);
		assertNull(Gbd.audio.music);
		assertTrue("music button off", Game.shows(502));
		game.tap(456, 300);
		assertFalse(Gbd.audio.soundEnable);
		assertTrue("sound button off", Game.shows(503));
		// The app's pause writes the record, so the values are read between pause and resume.
		game.controller.pause();
		assertEquals(0, record()[1]);
		assertEquals(0, record()[2]);
		game.controller.resume();
		// Switched back on, the menu track plays again after one frame.
		game.tap(400, 300);
		game.frame();
		assertEquals("audio/m_menu.mp3", Gbd.audio.music);
		assertTrue("music button on", Game.shows(498));
	}

	@Test
	public void helpShowsItsFrameUntilATap() {
		game.tap(510, 300);
		assertTrue(Game.shows(697));
		game.tap(450, 129);
		assertFalse(Game.shows(697));
		// Half a second more shows that the closing tap, which lands where toWorlds taps, did not
		// also leave the main menu.
		game.run(0.5f);
		assertTrue("the tap only closed the frame", game.main.currentScene == game.main.menuMain);
	}

	@Test
	public void backKeySavesAndExits() throws Exception {
		// Music goes off first, so the save made on exit has a value at record()[1] that differs
		// from the default.
		game.tap(400, 300);
		final int[] exit = { -1 };
		SecurityManager previous = System.getSecurityManager();
		// This manager allows every permission, so it can be set and later restored. It turns
		// System.exit into a SecurityException after storing the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		// finally restores the earlier manager even if the key handling throws, so later tests do
		// not run under this one.
		try {
			game.key(KeyEvent.KEYCODE_BACK);
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(0, exit[0]);
		assertEquals("saved before the exit", 0, record()[1]);
	}

	@Test
	public void worldPagesFollowADragAndSnap() {
		toWorlds();
		// 30 px stays under half of the 320 px page and springs back; 200 px is past the 160 px
		// half and moves on a page.
		game.drag(400, 150, -30, 1);
		game.run(1);
		assertEquals("a short drag snaps back", 0, (int) worlds._scrollX);
		game.drag(400, 150, -200, 1);
		game.run(1);
		assertEquals("past half a page it snaps on", -320, (int) worlds._scrollX);
		// A 60 px drag with 4 as its last argument counts as a fling: it turns a page though it is
		// short of half a page.
		game.drag(400, 150, -60, 4);
		game.run(1);
		assertEquals("a fling turns a page", 2, worlds._currentPage);
		assertEquals(-640, (int) worlds._scrollX);
		// Two flings to the right return from page 2 to page 0.
		game.drag(100, 150, 60, 4);
		game.run(1);
		game.drag(100, 150, 60, 4);
		game.run(1);
		assertEquals(0, worlds._currentPage);
		assertEquals(0, (int) worlds._scrollX);
	}

	@Test
	public void lockedWorldsShowComingSoonAndTheFourthSlotOpensTheStore() {
		toWorlds();
		assertTrue(Game.shows(506));
		game.drag(400, 150, -60, 4);
		game.run(1);
		// With default unlocks, world index 1 is locked, so a tap on its slot leaves mode 0.
		game.tap(260, 140);
		game.run(0.5f);
		assertEquals("a locked world does not open", 0, select.mode);
		for (int page = 2; page <= 3; page++) {
			game.drag(400, 150, -60, 4);
			game.run(1);
		}
		// Three flings reach page 3, the fourth slot, at 3 × -320 = -960.
		assertEquals(-960, (int) worlds._scrollX);
		game.tap(260, 140);
		assertEquals("android.intent.action.VIEW market://details?id=com.game.SkaterBoy", game.openedPage());
		assertEquals(0, select.mode);
		// With activity checking on, Robolectric's startActivity throws when no activity resolves
		// the intent. The tap must still return with nothing recorded as opened, and the world
		// select keeps drawing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		game.tap(260, 140);
		assertNull("no store app: nothing opens", game.openedPage());
		assertFalse("and the world select is drawn on", Gbd.canvas.shown.isEmpty());
		assertEquals(0, select.mode);
	}

	@Test
	public void worldSelectShowsPassCountsAndCompletion() {
		// Twelve stages of world 0 are passed with gold, and 13 of its stages are open.
		for (int i = 0; i < 12; i++) {
			CCStageInf.stagePassed[i] = true;
			CCStageInf.stageGold[i] = true;
		}
		CCStageInf.worldUnlock[0] = 13;
		toWorlds();
		String shown = Gbd.canvas.shown.toString();
		int[] d = CCMenuSelectWorld.digitSprites;
		// d maps a digit to its sprite id. The two digits of 12 may be drawn in either order, so
		// both sequences are accepted.
		assertTrue("12 passed", shown.contains(d[1] + "@296,241/0, " + d[2] + "@308,241/0") || shown.contains(d[2] + "@308,241/0, " + d[1] + "@296,241/0"));
		// The percentage is drawn from x 332 leftward in 12 px steps, units first, as three
		// digits.
		assertTrue("13% complete", shown.contains(d[3] + "@332,271/0, " + d[1] + "@320,271/0, " + d[0] + "@308,271/0"));
	}

	/** Taps the back button of the world or stage select, which shows 512 while it is held. */
	void tapBack() {
		// Down and up each get a frame of their own, so the pressed sprite can be checked while
		// the button is held and again after release.
		game.touch(MotionEvent.ACTION_DOWN, 480, 300);
		game.frame();
		assertTrue("pressed back button", Game.shows(512));
		game.touch(MotionEvent.ACTION_UP, 480, 300);
		game.frame();
		assertFalse(Game.shows(512));
	}

	@Test
	public void backFromTheWorldSelectReturnsToTheMainMenu() {
		toWorlds();
		tapBack();
		game.until(() -> game.main.currentScene == game.main.menuMain, 1);
		toWorlds();
		// The Back key takes the same way back as the on-screen button.
		game.key(KeyEvent.KEYCODE_BACK);
		game.until(() -> game.main.currentScene == game.main.menuMain, 1);
	}

	@Test
	public void stageSelectStartsOnlyUnlockedStagesOnPressAndReleaseAndShowsMedals() {
		// Stage 1 is passed with gold, and worldUnlock[0] = 2 opens the first two stages, so the
		// slot at x 269 (stage 3) must not start.
		CCStageInf.stagePassed[0] = true;
		CCStageInf.stageGold[0] = true;
		CCStageInf.worldUnlock[0] = 2;
		toStages(0);
		assertEquals(0, stages.worldIndex);
		assertTrue("gold medal of stage 1", Game.shows(535));
		game.tap(269, 85);
		game.run(0.5f);
		assertEquals("stage 3 is locked", 1, select.mode);
		assertTrue(game.main.currentScene == select);
		// A fling that begins on a stage slot scrolls a whole 534 px page and starts nothing.
		game.drag(164, 85, -60, 4);
		game.run(1);
		assertEquals("a drag is no choice", -534, (int) stages.scrollX);
		game.drag(100, 150, 60, 4);
		game.run(1);
		assertEquals(0, (int) stages.scrollX);
		// The slot at x 164 is the second stage, level index 1, which is open.
		game.tap(164, 85);
		game.until(() -> game.main.currentScene == game.main.stageRun, 1);
		assertEquals(1, game.main.stageRun.currentLevel);
	}

	@Test
	public void backFromTheStageSelectReturnsToTheWorldSelect() {
		toStages(0);
		// From the stage select, both the back button and the Back key return to mode 0; a tap on
		// the first world slot enters mode 1 again.
		tapBack();
		assertEquals(0, select.mode);
		game.tap(260, 140);
		game.frame();
		assertEquals(1, select.mode);
		game.key(KeyEvent.KEYCODE_BACK);
		game.frame();
		assertEquals(0, select.mode);
	}

	/**
	 * Starts the level through the harness and lets it run a second, then returns the stage run's
	 * player.
	 */
	CCPlayer ride(int level) {
		game.ride(level);
		game.run(1);
		return game.main.stageRun.player;
	}

	@Test
	public void pauseOpensFromTheHudAndBackAndResumeGoesOn() {
		CCPlayer player = ride(1);
		CCMenuPause pause = game.main.stageRun.pauseMenu;
		// The HUD's pause button is at 30,16. The pause menu's buttons are stacked at x 267:
		// resume at y 118, restart at 182 and the stage select at 246.
		game.tap(30, 16);
		assertTrue(pause.visible);
		// While paused, a second of frames must leave the player's tile x as it was.
		int x = player.tileX;
		game.run(1);
		assertEquals("the ride stands", x, player.tileX);
		game.tap(267, 118);
		assertFalse(pause.visible);
		game.run(0.5f);
		assertTrue(player.tileX > x);
		// During a ride, Back opens the pause menu; with the menu open, Back closes it.
		game.key(KeyEvent.KEYCODE_BACK);
		assertTrue(pause.visible);
		game.key(KeyEvent.KEYCODE_BACK);
		assertFalse("Back resumes", pause.visible);
	}

	@Test
	public void pauseRestartStartsTheLevelAgain() {
		CCPlayer player = ride(3);
		game.tap(30, 16);
		game.tap(267, 182);
		game.run(0.5f);
		assertFalse(game.main.stageRun.pauseMenu.visible);
		assertEquals(3, game.main.stageRun.currentLevel);
		// Restart puts the player back at the level's start, tile x 64, in mode -1, as at the
		// start of a stage.
		assertEquals(64, player.tileX);
		assertEquals(-1, player.mode);
	}

	@Test
	public void pauseMenuGoesToTheStageSelectOfThatWorld() {
		// Level 33 lies in world index 1, so the stage select opens on that world.
		ride(33);
		game.tap(30, 16);
		game.tap(267, 246);
		game.until(() -> game.main.currentScene == select, 1);
		assertEquals(1, select.mode);
		assertEquals(1, stages.worldIndex);
	}

	@Test
	public void pauseSwitchesMusicAndSoundAndShowsHelp() {
		ride(1);
		game.tap(30, 16);
		// The pause menu's music, sound and help switches sit at y 304, at x 216, 270 and 328.
		// Music switched back on during a ride plays the game track, not the menu track.
		game.tap(216, 304);
		assertFalse(Gbd.audio.musicEnable);
		assertNull(Gbd.audio.music);
		game.tap(216, 304);
		game.frame();
		assertEquals("audio/m_game.mp3", Gbd.audio.music);
		game.tap(270, 304);
		assertFalse(Gbd.audio.soundEnable);
		game.tap(328, 304);
		assertTrue(Game.shows(697));
		// The tap that closes help falls on the resume button, yet it only closes the frame.
		game.tap(267, 118);
		assertFalse(Game.shows(697));
		assertTrue("the tap only closed the frame", game.main.stageRun.pauseMenu.visible);
	}

	@Test
	public void theAppsPauseSavesAndPausesTheRideResumeBringsTheBannerBack() throws Exception {
		ride(1);
		// The app's own pause opens the pause menu and saves the record.
		game.controller.pause();
		assertTrue(game.main.stageRun.pauseMenu.visible);
		assertEquals(1, record()[5]);
		game.run(1);
		// A second of frames clears bannerPending. Resuming the app sets it again until the
		// following frames show the banner at the top.
		assertFalse("the pause's own banner has come", game.main.bannerPending);
		game.controller.resume();
		assertTrue(game.main.bannerPending);
		game.run(1);
		assertFalse(game.main.bannerPending);
		assertEquals("top", FyAdControler.banner);
	}
}
