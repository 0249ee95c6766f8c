package com.game.BMX_Boy.script;

/**
 * Stage tables for levels 0..89, filled by CCStageBinRead. Levels share layouts, so levels of one
 * layout share these arrays. Rows: piece {type, x, y}; special cell {variant, pieceType, x, y,
 * state}; tile {sprite, x, y, layer}. All rows are in ascending x.
 */
public class CCStageScript {
    public static final int LEVELS = 90;

    public static final int[][][] stagePieces = new int[LEVELS][][];
    public static final int[] stagePieceCounts = new int[LEVELS];
    public static final int[][][] specialPieceData = new int[LEVELS][][];
    public static final int[] specialPieceCounts = new int[LEVELS];
    public static final int[][][] tileData = new int[LEVELS][][];
    public static final int[] tileCounts = new int[LEVELS];
    public static final int[] stageWidths = new int[LEVELS];
    public static final int[] stageHeights = new int[LEVELS];
    /** The score a stage's third star asks for. */
    public static final int[] stageScores = new int[LEVELS];
}
