package com.game.BMX_Boy.script;

/**
 * Track-piece tables, filled by CCStageBinRead. Per piece type: its size, its eight attributes
 * (0: 2 means attribute 7 is the depth below the path in pixels, 1: 1 is deadly, 3: 1 is a special
 * segment) and its path, a polyline of x, y points relative to the piece's corner.
 */
public class CCPieceAttrScript {
    public static int[][] pieceSizes;
    public static int[][] pieceAttrs;
    public static int[][] piecePaths;
    /** attrs holds the attributes of the piece that the last readPath found. */
    public static final CCReadPath_Result pathResult = new CCReadPath_Result();

    /**
     * The path's y at world x on a piece of this type placed at pieceX, pieceY, in 16.16, or -1
     * when x is outside the path.
     */
    public static int readPath(int type, int pieceX, int pieceY, int x) {
        int[] path = piecePaths[type];
        int px = x - pieceX;
        for (int i = 0; i + 3 < path.length; i += 2) {
            int x0 = path[i], y0 = path[i + 1], x1 = path[i + 2], y1 = path[i + 3];
            if (px >= x0 && px <= x1 && x1 > x0) {
                pathResult.attrs = pieceAttrs[type];
                return (pieceY + y0 << 16) + (int) (((long) (y1 - y0) << 16) * (px - x0) / (x1 - x0));
            }
        }
        return -1;
    }
}
