package com.rabbit.gbd.graphics.g2d;

import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the engine's 2D canvas. It draws nothing and reads no art: it keeps the loaded
 * background texture and, per frame, each sprite written (id, position, layer), so that a run can
 * show the screen as text. A started fade runs for its seconds of frame time and then tells the
 * completion listener that is set at that moment.
 */
public class CCCanvas {

	/** One sprite written in a frame. */
	public static class Sprite {
		public final int id;
		public final int x;
		public final int y;
		public final int layer;

		public Sprite(int id, float x, float y, int layer) {
			this.id = id;
			this.x = (int) x;
			this.y = (int) y;
			this.layer = layer;
		}

		@Override
		public String toString() {
			return id + "@" + x + "," + y + "/" + layer;
		}
	}

	public String texture;
	public String spriteFile;
	public int actionsLoaded;
	public final int[] textX = new int[4];
	public final int[] textY = new int[4];
	/** Sprites written since the last frame ended. */
	public final List<Sprite> writing = new ArrayList<>();
	/** Sprites of the last finished frame. */
	public List<Sprite> shown = new ArrayList<>();

	public CCActionType action;
	public float actionTime;
	public float actionLength;
	public OnActionCompleted listener;

	public void loadText(String name, int x, int y) {
		texture = name;
	}

	public void setTextXVal(int layer, int x) {
		textX[layer] = x;
	}

	public void setTextYVal(int layer, int y) {
		textY[layer] = y;
	}

	public void loadACTBegin(String file) {
		spriteFile = file;
		actionsLoaded = 0;
	}

	public void initACT(int index) {
		actionsLoaded++;
	}

	public void loadACTEnd() {
	}

	// Hit boxes come from the sprite sheet, which this stand-in does not read.
	public int getXHitL(int id) {
		return 0;
	}

	public int getXHitR(int id) {
		return 0;
	}

	public int getYHitU(int id) {
		return 0;
	}

	public int getYHitD(int id) {
		return 0;
	}

	public int getZHitF(int id) {
		return 0;
	}

	public int getZHitB(int id) {
		return 0;
	}

	public void writeSprite(int id, float x, float y, int layer) {
		writing.add(new Sprite(id, x, y, layer));
	}

	public void writeSprite(int id, float x, float y, int layer, float red, float green, float blue,
			float alpha, float scaleX, float scaleY, float rotation, boolean flipX, boolean flipY) {
		writeSprite(id, x, y, layer);
	}

	public void writeSprite(int id, float x, float y, int layer, int originX, int originY, float red,
			float green, float blue, float alpha, float scaleX, float scaleY, float rotation,
			boolean flipX, boolean flipY) {
		writeSprite(id, x, y, layer);
	}

	public void setCompletionListener(OnActionCompleted listener) {
		this.listener = listener;
	}

	public void startAction(CCActionType type, int target, float seconds) {
		action = type;
		actionTime = 0;
		actionLength = seconds;
	}

	/** Ends a frame: what was written becomes the shown frame, and a running fade advances. */
	public void endFrame(float delta) {
		shown = new ArrayList<>(writing);
		writing.clear();
		if (action == null)
			return;
		actionTime += delta;
		if (actionTime < actionLength)
			return;
		CCActionType done = action;
		action = null;
		if (listener == null)
			return;
		if (done == CCActionType.FadeInFromBlack)
			listener.fadeInCompleted();
		else
			listener.fadeOutCompleted();
	}
}
