/*
 * Static pass-throughs to MotionEvent's per-pointer calls: index is the pointer's place in this
 * event, while getPointerId gives the id that stays with one finger across events.
 */
package com.game.BMX_Boy.code;

import android.view.MotionEvent;

/** Pointer access of MotionEvent, kept in one place for C_MultiTouch. */
public class C_MotionEventWrapper8
{
	public static int getPointerCount(MotionEvent event)
	{
		return event.getPointerCount();
	}

	public static int getPointerId(MotionEvent event, int index)
	{
		return event.getPointerId(index);
	}

	public static float getX(MotionEvent event, int index)
	{
		return event.getX(index);
	}

	public static float getY(MotionEvent event, int index)
	{
		return event.getY(index);
	}
}
