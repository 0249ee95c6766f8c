/*
 * Maps a value range onto a 160-pixel bar with up to 20 marks. Marks are stored as raw values and
 * become pixel offsets in scaleMarks, so the range must be set and the marks added before that
 * single call. update converts each new value the same way and clamps it to the bar. draw places
 * the end caps at 0 and 160, then the marks and the progress pointer.
 */
package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

public final class CCProgressBar
{
	public int			markCount;
	public float		scale;
	public int			progress, minValue, maxValue;

	public int[]		marks	= new int[20];

	/**
	 * 构造方法
	 */
	public CCProgressBar()
	{
		initDefault();
	}

	public void setMinValue(int newMin)
	{
		minValue = newMin;
	}

	public void addMark(int value)
	{
		// Past 20 marks, each new one overwrites slot 19.
		if (markCount >= 20)
			markCount = 19;

		if (markCount < 0)
			markCount = 0;

		marks[markCount] = value;

		markCount++;
	}

	public void setMaxValue(int newMax)
	{
		maxValue = newMax;
	}

	public void scaleMarks()
	{
		// Example: min 100 and max 500 give a scale of 0.4, so a mark at 300 lands at pixel 80.
		scale = 160.0f / (maxValue - minValue);

		if (markCount > 20)
			markCount = 20;

		if (markCount < 0)
			markCount = 0;

		for (int i = 0; i < markCount; i++)
			marks[i] = (int) ((marks[i] - minValue) * scale);
	}

	/**
	 * 绘制进度条
	 */
	public void draw(int x, int y)
	{
		Gbd.canvas.writeSprite(597, x, y, 4);

		Gbd.canvas.writeSprite(602, x + 160.0f, y, 4);

		for (int i = 0; i < markCount; i++)
			Gbd.canvas.writeSprite(600, marks[i] + x, y, 4);

		Gbd.canvas.writeSprite(598, x + progress, y, 4);
	}

	/**
	 * 重置数据
	 */
	public void initDefault()
	{
		progress = 0;
		minValue = 0;
		maxValue = 1;
		scale = 1.0f;
		markCount = 0;

		for (int i = 0; i < 20; i++)
			marks[i] = 0;
	}

	/**
	 * 事件更新
	 */
	public void update(int updateValue)
	{
		progress = (int) ((updateValue - minValue) * scale);

		if (progress < 0)
			progress = 0;

		if (progress > 160.0f)
			progress = 160;
	}
}
