/*
 * Tracks a view and a scaled camera over one stage and draws that stage's tiles and special
 * pieces. loadStage reads the stage's size, tile and piece data from CCStageScript by stageIndex,
 * and initScale derives the camera scale from the stage size. followPosition then moves the view
 * and the camera each frame, and drawMap uses viewX to choose which tiles to draw. The special
 * pieces and the progress bar are owned here and read this map's view fields.
 */
package com.game.BMX_Boy.code;

import com.game.BMX_Boy.script.CCStageScript;
import com.rabbit.gbd.Gbd;

public class CCMap {
	public int viewX;
	public int viewY;
	public int stageWidth;
	public int stageHeight;
	public int stageIndex;
	public int drawStartIndex;
	public int cameraX;
	public int cameraY;
	public int scaledCameraX;
	public int scaledCameraY;
	public int scaleX;
	public int scaleY;
	public final CCMap_SpecialPiece specialPieces;
	public final CCProgressBar progressBar;
	
	public CCMap(){
		this.specialPieces = new CCMap_SpecialPiece(this);
		this.progressBar = new CCProgressBar();
		this.initDefault();
	}
	
	public void updatePieces(final float delta){
		this.specialPieces.updateCells(delta);
	}
	
	/**
	 * The point is mapped into the camera range through the scale factors and clamped to 0..266
	 * across and 0..160 down. For example, a 532-wide stage gives a scaleX of 0.5 (32768), so x =
	 * 400 gives cameraX 200.
	 */
	public final void centerCamera(final int x, final int y){
		// scale factors are 16.16 fixed point
		this.scaledCameraX = x * this.scaleX;
		this.scaledCameraY = y * this.scaleY;
		this.cameraX = this.scaledCameraX >> 16;
		this.cameraY = this.scaledCameraY >> 16;
		if (this.cameraX < 0) {
			this.cameraX = 0;
		}
		if (this.cameraX > 266) {
			this.cameraX = 266;
		}
		if (this.cameraY < 0) {
			this.cameraY = 0;
		}
		if (this.cameraY > 160) {
			this.cameraY = 160;
		}
		Gbd.canvas.setTextXVal(0, -this.cameraX + 400);
		Gbd.canvas.setTextYVal(0, -this.cameraY + 240);
	}
	
	/**
	 * The view sits 150 left of and 200 above the followed point. drawMap and the special pieces
	 * read the moved view on their next pass.
	 */
	public final void followPosition(final int x, final int y){
		this.centerCamera(x, y);
		this.viewX = x - 150;
		this.viewY = y - 200;
		this.progressBar.update(x);
	}
	
	public void initDefault(){
		this.stageIndex = 0;
		this.viewX = 0;
		this.viewY = 0;
		this.stageWidth = 0;
		this.stageHeight = 0;
		this.drawStartIndex = 0;
		this.specialPieces.initDefault();
		this.progressBar.initDefault();
	}
	
	/**
	 * Order matters here: the bar is cleared before loadCells sets its min, max and marks from the
	 * pieces, and scaleMarks runs only after those exist.
	 */
	public void loadStage(final int value){
		this.stageIndex = value;
		this.viewX = 0;
		this.viewY = 0;
		this.stageWidth = CCStageScript.stageWidths[this.stageIndex];
		this.stageHeight = CCStageScript.stageHeights[this.stageIndex];
		this.drawStartIndex = 0;
		this.progressBar.initDefault();
		this.specialPieces.loadCells(CCStageScript.specialPieceData[this.stageIndex],
				CCStageScript.specialPieceCounts[this.stageIndex]);
		this.progressBar.scaleMarks();
		this.initScale();
	}
	
	/**
	 * stageIndex must already be set, because both scales come from that stage's size.
	 */
	public void initScale(){
		this.cameraX = 0;
		this.scaledCameraX = 0;
		this.cameraY = 0;
		this.scaledCameraY = 0;
		this.scaleX = CCToolKit.FPINTDiv_WithInt(266, CCStageScript.stageWidths[this.stageIndex]);
		this.scaleY = CCToolKit.FPINTDiv_WithInt(160, CCStageScript.stageHeights[this.stageIndex]);
	}
	
	/**
	 * Pieces that start at or after startX are restored. drawStartIndex is rewound so the next
	 * drawMap rescans from the first tile.
	 */
	public void resetAt(final int startX){
		this.viewX = 0;
		this.viewY = 0;
		this.stageWidth = CCStageScript.stageWidths[this.stageIndex];
		this.stageHeight = CCStageScript.stageHeights[this.stageIndex];
		this.drawStartIndex = 0;
		this.specialPieces.resetFrom(startX);
		this.progressBar.update(startX);
	}
	
	public void drawMap(){
		int drawCount = 0;
		this.specialPieces.show();
		final int[][] tiles = CCStageScript.tileData[this.stageIndex];
		final int tileCount = CCStageScript.tileCounts[this.stageIndex];
		// Tiles must be in ascending x. The scan skips tiles with x + 220 < viewX, keeps the first
		// remaining index so later frames skip passed tiles, and stops beyond viewX + 534. For
		// example, with viewX 1000, a tile at 770 is skipped and one at 790 is drawn.
		for (int i = this.drawStartIndex; i < tileCount; ++i) {
			if (tiles[i][1] + 220 < this.viewX) {
				continue;
			}
			if (drawCount == 0) {
				this.drawStartIndex = i;
				drawCount = 1;
			}
			if (tiles[i][1] > this.viewX + 534) {
				break;
			}
			Gbd.canvas.writeSprite(tiles[i][0], tiles[i][1] - this.viewX,
					tiles[i][2] - this.viewY, tiles[i][3]);
		}
	}
}
