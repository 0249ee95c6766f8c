package com.game.BMX_Boy.code;

import android.view.KeyEvent;

/**
 * Key input, queued like C_MultiTouch: onKeyDown files the key as it arrives, and poll publishes
 * it for exactly one frame.
 */
public class C_KeyListener
{
	public int		pendingKeyCode	= -1;
	public int		keyCode			= -1;

	/** Files the key; only the back key is reported as handled, so the system keeps the rest. */
	public boolean onKeyDown(int code, KeyEvent event)
	{
		pendingKeyCode = code;
		return code == KeyEvent.KEYCODE_BACK;
	}

	public boolean onKeyUp(int code, KeyEvent event)
	{
		return code == KeyEvent.KEYCODE_BACK;
	}

	/** Call once per frame before hasKeyEvent and getKeyCode. */
	public void poll()
	{
		keyCode = pendingKeyCode;
		pendingKeyCode = -1;
	}

	public boolean hasKeyEvent()
	{
		return keyCode != -1;
	}

	public int getKeyCode()
	{
		return keyCode;
	}
}
