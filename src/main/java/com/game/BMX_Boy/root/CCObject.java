/*
 * Contract that CCMain and its scenes implement for per-frame update, touch and pause callbacks.
 */
package com.game.BMX_Boy.root;

import android.view.MotionEvent;

public interface CCObject {

	void update(float delta);
	boolean onTouchEvent(MotionEvent arg0);
	void onPause();

}
