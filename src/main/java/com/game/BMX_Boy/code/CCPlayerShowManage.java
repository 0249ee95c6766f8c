/*
 * Animates and draws the rider as a numbered state machine. setState clears the frame counters and
 * picks a subAct for the states that have variants. update advances frameTime at a fixed frame
 * rate per state; the timed states switch back to state 1 when their frames run out, while state 7
 * stops on its last frame and raises finished. State 8 replaces the rider with two pieces thrown
 * apart under gravity. Position and angles are read from player, and each update and draw also
 * runs the checkpoint, go and level-over characters and the effects pool.
 */
package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

public class CCPlayerShowManage
{
	public final CCPlayer				player;
	public final CCSimpleACTManage		effects;

	/**
	 * state is the current state; lastSubAct keeps the pose last picked for state 5 so the next
	 * pick differs; repeatsLeft counts extra plays of the state 2 animation before it returns to
	 * state 1.
	 */
	public int							state, lastSubAct, subAct, frameIndex, repeatsLeft;
	public float						frameTime;
	public boolean						finished;
	/**
	 * Positions and angles of the two pieces of state 8, drawn as sprites 131 and 132 in the same
	 * coordinates as player.tileX and tileY.
	 */
	public float						trailX, trailY, flyX, flyY, trailAngle, flyAngle;
	/**
	 * Velocities of those pieces in units per second: X and Y for the trail piece, X2 and Y2 for
	 * the other.
	 */
	public float						flySpeedX, flySpeedY, flySpeedX2, flySpeedY2, flyTimer;

	/**
	 * animating is 1 while the wheels are drawn and spin, 0 otherwise; wheelFrame is the whole
	 * part of wheelTimer, 0 to 9.
	 */
	public int							wheelFrame, animating;
	public float						wheelTimer;

	public final CCChar_CheckPoint		checkPointChar;
	public final CCChar_Go				goChar;
	public final CCChar_LevelOver		levelOverChar;

	// One per subAct; 5 and 6 are the poses of a jump off an uphill (CCPlayer.tryJump).
	public final static int[] wheelOffsets =
	{ 17, -25, 17, -18, 8, 17, 17 };

	/**
	 * 构造方法
	 */
	public CCPlayerShowManage(CCPlayer player)
	{
		effects = new CCSimpleACTManage(5);
		checkPointChar = new CCChar_CheckPoint();
		goChar = new CCChar_Go();
		levelOverChar = new CCChar_LevelOver();

		this.player = player;
		initDefault();
	}

	/**
	 * 设定状态
	 */
	public void setState(int newState)
	{
		// Every call clears the frame counters, even when the state does not change, so
		// re-entering a state restarts its animation.
		subAct = 0;
		frameTime = 0.0f;
		frameIndex = 0;
		finished = false;
		repeatsLeft = 0;

		switch (newState)
		{
		case 0:
			stopWheel();
			break;

		case 4:
			subAct = CCToolKit.Random(5);
			break;

		case 5:
			// Coming from another state the first pose is always 0; only a repeated entry draws a
			// random one. Example: lastSubAct 4 and a draw of 4 gives 5, which wraps to 0.
			if (state != 5)
			{
				subAct = 0;
			}
			else
			{
				// 避免连续两次选中同一个动作
				subAct = CCToolKit.Random(5);
				if (subAct == lastSubAct)
				{
					subAct++;
					if (subAct >= 5)
						subAct = 0;
				}
			}

			lastSubAct = subAct;
			break;

		case 8:
			// The flight starts from the rider's position and angle at this moment; the wheels
			// stop because state 8 draws only the two pieces.
			resetFlight();
			stopWheel();
			break;

		case 9:
			subAct = CCToolKit.Random(4) + 1;
			break;

		default:
			break;
		}

		// Assigned last so the state 5 case can still compare against the previous state.
		state = newState;
	}

	/**
	 * 开始转动车轮
	 */
	public final void startWheel()
	{
		animating = 1;
	}

	/**
	 * 停止转动车轮
	 */
	public final void stopWheel()
	{
		animating = 0;
	}

