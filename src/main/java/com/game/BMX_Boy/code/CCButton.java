package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * Touch button. sprites holds one sprite per state: 0 normal, 1 the pressed overlay, 2 off; state
 * -1 hides the button and takes it out of hit tests for the menus that check it. pressState is
 * the overlay flag the menus draw from, touchState the press-then-release tracking of
 * handleTouch, and triggered a press that waits up to its hold time for its action.
 */
public class CCButton
{
	public int			x, y, width, height, offsetX, offsetY;
	public final int[]	sprites	= new int[3];
	public int			state, layer, pressState, touchState, pointerId;
	public boolean		triggered;
	public float		holdTime;

	public CCButton()
	{
		pointerId = -1;
	}

	public final void setSprites(int normal, int pressed, int off, int newState)
	{
		sprites[0] = normal;
		sprites[1] = pressed;
		sprites[2] = off;
		state = newState;
	}

	/**
	 * The touch rect is x, y, width, height; the sprite is drawn offsetX, offsetY from its corner.
	 */
	public final void setBounds(int x, int y, int width, int height, int offsetX, int offsetY)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/** True when the point lies in the rect widened by marginX, marginY on each side. */
	public final boolean contains(int px, int py, int marginX, int marginY)
	{
		return px >= x - marginX && px < x + width + marginX && py >= y - marginY && py < y + height + marginY;
	}

	public final void show()
	{
		if (state >= 0 && sprites[state] != -1)
			Gbd.canvas.writeSprite(sprites[state], x + offsetX, y + offsetY, layer);
	}

	/** Marks a press whose action may be taken within the next holdSeconds. */
	public final void press(float holdSeconds)
	{
		triggered = true;
		holdTime = holdSeconds;
	}

	public final void update(float dt)
	{
		if (triggered)
		{
			holdTime -= dt;
			if (holdTime <= 0)
				reset();
		}
	}

	public final void reset()
	{
		triggered = false;
		holdTime = 0;
	}

	/**
	 * event is 0 down, 1 move, 2 up. Returns 2, with touchState 2, for a release inside after a
	 * press inside; otherwise the touchState left. state follows pressState.
	 */
	public final int handleTouch(int event, int px, int py)
	{
		if (state == -1)
			return 0;
		boolean inside = contains(px, py, 0, 0);
		switch (event)
		{
		case 0:
			touchState = inside ? 1 : 0;
			pressState = touchState;
			break;
		case 1:
			pressState = (touchState == 1 && inside) ? 1 : 0;
			break;
		case 2:
			pressState = 0;
			touchState = (touchState == 1 && inside) ? 2 : 0;
			break;
		}
		// A button driven here shows its pressed sprite while it is held.
		state = pressState;
		return touchState;
	}
}
