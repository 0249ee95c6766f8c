package com.game.BMX_Boy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.BMX_Boy.code.CCMap_SpecialPiece;
import com.game.BMX_Boy.code.CCMusicPlay;
import com.game.BMX_Boy.code.CCPlayer;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.game.BMX_Boy.script.CCSpecialPieceCell;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The host's part, as the device plays it: launches the Activity from the manifest's launch
 * intent, calls the renderer's surface callbacks and draws frames with the clock advancing, and
 * delivers taps and keys through the Activity. The surface is twice the game's 534x320 screen.
 */
public class Game {
	public static final int FRAME_MS = 30;
	public static final int SCALE = 2;

	public final ActivityController<CCGameActivity> controller;
	public final CCGameActivity activity;
	public final CCMain main;

	public Game() throws ClassNotFoundException {
		this(true);
	}

	/** Without the surface, the Activity is set up and the surface comes at surfaceCreated. */
	public Game(boolean surface) throws ClassNotFoundException {
		// Robolectric keeps one process for all tests: values the app keeps for the whole
		// process start over, as in a new process.
		CCMusicPlay.currentMusic = -1;
		CCToolKit.rateAnswered = false;
		CCToolKit.lastLevel = 0;
		CCToolKit.bonusUrlOpened = false;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<CCGameActivity> type = (Class<CCGameActivity>) Class.forName(launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(type, launch).setup();
		activity = controller.get();
		main = activity.renderer.main;
		if (surface)
			surfaceCreated();
	}

	public void surfaceCreated() {
		activity.renderer.onSurfaceCreated(null, null);
		activity.renderer.onSurfaceChanged(null, 534 * SCALE, 320 * SCALE);
	}

	public static CCCanvas canvas() {
		return Gbd.canvas;
	}

	/** Runs after each frame, to check what every frame shows. */
	public Runnable afterFrame = () -> {
	};

	/** One frame: the clock advances, posted work runs, the renderer draws. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		activity.renderer.onDrawFrame(null);
		afterFrame.run();
	}

	public void run(float seconds) {
		for (int i = 0; i < seconds * 1000 / FRAME_MS; i++)
			frame();
	}

	public void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x * SCALE, y * SCALE, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger down at x, y of the game's screen, held for a few frames, then lifted. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** Runs frames until the condition holds; fails past the given seconds. */
	public void until(java.util.function.BooleanSupplier condition, float seconds) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > seconds * 1000 / FRAME_MS)
				throw new AssertionError("not reached in " + seconds + " s");
			frame();
		}
	}

	/** As the stage select starts a stage, once past the logo; returns when the fade-in ended. */
	public void startStage(int level) {
		until(() -> main.currentScene != main.logoScene, 4);
		main.menuSelect.startGame(level);
		until(() -> Gbd.canvas.action == null, 2);
	}

	/** A finger down at x0, moved in steps of dx a frame, then lifted. */
	public void drag(int x0, int y, int dx, int steps) {
		touch(MotionEvent.ACTION_DOWN, x0, y);
		frame();
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + dx * i, y);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x0 + dx * steps, y);
		frame();
	}

	/** The address of the page the game last opened, or null. */
	public String openedPage() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getDataString();
	}

	/** Starts the level and, once GO has gone, the ride with a press on the left button. */
	public void ride(int level) {
		startStage(level);
		CCPlayer player = main.stageRun.player;
		until(() -> !player.showManage.goChar.active, 2);
		tap(100, 250);
	}

	/** Jumps when the stage's hazard is just ahead, so that the rider flies into it. */
	public void crash() {
		CCPlayer player = main.stageRun.player;
		CCMap_SpecialPiece cells = main.stageRun.map.specialPieces;
		for (int i = 0; i < cells.cellCount; i++) {
			CCSpecialPieceCell hazard = cells.cells[i];
			if (hazard.variant == 5) {
				until(() -> hazard.posX + hazard.boundX - (player.tileX + 18) < 40, 30);
				tap(400, 250);
				until(() -> player.mode == 1, 2);
				return;
			}
		}
	}

	/** Rides level 1 and loses every life at its hazard, riding on after each respawn. */
	public void loseAllLives() {
		CCPlayer player = main.stageRun.player;
		ride(1);
		while (true) {
			crash();
			if (player.lives == 0)
				return;
			until(() -> player.mode == -1, 5);
			until(() -> !player.showManage.goChar.active, 2);
			tap(100, 250);
		}
	}

	public void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		frame();
	}

	/** True when the last frame drew this sprite. */
	public static boolean shows(int sprite) {
		for (CCCanvas.Sprite s : Gbd.canvas.shown)
			if (s.id == sprite)
				return true;
		return false;
	}
}
