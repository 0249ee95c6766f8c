/*
 * Owns the scenes and drives each frame. onDrawFrame measures and caps the frame time, advances
 * the rating timer and the banner delay, then updates the scene that switchScene last selected.
 * Pausing saves records, hides the banner and arms a delay after which the banner returns.
 */
package com.game.BMX_Boy.root;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.Menu.CCMenuMain;
import com.game.BMX_Boy.Menu.CCMenuRate;
import com.game.BMX_Boy.Menu.CCMenuSelect;
import com.game.BMX_Boy.code.CCRecord;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.C_KeyListener;
import com.game.BMX_Boy.code.C_MultiTouch;
import com.rabbit.gbd.utils.CCTimer;

public class CCMain implements CCObject
{
	//自定义触摸事件处理器
	public static final C_MultiTouch touchHandler = new C_MultiTouch();
	//自定义键盘事件处理器
	public static final C_KeyListener keyListener= new C_KeyListener();
	//主菜单
	public final CCMenuMain menuMain=new CCMenuMain(this);
	//LOGO
	public final CCLogo logoScene=new CCLogo(this);
	//游戏场景
	public final CCStageRun stageRun= new CCStageRun(this);
	//关卡选择
	public final CCMenuSelect menuSelect=new CCMenuSelect(this);
	
	public CCObject currentScene = null;
	
	public float bannerTimer=0.8f;
	public boolean bannerPending=false;
	

	//场景定义
	
	//LOGO
	public static final int SCENE_LOGO 			= 0;
	//主菜单
	public static final int SCENE_MENU_MAIN 	= 1;

	//游戏已暂停
	public  boolean isPaused = false;
	//本帧原始间隔时间
	public float deltaTime = 0;
	
	
	public void init()
	{
		switchScene(SCENE_LOGO);
	}
	
	/**
	 * Only SCENE_LOGO and SCENE_MENU_MAIN are handled; any other index leaves the current scene
	 * unchanged.
	 */
	public final void switchScene(int index)
	{
		switch (index)
		{
			case SCENE_LOGO:
				logoScene.init();
				setScene(logoScene);
				break;
			//主菜单
			case SCENE_MENU_MAIN:
				menuMain.onEnter();
				setScene(menuMain);
				break;
		}
	}
	
	@Override
	public void update(float delta)
	{
		if(currentScene!=null)
			currentScene.update(delta);
		
	}

	@Override
	public void onPause() {
		CCRecord.SaveInf();	
		bannerPending=true;
		bannerTimer=0;
		FyAdControler.hiddenBanner();
		currentScene.onPause();
	}
	
	public void onResume() {
		bannerPending=true;
		bannerTimer=0;
	}
	
	public final void setScene(CCObject scene)
	{
		currentScene=scene;
	}
		

	public final void onDrawFrame()	{
		float delta=CCTimer.getDeltaTime();
		deltaTime=delta;
		//单帧步长最多0.03秒，评价计时使用原始间隔
		if (delta > 0.03f ) 
			delta = 0.03f;
		
		// The rating timer gets the uncapped time, while the banner delay and the scene get the
		// capped value; after a 0.1 s stall the scene advances by only 0.03.
		CCMenuRate.updateTime(deltaTime);
		
		if (bannerPending) {
			bannerTimer+=delta;
			// The 0.8 s delay counts capped time, so it takes at least 27 frames.
			if (bannerTimer>=0.8f) {
				bannerPending=false;
				bannerTimer=0.0f;
				FyAdControler.showBannerTop();
			}
		}
		
		// A scene's exceptions are printed and swallowed, so later frames still run.
		try 
		{
			if(currentScene!=null)
				currentScene.update(delta);
		} 
		catch (Exception e) 
		{ e.printStackTrace();}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// With no scene set, keys count as handled without reaching the listener.
		if(currentScene!=null)
			return keyListener.onKeyDown(keyCode, event);
		else
			return true;
	}

	
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(currentScene!=null)
			return keyListener.onKeyUp(keyCode, event);
		else
			return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (currentScene!=null)
		 currentScene.onTouchEvent(arg0);
		return false;
	}

}
