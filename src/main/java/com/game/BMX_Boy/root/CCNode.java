/*
 * Animates and draws one sprite whose position and motion are 16.16 fixed-point values. An action
 * is one row of frameData plus one row of frameSprites that gives the sprite for each frame.
 * Setting nextFrame and the 0x8000 flag in mStatus makes the next update load that action. Each
 * visible update loads any pending action, integrates motion, steps the frame timer, runs the
 * optional nodeFun hook and draws. frameData and frameSprites must therefore be assigned before an
 * action is requested.
 */
package com.game.BMX_Boy.root;

import android.view.MotionEvent;

import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

public class CCNode implements CCObject
{
	// 动画编号
	public int animSet;
	// 当前动作
	public int currentFrame;
	// 即将执行的动作
	public int nextFrame;
	// 当前动作的总帧数
	public int frameCount;
	// 当前帧序号
	public int frameIndex;
	// 当前帧计时
	public int frameTime;
	// 状态
	public int mStatus;
	// 是否指定中心点
	public boolean mIsAssignOrigin;
	// 是否显示在屏幕上
	public boolean mIsVisible;
	// 中心点定位X
	public int mOriginX;
	// 中心点定位Y
	public int mOriginY;
	// X坐标
	public int mXVal;
	// Y坐标
	public int mYVal;
	// 旋转角度
	public int rotationValue;
	// X速度
	public int velocityX;
	// Y速度
	public int velocityY;
	// 角速度
	public int angularVelocity;
	// X加速度
	public int accelX;
	// Y加速度
	public int accelY;
	// 角加速度
	public int accelRotation;

	// 精灵ID
	public int mSpriteId;
	// 碰撞框
	public int hitLeft;
	public int hitRight;
	public int hitUp;
	public int hitDown;
	public int hitFront;
	public int hitBack;
	// 坐标深度
	public int mDepth;

	// 横向翻转
	public boolean mFlipX;
	// 纵向翻转
	public boolean mFlipY;
	// 缩放倍数
	public float mScaleX;
	public float mScaleY;
	// 旋转角度
	public float mRotation;
	// R
	public float mRed;
	// G
	public float mGreen;
	// B
	public float mBlue;
	// a
	public float mAlpha;

	// 动作结束
	public boolean animFinished;

	// 动作
	public int[][] frameSprites = null;
	public int[][] frameData = null;

	// 自定义类
	public CCNodeFun nodeFun = null;

	// 构造函数
	public CCNode() {
		init();
	}

	// 初始化
	public final void init() {
		// Nodes start hidden, so update does nothing until mIsVisible is set; frameData,
		// frameSprites and nodeFun are not reset here.
		mIsVisible = false;

		animSet = 0;
		mStatus = 0;
		mSpriteId = 0;

		currentFrame = 0;
		nextFrame = 0;
		frameCount = 0;
		frameIndex = 0;
		frameTime = 0;

		mIsAssignOrigin = false;

		mOriginX = 0;
		mOriginY = 0;

		mXVal = 0;
		mYVal = 0;

		rotationValue = 0;

		velocityX = 0;
		velocityY = 0;

		angularVelocity = 0;

		accelX = 0;
		accelY = 0;

		accelRotation = 0;

		hitLeft = 0;
		hitRight = 0;

		hitUp = 0;
		hitDown = 0;

		hitFront = 0;
		hitBack = 0;

		mDepth = 0;

		mScaleX = 1;
		mScaleY = 1;

		mFlipX = false;
		mFlipY = false;

		mRotation = 0;
		mRed = 1.0f;
		mGreen = 1.0f;
		mBlue = 1.0f;
		mAlpha = 1.0f;

		animFinished = false;
	}

	@Override
	public void update(float delta) 
	{

		// 不可显示

		if (!mIsVisible)
			return;
		// 读取帧数据
		loadFrameData();

		// 运动系统更新

		updatePhysics(delta);

		// 动画更新

		updateAnimation(delta);

		// The hook runs before the second visibility check, so it can hide the node and skip this
		// frame's draw.
		if (nodeFun != null)
			nodeFun.update(delta);

		// 静止不显示
		if (!mIsVisible)
			return;

	
		draw();

	}

	public final void draw() {
		if (!mIsAssignOrigin) {
			// Shifting by 16 drops the fraction, so 0x00648000 (100.5) draws at 100.
			Gbd.canvas.writeSprite(mSpriteId, mXVal >> 16,
					mYVal >> 16, mDepth, mRed, mGreen,
					mBlue, mAlpha, mScaleX, mScaleY, mRotation, mFlipX,
					mFlipY);
		} else {
			Gbd.canvas.writeSprite(mSpriteId, mXVal >> 16,
					mYVal >> 16, mDepth, mOriginX,
					mOriginY, mRed, mGreen, mBlue, mAlpha, mScaleX, mScaleY,
					mRotation, mFlipX, mFlipY);
		}
	}

