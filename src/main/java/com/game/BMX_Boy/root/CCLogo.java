/*
 * Runs the logo scene. init shows the logo with a fade-in, and update loads game data once the
 * canvas reports that the fade-in is complete. After two seconds of accumulated update time,
 * update starts a fade-out, and fadeOutCompleted then switches CCMain to the main menu.
 */
package com.game.BMX_Boy.root;

import android.view.MotionEvent;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.code.CCRecord;
import com.game.BMX_Boy.script.CCStageBinRead;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

public class CCLogo implements CCObject ,OnActionCompleted{

	public CCMain main;
	public boolean fadeInDone;
	public float elapsedTime;
	public boolean loadRequested;
	public boolean resourcesLoaded;

	public CCLogo(CCMain main) {
		this.main = main;
		this.fadeInDone = false;
		this.elapsedTime = 0;
		this.loadRequested = false;
		this.resourcesLoaded = false;
	}

	@Override
	public void update(float delta) {
		
		// Runs once, since resourcesLoaded stays true; CCMain caps delta at 0.03, so a slow
		// loading frame adds little to elapsedTime.
		if (fadeInDone && !resourcesLoaded) {
			FyAdControler.start();
			loadResources();

			CCStageBinRead.readBinAll();

			resourcesLoaded = true;
		}
		
		//显示2秒后淡出
		if ( elapsedTime < 2)
			elapsedTime += delta;
		else {
			
			// Clearing the flag makes the fade-out start only once.
			if ( fadeInDone ) {
				Gbd.canvas.setCompletionListener(this);
				Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.5f);
				fadeInDone =false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onPause() {
	}
	

	@Override
	public void fadeInCompleted() {
			fadeInDone = true;
	}
	@Override
	public void fadeOutCompleted() {
		main.switchScene(CCMain.SCENE_MENU_MAIN);
	}

	public void init() {
		
		Gbd.canvas.setCompletionListener(this);
		Gbd.canvas.loadText("scr_logo.tex",0,0);
		Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.5f);

		CCRecord.LoadRecord();
		
		fadeInDone = false;
		elapsedTime = 0;
		loadRequested = false;
		resourcesLoaded = false;

	}

	
	public void loadResources() {
		
		//加载精灵
		Gbd.canvas.loadACTBegin("image/sprite.act");
		// Initialises entries 0 through 28 inclusive, 29 in all, between the begin and end calls.
		for( int i=0;i<=28;i++ ) 
		{	
			Gbd.canvas.initACT( i );
		}
		Gbd.canvas.loadACTEnd();
		
		//加载声音
		boolean soundEnable = Gbd.audio.getSoundEnable();
		// Sound is forced on for the load, then the previous setting is put back.
		Gbd.audio.setSoundEnable(true);
		Gbd.audio.loadSound("audio/sound.cfg", 1);
		Gbd.audio.setSoundEnable(soundEnable);
	}

}