	/**
	 * 复位飞行
	 */
	public final void resetFlight()
	{
		finished = false;
		// The sin and cos values are shifted right 16 bits, as 16.16 fixed point, to place the
		// trail piece 33 units from the rider; where sin is 0 and cos is 65536 it starts at tileX,
		// tileY - 33.
		trailX = player.tileX - (CCToolKit.sinFloat(player.currentAngle) * -33 >> 16);
		trailY = player.tileY + (CCToolKit.cosFloat(player.currentAngle) * -33 >> 16);
		flyX = player.tileX;
		flyY = player.tileY;
		trailAngle = player.currentAngle;
		flyAngle = player.currentAngle;

		// The trail piece's X speed is built from 150 and the other's from -30, so they separate
		// sideways; both Y speeds start negative and the gravity in updateFlying turns them
		// around.
		flySpeedX = 150 + CCToolKit.Random(100);
		flySpeedY = -(40 + CCToolKit.Random(100));
		flySpeedX2 = -(30 + CCToolKit.Random(120));
		flySpeedY2 = -(40 + CCToolKit.Random(100));
		frameTime = 0.0f;
		flyTimer = 0.0f;
	}

	/**
	 * 事件更新
	 */
	public void update(float dt)
	{
		switch (state)
		{
		case 0:
			frameIndex = 0;
			break;

		case 1:
			frameIndex = 0;
			break;

		case 2:
			// State 2 plays 6 frames at 20 per second. At dt 0.05 each update adds 1, so frameTime
			// reaches 6 on the sixth update; it then restarts while repeatsLeft lasts, or returns
			// to state 1.
			frameTime += 20.0f * dt;

			if (frameTime >= 6.0f)
			{
				if (repeatsLeft > 0)
				{
					repeatsLeft--;
					frameTime = 0.0f;
				}
				else
				{
					setState(1);
				}
			}

			// Read after any setState call, which clears frameTime, so frameIndex stays within the
			// 6 frames.
			frameIndex = (int) frameTime;
			break;

		case 4:
			// Speed and length of each trick come from the CCActDefine tables indexed by subAct.
			frameTime += CCActDefine.trickFrameSpeeds[subAct] * dt;

			if (frameTime >= CCActDefine.trickFrameCounts[subAct])
			{
				setState(1);
			}

			frameIndex = (int) frameTime;
			break;

		case 5:
			frameIndex = 0;
			break;

		case 6:
			frameTime += 10.0f * dt;

			if (frameTime >= 8.0f)
			{
				setState(1);
			}

			frameIndex = (int) frameTime;
			break;

		case 7:
			// The crash animation does not leave its state: it holds frame 16 and sets finished
			// for other code to act on.
			frameTime += 22.0f * dt;

			if (frameTime >= 17.0f)
			{
				frameTime = 16.0f;
				finished = true;
			}

			frameIndex = (int) frameTime;
			break;

		case 8:
			updateFlying(dt);
			break;

		case 9:
			frameIndex = 0;
			break;

		case 10:
			frameTime += 20.0f * dt;

			if (frameTime >= 4.0f)
			{
				setState(1);
			}

			frameIndex = (int) frameTime;
			break;

		default:
			break;
		}

		// 更新车轮动画
		updateWheelAnim(dt);

		// The characters advance by dt, but effects.run steps its animations one tick per call, so
		// their speed follows the update rate.
		checkPointChar.update(dt);
		goChar.update(dt);
		levelOverChar.update(dt);
		effects.run();
	}

