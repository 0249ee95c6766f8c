package com.game.BMX_Boy.code;

import com.rabbit.gbd.Gbd;

import java.util.Random;

/**
 * Shared helpers: random numbers, 16.16 fixed-point arithmetic, number drawing, and the values
 * saved in record slots 4 to 6.
 */
public class CCToolKit
{
	/** Record slot 4: the rate prompt was answered. */
	public static boolean		rateAnswered;
	/** Record slot 5: the last level started. */
	public static int			lastLevel;
	/** Record slot 6: the medal-count page was opened. */
	public static boolean		bonusUrlOpened;

	public static final Random	random	= new Random();

	/** 0 to n - 1. */
	public static int Random(int n)
	{
		return random.nextInt(n);
	}

	/** Product of two 16.16 values. */
	public static int FPINTMult(int a, int b)
	{
		return (int) (((long) a * b) >> 16);
	}

	/** a / b of two whole numbers, as 16.16. */
	public static int FPINTDiv_WithInt(int a, int b)
	{
		return (int) (((long) a << 16) / b);
	}

	/** Sine of an angle in 16.16 degrees, as 16.16. */
	public static int sinFPINT(int angle)
	{
		return sinFloat(angle / 65536.0f);
	}

	public static int cosFPINT(int angle)
	{
		return cosFloat(angle / 65536.0f);
	}

	/** Sine of an angle in degrees, as 16.16. */
	public static int sinFloat(float degrees)
	{
		return (int) Math.round(Math.sin(Math.toRadians(degrees)) * 65536.0);
	}

	public static int cosFloat(float degrees)
	{
		return (int) Math.round(Math.cos(Math.toRadians(degrees)) * 65536.0);
	}

	/**
	 * Draws value with its last digit at x and each earlier digit spacing further left, at most
	 * digits of them; align 1 pads with zeros to digits.
	 */
	public static void showNum(int[] digitSprites, int value, int x, int y, int spacing, int digits, int layer, int align)
	{
		if (value < 0)
			value = 0;
		for (int i = 0; i < digits; i++)
		{
			Gbd.canvas.writeSprite(digitSprites[value % 10], x - i * spacing, y, layer);
			value /= 10;
			if (value == 0 && align == 0)
				break;
		}
	}
}
