package com.game.BMX_Boy.script;

import android.content.Context;

import com.rabbit.gbd.Gbd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the track-piece table (assets/script/pieces.txt) and the stage tables
 * (assets/script/stages.txt) into CCPieceAttrScript and CCStageScript. Both are text, one row a
 * line, '#' starting a comment. Each piece is drawn as tiles of TILE_WIDTH, or less at its end,
 * each TILE_SPRITE + its type: CCMap.drawMap expects tiles no wider than 220.
 */
public class CCStageBinRead {
    public static final String PIECE_FILE = "script/pieces.txt";
    public static final String STAGE_FILE = "script/stages.txt";
    public static final int TILE_SPRITE = 300;
    public static final int TILE_WIDTH = 128;

    public static void readBinAll() {
        try {
            readPieces(readRows(PIECE_FILE));
            readStages(readRows(STAGE_FILE));
        } catch (IOException e) {
            throw new IllegalStateException("stage data unreadable", e);
        }
    }

    /** Piece row: width height attr0..attr7 x0 y0 x1 y1 ... */
    public static void readPieces(List<String[]> rows) {
        int count = rows.size();
        CCPieceAttrScript.pieceSizes = new int[count][];
        CCPieceAttrScript.pieceAttrs = new int[count][];
        CCPieceAttrScript.piecePaths = new int[count][];
        for (int type = 0; type < count; type++) {
            int[] v = ints(rows.get(type), 0);
            CCPieceAttrScript.pieceSizes[type] = new int[] { v[0], v[1] };
            CCPieceAttrScript.pieceAttrs[type] = Arrays.copyOfRange(v, 2, 10);
            CCPieceAttrScript.piecePaths[type] = Arrays.copyOfRange(v, 10, v.length);
        }
    }

    /**
     * Rows "layout width height" open a layout, followed by its rows "piece type x y" and
     * "cell variant pieceType x y state"; each row "level layout score" gives the next level its
     * layout and the score of its third star.
     */
    public static void readStages(List<String[]> rows) {
        List<int[]> sizes = new ArrayList<>();
        List<List<int[]>> pieces = new ArrayList<>();
        List<List<int[]>> cells = new ArrayList<>();
        int level = 0;
        for (String[] row : rows) {
            int[] v = ints(row, 1);
            switch (row[0]) {
                case "layout":
                    sizes.add(v);
                    pieces.add(new ArrayList<int[]>());
                    cells.add(new ArrayList<int[]>());
                    break;
                case "piece":
                    pieces.get(pieces.size() - 1).add(v);
                    break;
                case "cell":
                    cells.get(cells.size() - 1).add(v);
                    break;
                case "level":
                    int[][] layoutPieces = pieces.get(v[0]).toArray(new int[0][]);
                    List<int[]> tileRows = new ArrayList<>();
                    for (int[] p : layoutPieces)
                        for (int x = 0; x < CCPieceAttrScript.pieceSizes[p[0]][0]; x += TILE_WIDTH)
                            tileRows.add(new int[] { TILE_SPRITE + p[0], p[1] + x, p[2], 1 });
                    int[][] tiles = tileRows.toArray(new int[0][]);
                    CCStageScript.stagePieces[level] = layoutPieces;
                    CCStageScript.stagePieceCounts[level] = layoutPieces.length;
                    CCStageScript.specialPieceData[level] = cells.get(v[0]).toArray(new int[0][]);
                    CCStageScript.specialPieceCounts[level] = cells.get(v[0]).size();
                    CCStageScript.tileData[level] = tiles;
                    CCStageScript.tileCounts[level] = tiles.length;
                    CCStageScript.stageWidths[level] = sizes.get(v[0])[0];
                    CCStageScript.stageHeights[level] = sizes.get(v[0])[1];
                    CCStageScript.stageScores[level] = v[1];
                    level++;
                    break;
                default:
                    throw new IllegalStateException("unknown row " + row[0]);
            }
        }
    }

    public static List<String[]> readRows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(((Context) Gbd.app).getAssets().open(file)));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                int comment = line.indexOf('#');
                if (comment >= 0)
                    line = line.substring(0, comment);
                line = line.trim();
                if (!line.isEmpty())
                    rows.add(line.split("\\s+"));
            }
        } finally {
            in.close();
        }
        return rows;
    }

    public static int[] ints(String[] row, int from) {
        int[] v = new int[row.length - from];
        for (int i = 0; i < v.length; i++)
            v[i] = Integer.parseInt(row[from + i]);
        return v;
    }
}
