package com.game.BMX_Boy.code;

/**
 * All counters start at zero. The constructor and initDefault share one reset path.
 */
public class CCPlayerMemory
{
	public int	coins, score, stars, lives;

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
		coins = 0;
		score = 0;
		stars = 0;
		lives = 0;
	}
}
