package com.game.BMX_Boy.code;

/**
 * What the stage's banners and pop-ups share: once begun, one is active for its show time and
 * then ends by itself.
 */
public class CCChar_Banner
{
	public final float	showTime;
	public boolean		active;
	public float		time;

	public CCChar_Banner(float showTime)
	{
		this.showTime = showTime;
	}

	public void initDefault()
	{
		active = false;
		time = 0;
	}

	public final void begin()
	{
		active = true;
		time = 0;
	}

	public void update(float dt)
	{
		if (!active)
			return;
		time += dt;
		if (time >= showTime)
			active = false;
	}
}
