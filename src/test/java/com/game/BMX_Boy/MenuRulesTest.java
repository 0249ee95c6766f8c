/*
 * Checks menu and input rules directly on new menu and input objects: each test sets a scroll
 * position or record state, calls the one method under test and asserts the fields it leaves.
 */
package com.game.BMX_Boy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.BMX_Boy.Menu.CCMenuSelectStage;
import com.game.BMX_Boy.Menu.CCMenuSelectWorld;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.C_KeyListener;
import com.game.BMX_Boy.code.C_MultiTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the menus rest on: page snapping, the stage unlock rule, the input flush. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
	Game game;

	@Before
	public void setUp() throws Exception {
		// A fresh Game launches the Activity and creates the surface, so the engine is up before
		// any menu is built.
		game = new Game();
	}

	@Test
	public void worldPageSnapRoundsThePositionAndKeepsWithinTheFourPages() {
		CCMenuSelectWorld worlds = new CCMenuSelectWorld();
		worlds.initDefault();
		// -400 must land on page 1 with scroll state 2; -500 on page 2 with state 1.
		worlds._scrollX = -400;
		worlds.onTouchRelease(0, 0);
		assertEquals(1, worlds._currentPage);
		assertEquals("back toward page 1", 2, worlds._scrollState);
		worlds.initDefault();
		worlds._scrollX = -500;
		worlds.onTouchRelease(0, 0);
		assertEquals(2, worlds._currentPage);
		assertEquals(1, worlds._scrollState);
		worlds.initDefault();
		// Past the last page the page holds at 3 and the snap speed is 100.
		worlds._scrollX = -1200;
		worlds.onTouchRelease(0, 0);
		assertEquals(3, worlds._currentPage);
		assertEquals(100, (int) worlds._scrollSpeed);
		worlds.initDefault();
		worlds._scrollX = 50;
		worlds.onTouchRelease(0, 0);
		assertEquals(0, worlds._currentPage);
		// Sixty steps of a thirtieth of a second must bring the scroll from 50 back to 0 with
		// state 0.
		for (int i = 0; i < 60; i++)
			worlds.updateScroll(1 / 30f);
		assertEquals(0, (int) worlds._scrollX);
		assertEquals(0, worlds._scrollState);
	}

	@Test
	public void stagePageSnapKeepsWithinTwoPages() {
		CCMenuSelectStage stages = new CCMenuSelectStage();
		stages.initDefault();
		stages.scrollX = -300;
		stages.snapToPage(0, 0);
		assertEquals(1, stages.page);
		stages.initDefault();
		stages.scrollX = -900;
		stages.snapToPage(0, 0);
		assertEquals(1, stages.page);
		assertEquals(2, stages.scrollState);
	}

	@Test
	public void onlyTheUnlockedCountOfStagesIsSelectableAndUnpassedMedalsAreCleared() {
		CCStageInf.initDefault();
		// Stage 30 is passed with gold; stage 31 has gold but is unpassed, so entering world 1
		// must clear it.
		CCStageInf.worldUnlock[1] = 3;
		CCStageInf.stagePassed[30] = true;
		CCStageInf.stageGold[30] = true;
		CCStageInf.stageGold[31] = true;
		CCMenuSelectStage stages = new CCMenuSelectStage();
		stages.enterWorld(1, 0);
		assertEquals(0, stages.buttons[2].state);
		assertEquals(-1, stages.buttons[3].state);
		assertTrue(stages.gold[0]);
		assertFalse(stages.gold[1]);
		assertFalse(CCStageInf.stageGold[31]);
	}

	@Test
	public void inputIsSeenForExactlyOneFrame() {
		C_MultiTouch touch = new C_MultiTouch();
		touch.flushFrame();
		assertEquals("no press before a finger touches", 0, touch.downCount);
		long now = SystemClock.uptimeMillis();
		// Touches arrive in surface pixels at twice the game's screen, so 200, 100 reads as 100,
		// 50.
		touch.dispatchTouch(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
		assertEquals("nothing before the flush", -1, touch.getDownId(0));
		touch.flushFrame();
		assertEquals(0, touch.getDownId(0));
		assertEquals("surface pixels to the game's screen", 100, touch.getDownX(0));
		assertEquals(50, touch.getDownY(0));
		touch.flushFrame();
		assertEquals(-1, touch.getDownId(0));

		C_KeyListener keys = new C_KeyListener();
		// Volume-up is filed after back and not handled, yet poll still publishes it as the latest
		// key.
		assertTrue(keys.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse("other keys are left to the system", keys.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		keys.poll();
		assertTrue(keys.hasKeyEvent());
		assertEquals(KeyEvent.KEYCODE_VOLUME_UP, keys.getKeyCode());
		keys.poll();
		assertFalse(keys.hasKeyEvent());
	}
}