	// 动画系统
	// 0x8000:载入新动作 0x2000:锁定速度 0x1000:锁定加速度 0x4000:暂停帧动画 0x800:不切换精灵

	public final void loadFrameData() 
	{
		// Row layout: 0-2 are the X, Y and angular velocities, 3-5 the accelerations, 6 the frame
		// duration in 16.16 seconds and 7 the frame count. Flags 0x2000 and 0x1000 keep the
		// current velocities or accelerations.
		if ((mStatus & 0x8000) != 0) {
			currentFrame = nextFrame;

			int frame = currentFrame;

			if ((mStatus & 0x2000) == 0) {
				velocityX = frameData[frame][0];
				velocityY = frameData[frame][1];

				angularVelocity = frameData[frame][2];
			}

			if ((mStatus & 0x1000) == 0) {
				accelX = frameData[frame][3];
				accelY = frameData[frame][4];
				accelRotation = frameData[frame][5];
			}

			frameDuration = frameData[frame][6];
			frameCount =frameData[frame][7];

			// With frameTime at the full duration, the updateAnimation in the same update advances
			// at once, to index 1 when frameCount is above 1.
			if ((mStatus & 0x4000) == 0) {
				frameIndex = 0;
				frameTime = frameDuration;
			}

			// Afterwards mStatus becomes ~0xF800, which clears all five flag bits, so each flag
			// applies to one load only and the load does not repeat.
			if ((mStatus & 0x800) == 0) {
				mSpriteId = frameSprites[currentFrame][frameIndex];
				updateHitBox();
			}

			// 状态设为 ~0xF800
			mStatus = ~0xF800;
		}

	}

	// 当前帧时长
	public int frameDuration;

	public final void updateHitBox() {

		CCCanvas canvas = Gbd.canvas;
		// Flipping swaps the edges: with mFlipX set, hitLeft takes the sprite's right edge and
		// hitRight its left.
		if ((mStatus & 0x800) == 0) {
			// 水平翻转情况
			if (!mFlipX) {
				hitLeft = canvas.getXHitL(mSpriteId);
			} else {
				hitLeft = canvas.getXHitR(mSpriteId);
			}
			if (!mFlipX) {
				hitRight = canvas.getXHitR(mSpriteId);
			} else {
				hitRight = canvas.getXHitL(mSpriteId);
			}

			// 垂直翻转情况
			if (!mFlipY) {
				hitUp = canvas.getYHitU(mSpriteId);
			} else {
				hitUp = canvas.getYHitD(mSpriteId);
			}
			if (!mFlipY) {
				hitDown = canvas.getYHitD(mSpriteId);
			} else {
				hitDown = canvas.getYHitU(mSpriteId);
			}

			// 深度与前后
			hitFront = canvas.getZHitF(mSpriteId);
			hitBack = canvas.getZHitB(mSpriteId);

		}
	}

	public final void updatePhysics(float delta) {
		// 速度与加速度
		if ((mStatus & 0x2000) == 0) 
		{
			// The compound assignment casts back to int. For a non-negative velocity with delta
			// 0.03, accelX 1000 adds 30, but accelX 10 adds 0 because 0.3 is truncated.
			velocityX += accelX * delta;
			velocityY += accelY * delta;
			angularVelocity += accelRotation * delta;
		}
		// 坐标与角度
		mXVal += velocityX * delta;
		mYVal += velocityY * delta;
		rotationValue += angularVelocity * delta;
	}

	public final void updateAnimation(float delta) 
	{
		animFinished = false;

		if ((mStatus & 0x4000) == 0) 
		{
			// 计时为16.16定点数
			frameTime += (delta * 65536.0f);
			// With delta 0.03, 1966 is added (1966.08 truncated). At most one frame advances per
			// call, and any leftover time carries into the next call.
			if (frameTime >= frameDuration) 
			{
				frameTime -= frameDuration;
				frameIndex++;
				// Wraps to frame 0 and flags animFinished for this update only, since the flag is
				// cleared at the top of each call.
				if (frameIndex >= frameCount) 
				{
					frameIndex = 0;
					animFinished = true;
				}
				mSpriteId = frameSprites[currentFrame][frameIndex];
				updateHitBox();
			}
		}
	}

	//触屏事件交给自定义类处理
	@Override
	public boolean onTouchEvent(MotionEvent arg0) {

		if (nodeFun != null)
			nodeFun .onTouchEvent(arg0);

		return false;
	}

	@Override
	public void onPause() {
		
	}
}