	/**
	 * 绘制玩家
	 */
	public void draw(int camx, int camy)
	{
		// 绘制车轮
		drawWheels(camx, camy);

		// Wheels are written before the body sprite; every body sprite is rotated by
		// player.displayAngle.
		switch (state)
		{
		case 0:
			Gbd.canvas.writeSprite(CCActDefine.standFrames[0], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 1:
			Gbd.canvas.writeSprite(0, player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 2:
			Gbd.canvas.writeSprite(CCActDefine.airFrames[frameIndex], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 4:
			Gbd.canvas.writeSprite(CCActDefine.trickFrames[subAct][frameIndex], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 5:
			Gbd.canvas.writeSprite(CCActDefine.poseFrames[subAct], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 6:
			Gbd.canvas.writeSprite(CCActDefine.standFrames[frameIndex], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 7:
			Gbd.canvas.writeSprite(CCActDefine.crashFrames[frameIndex], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 8:
			// State 8 draws only the two flying pieces, not the rider.
			drawTrail(camx, camy);
			break;

		case 9:
			Gbd.canvas.writeSprite(CCActDefine.poseFrames[subAct], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		case 10:
			Gbd.canvas.writeSprite(CCActDefine.landFrames[frameIndex], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.displayAngle,
																				false,
																				false);
			break;

		default:
			break;
		}

		// 绘制检查点字符
		checkPointChar.show();

		// 绘制开始字符
		goChar.show();

		// 绘制关卡完成字符
		levelOverChar.show();

		// 绘制简单动画效果
		effects.draw(-camx, -camy);
	}

	/**
	 * 重置数据
	 */
	public void initDefault()
	{
		// Also empties the effects pool and resets the three characters; the flight fields and
		// wheelTimer keep their values.
		checkPointChar.initDefault();
		goChar.initDefault();
		levelOverChar.initDefault();
		effects.init();

		state = 0;
		lastSubAct = 0;
		subAct = 0;
		frameTime = 0.0f;
		frameIndex = 0;
		finished = false;
		repeatsLeft = 0;

		stopWheel();
	}

	/**
	 * 绘制飞行痕迹效果
	 */
	public final void drawTrail(int camx, int camy)
	{
		Gbd.canvas.writeSprite(131, trailX - camx, trailY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				trailAngle,
																				false,
																				false);
		Gbd.canvas.writeSprite(132, flyX - camx, flyY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				flyAngle,
																				false,
																				false);
	}

	/**
	 * 绘制车轮
	 */
	public final void drawWheels(int camx, int camy)
	{
		int tx, ty;
		// Each wheel is placed by rotating an offset from the rider: the offset along the bike
		// times cos, minus -6 times sin, gives x; times sin, plus -6 times cos, gives y; both are
		// then shifted right 16 bits. Positions use displayAngle while the wheel sprites rotate by
		// currentAngle.
		int index = wheelFrame;

		if (animating == 1)
		{
			// subAct values of 10 and above draw a single wheel at the rider's own position; below
			// 10 the offset comes from wheelOffsets.
			if (subAct < 10)
			{
				if (subAct == 0)
				{
					// subAct 0 also draws a second wheel at -24 whose frame runs 3 ahead, wrapping
					// past 9; wheelFrame 8 gives index 1.
					index += 3;

					if (index >= 10)
						index -= 10;

					tx = player.tileX + ((-24 * CCToolKit.cosFloat(player.displayAngle) - -6 * CCToolKit.sinFloat(player.displayAngle)) >> 16);
					ty = player.tileY + ((-24 * CCToolKit.sinFloat(player.displayAngle) + -6 * CCToolKit.cosFloat(player.displayAngle)) >> 16);

					Gbd.canvas.writeSprite(CCActDefine.wheelFrames[index], tx - camx, ty - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.currentAngle,
																				false,
																				false);
				}

				tx = player.tileX + ((wheelOffsets[subAct] * CCToolKit.cosFloat(player.displayAngle) - -6 * CCToolKit.sinFloat(player.displayAngle)) >> 16);
				ty = player.tileY + ((wheelOffsets[subAct] * CCToolKit.sinFloat(player.displayAngle) + -6 * CCToolKit.cosFloat(player.displayAngle)) >> 16);

				Gbd.canvas.writeSprite(CCActDefine.wheelFrames[wheelFrame], tx - camx, ty - camy, 3, 1.0f, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.currentAngle,
																				false,
																				false);
			}
			else
			{
				Gbd.canvas.writeSprite(CCActDefine.wheelFrames[wheelFrame], player.tileX - camx, player.tileY - camy, 3, 1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				1.0f,
																				player.currentAngle,
																				false,
																				false);
			}
		}
	}

	/**
	 * 更新飞行效果
	 */
	public final void updateFlying(float dt)
	{
		// The two pieces spin in opposite directions, at 800 and -300 angle units per second.
		trailAngle += 800 * dt;
		flyAngle += -300 * dt;
		trailX += flySpeedX * dt;
		trailY += flySpeedY * dt;
		flyX += flySpeedX2 * dt;
		flyY += flySpeedY2 * dt;
		// 纵向速度递增
		flySpeedY += 1000.0f * dt;
		flySpeedY2 += 1000.0f * dt;

		// Finished only once both pieces are past their limits: more than 200 below the rider for
		// the trail piece and 150 for the other.
		if (trailY > player.tileY + 200 && flyY > player.tileY + 150)
			finished = true;
	}

	/**
	 * 更新车轮动画
	 */
	public final void updateWheelAnim(float dt)
	{
		if (animating == 1)
		{
			// State 8 switches the spin off here too, leaving wheelFrame on its last value.
			if (state == 8)
			{
				animating = 0;
				return;
			}

			// 20 frames per second over 10 frames; the wrap drops any excess, so 9.8 plus 0.4
			// gives 0, not 0.2.
			wheelTimer += 20 * dt;
			if (wheelTimer >= 10)
				wheelTimer = 0.0f;

			wheelFrame = (int) wheelTimer;
		}
	}
}
