/*
 * Runs a fixed pool of one-shot frame animations. Free slot numbers sit in freeList, used as a
 * ring: acquire takes the slot at head and release appends at head + count, so count is the number
 * of free slots. run, called once per update, counts ticks for each active slot, steps its frame
 * every frameDuration ticks and releases the slot after its last frame. draw writes each active
 * slot's current frame, offset by the camera when marked relative.
 */
package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

/**
 * 简单的动画
 */
public class CCSimpleACTManage
{
	public int						head, count;				/* 队列头和元素数 */

	public final int				capacity;					/* 最大角色数量 */

	public final boolean[]			active;						/* 每一个角色是否正在显示的标记 */
	public final int				frameSets[][];				/* 每个角色的动画帧 */
	public final int				elapsed[];					/* 每个角色当前帧已经过的计数 */
	public final int				frameDuration[];			/* 每个动画帧的持续时间 */
	public final int				frameIndex[];				/* 当前动画帧 */
	public final int				frameCount[];				/* 多少个动画帧 */
	public final int				layer[];					/* 每个角色的层 */
	public final int				x[];						/* x坐标 */
	public final int				y[];						/* y坐标 */
	public final int				relative[];					/* 是否是关联坐标 */

	public final int				freeList[];				/* 空闲角色的列表 */

	/**
	 * 构造方法
	 * 
	 * @param capacity
	 *            最大动画角色数目
	 */
	public CCSimpleACTManage(int capacity)
	{
		this.capacity = capacity;
		active = new boolean[this.capacity];
		frameSets = new int[this.capacity][];
		elapsed = new int[this.capacity];
		frameDuration = new int[this.capacity];
		frameIndex = new int[this.capacity];
		frameCount = new int[this.capacity];
		layer = new int[this.capacity];
		x = new int[this.capacity];
		y = new int[this.capacity];
		relative = new int[this.capacity];

		freeList = new int[this.capacity];

		init();
	}

	/**
	 * 释放动画角色
	 */
	public final void release(int index)
	{
		// Tail of the free ring, wrapped once. Example: capacity 5, head 3 and count 4 give slot
		// 2. One subtraction is enough because the released slot was active, so count is below
		// capacity.
		int ix = head + count;

		// 设置动画格为不显示状态
		active[index] = false;

		if (ix >= capacity)
			ix -= capacity;

		freeList[ix] = index;

		count++;
	}

	/**
	 * 装载动画角色
	 */
	public final int acquire(int[] frames, int setX, int setY, int frameDuration, int _frameIndex, int _frameCount, int _layer, int _relative)
	{
		int index;

		// Returns -1 when every slot is busy, and the animation is then not shown.
		if (count <= 0)
			return -1;

		index = freeList[head];
		head++;
		if (head >= capacity)
			head = 0;

		count--;
		if (count < 0)
			count = 0;

		active[index] = true;
		elapsed[index] = 0;
		// A negative start frame delays the animation: draw skips it and run counts it up to 0.
		frameIndex[index] = _frameIndex;
		frameSets[index] = frames;
		this.frameDuration[index] = frameDuration;
		frameCount[index] = _frameCount;

		layer[index] = _layer;
		x[index] = setX;
		y[index] = setY;
		relative[index] = _relative;

		return index;
	}

	/**
	 * 绘制动画角色
	 */
	public final void draw(int camx, int camy)
	{
		int index;

		for (index = 0; index < capacity; index++)
		{
			if (active[index] && frameIndex[index] >= 0)
			{
				// Relative entries add the camx, camy passed in; all others use their coordinates
				// as given.
				if (relative[index] == 1)
					Gbd.canvas.writeSprite(frameSets[index][frameIndex[index]], camx + x[index], camy + y[index], layer[index]);
				else
					Gbd.canvas.writeSprite(frameSets[index][frameIndex[index]], x[index], y[index], layer[index]);
			}
		}
	}

	/**
	 * 初始化
	 */
	public void init()
	{
		// All slots free, queued in order 0 to capacity-1.
		head = 0;
		count = capacity;

		for (int i = 0; i < capacity; i++)
		{
			active[i] = false;
			freeList[i] = i;
		}
	}

	/**
	 * 执行每一个角色
	 */
	public final void run()
	{
		int index;

		for (index = 0; index < capacity; index++)
		{
			if (active[index])
			{
				elapsed[index]++;
				// elapsed counts run calls, not time.
				if (elapsed[index] >= frameDuration[index])
				{
					elapsed[index] = 0;
					frameIndex[index]++;
				}

				// Example: duration 2 and 3 frames starting at frame 0 release the slot on the
				// sixth run.
				if (frameIndex[index] >= frameCount[index])
				{
					frameIndex[index] = 0;
					release(index);
				}
			}
		}
	}
}
