package com.game.BMX_Boy.code;

/**
 * Sprite-id tables of the rider, the stage pieces and their effects. Each table is as long as its
 * reader's frame count: CCPlayerShowManage's states, CCSpecialPieceCell's update wrap limits and
 * the effect lengths passed to CCSimpleACTManage.acquire.
 */
public class CCActDefine
{
	// 骑手: states 0 and 6, 8 frames
	public static final int[]	standFrames			= { 1, 2, 3, 4, 5, 6, 7, 8 };
	// state 2, 6 frames
	public static final int[]	airFrames			= { 9, 10, 11, 12, 13, 14 };
	// state 10, 4 frames
	public static final int[]	landFrames			= { 15, 16, 17, 18 };
	// state 7, 17 frames
	public static final int[]	crashFrames			= { 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35 };
	// states 5 and 9, one pose per subAct 0..4
	public static final int[]	poseFrames			= { 36, 37, 38, 39, 40 };
	// state 4: subAct 0..4 from setState, 5..6 from a jump off a downhill
	public static final int[]	trickFrameCounts	= { 6, 6, 6, 6, 6, 6, 6 };
	public static final float[]	trickFrameSpeeds	= { 20, 20, 20, 20, 20, 20, 20 };
	public static final int[][]	trickFrames			= { { 41, 42, 43, 44, 45, 46 }, { 47, 48, 49, 50, 51, 52 },
			{ 53, 54, 55, 56, 57, 58 }, { 59, 60, 61, 62, 63, 64 }, { 65, 66, 67, 68, 69, 70 },
			{ 71, 72, 73, 74, 75, 76 }, { 77, 78, 79, 80, 81, 82 } };
	public static final int[]	wheelFrames			= { 83, 84, 85, 86, 87, 88, 89, 90, 91, 92 };
	// dust behind the wheels, 6 frames
	public static final int[]	RIDE_EFFECT			= { 93, 94, 95, 96, 97, 98 };

	// 道具: one table per piece type, as long as its update's wrap limit
	public static final int[]	pieceType0Frames	= { 200, 201, 202, 203, 204, 205 };
	public static final int[]	cupPieceFrames		= { 206, 207, 208, 209, 210, 211 };
	public static final int[]	starPieceFrames		= { 212, 213, 214, 215, 216, 217 };
	public static final int[]	pieceType5Frames	= { 218, 219, 220, 221 };
	public static final int[]	pieceType6Frames	= { 222, 223, 224, 225, 226 };
	public static final int[]	pieceType10Frames	= { 227, 228, 229 };
	public static final int[]	pieceType11Frames	= { 230, 231, 232, 233, 234, 235 };
	public static final int[]	pieceType12Frames	= { 238, 239, 240, 241 };
	public static final int[]	pieceType14Frames	= { 242, 243, 244, 245, 246, 247 };
	public static final int[]	pieceType15Frames	= { 248, 249, 250, 251, 252 };
	public static final int[]	pieceType16Frames	= { 253 };
	public static final int[]	pieceType17Frames	= { 254, 255, 256, 257, 258, 259 };

	// pickup effects: 12, 12 and 10 frames
	public static final int[]	cupActFrames		= { 260, 261, 262, 263, 264, 265, 266, 267, 268, 269, 270, 271 };
	public static final int[]	starActFrames		= { 272, 273, 274, 275, 276, 277, 278, 279, 280, 281, 282, 283 };
	public static final int[]	eatActFrames		= { 284, 285, 286, 287, 288, 289, 290, 291, 292, 293 };
}
