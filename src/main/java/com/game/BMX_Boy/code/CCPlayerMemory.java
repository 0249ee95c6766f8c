package com.game.BMX_Boy.code;

/**
 * The last checkpoint the rider passed: the track piece to search from, the checkpoint cell and its
 * position. All start at zero. The constructor and initDefault share one reset path.
 */
public class CCPlayerMemory
{
	public int	pathIndex, cellIndex, x, y;

	/**
	 * 构造方法
	 */
	public CCPlayerMemory()
	{
		initDefault();
	}

	/**
	 * 重置数据
	 */
	public void initDefault()
	{
		pathIndex = 0;
		cellIndex = 0;
		x = 0;
		y = 0;
	}
}
