/*
 * Hooks that CCNode calls on each visible update and on each touch event it receives.
 */
package com.game.BMX_Boy.root;

import android.view.MotionEvent;

public interface CCNodeFun {
	
	void update(float delta);
	
	void onTouchEvent(MotionEvent arg0);
}
