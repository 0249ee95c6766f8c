package com.game.BMX_Boy;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rabbit.gbd.Gbd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game under Robolectric and plays it for -Dseconds (10 by default), with the input
 * of -Dinput: items "time:x,y" (a tap at x, y of the 534x320 screen, time in seconds) and
 * "time:back" (the Back key), separated by ';'. Every second it prints the scene, the loaded
 * texture, the fade, the music and the sprites drawn (id@x,y/layer). Not part of the test run:
 * README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		float seconds = Float.parseFloat(System.getProperty("seconds", "10"));
		List<String[]> input = new ArrayList<>();
		for (String item : System.getProperty("input", "").split(";"))
			if (!item.trim().isEmpty())
				input.add(item.trim().split(":"));
		Game game = new Game();
		int frames = (int) (seconds * 1000 / Game.FRAME_MS);
		int lastSecond = -1;
		for (int frame = 1; frame <= frames; frame++) {
			float now = frame * Game.FRAME_MS / 1000f;
			for (String[] item : new ArrayList<>(input)) {
				if (Float.parseFloat(item[0]) > now)
					continue;
				input.remove(item);
				if (item[1].equals("up")) {
					String[] xy = item[2].split(",");
					game.touch(MotionEvent.ACTION_UP, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
					continue;
				}
				if (item[1].equals("back")) {
					game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				} else {
					String[] xy = item[1].split(",");
					game.touch(MotionEvent.ACTION_DOWN, Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
					// the finger lifts 0.1 s later
					input.add(new String[] { Float.toString(now + 0.1f), "up", item[1] });
				}
				System.out.println(String.format("%6.2fs input %s", now, String.join(":", item)));
			}
			game.frame();
			if ((int) now != lastSecond || frame == frames) {
				lastSecond = (int) now;
				System.out.println(String.format("%6.2fs scene=%s texture=%s fade=%s music=%s sprites=%s", now,
						game.main.currentScene.getClass().getSimpleName(), Gbd.canvas.texture,
						Gbd.canvas.action == null ? "none" : String.format("%s %.2f/%.2fs", Gbd.canvas.action, Gbd.canvas.actionTime, Gbd.canvas.actionLength),
						Gbd.audio.music, Gbd.canvas.shown));
			}
		}
	}
}
