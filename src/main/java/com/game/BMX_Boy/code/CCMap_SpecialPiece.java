/*
 * Holds the current stage's special pieces in a fixed pool of 120 cells, which loadCells fills
 * from script data. Only the cells near the owning map's view are updated and drawn. updateCells
 * advances firstActiveIndex and show reuses it, so drawing starts where the last update found the
 * first cell in range.
 */
package com.game.BMX_Boy.code;

import com.game.BMX_Boy.script.CCSpecialPieceCell;
import com.game.BMX_Boy.script.CCSpecialPieceMedia;

public class CCMap_SpecialPiece {
	public int cellCount;
	public int firstActiveIndex;
	public int typeTwoCount;
	public int typeThreeCount;
	public final CCSpecialPieceCell[] cells;
	public final CCMap map;
	
	public CCMap_SpecialPiece(final CCMap map){
		this.cells = new CCSpecialPieceCell[120];
		this.map = map;
		for (int i = 0; i < 120; i++){
			this.cells[i] = new CCSpecialPieceCell();
		}
		this.initDefault();
	}
	
	/**
	 * count must not exceed 120 or the length of data. Cell 0 sets the bar's minimum, a later cell
	 * of variant 3 adds a mark, and variant 4 sets the maximum.
	 */
	public void loadCells(final int[][] data, final int count){
		this.firstActiveIndex = 0;
		this.cellCount = count;
		CCSpecialPieceMedia.initDefault();
		this.typeTwoCount = 0;
		this.typeThreeCount = 0;
		for (int i = 0; i < this.cellCount; ++i) {
			this.cells[i].loadState(data[i]);
			if (i == 0) {
				this.map.progressBar.setMinValue(this.cells[i].posX);
			} else if (this.cells[i].variant == 3) {
				this.map.progressBar.addMark(this.cells[i].posX);
			} else if (this.cells[i].variant == 4) {
				this.map.progressBar.setMaxValue(this.cells[i].posX);
			}
			if (this.cells[i].pieceType == 2) {
				++this.typeTwoCount;
			} else if (this.cells[i].pieceType == 3) {
				++this.typeThreeCount;
			}
		}
	}
	
	public void updateCells(final float delta){
		CCSpecialPieceCell.runEatStarAct();
		boolean hasVisibleCell = false;
		// Only cells with posX in (viewX - 200, viewX + 558] are updated. The early break and the
		// advancing firstActiveIndex assume the cells are ordered by posX.
		for (int i = this.firstActiveIndex; i < this.cellCount; ++i) {
			if (this.cells[i].posX > this.map.viewX + 534 + 24) {
				break;
			}
			if (this.cells[i].posX <= this.map.viewX - 200) {
				continue;
			}
			if (!hasVisibleCell) {
				hasVisibleCell = true;
				this.firstActiveIndex = i;
			}
			this.cells[i].updateByType(delta, this.map.viewX, this.map.viewY);
		}
	}
	
	public void initDefault(){
		this.firstActiveIndex = 0;
		this.cellCount = 0;
	}
	
	public void show(){
		for (int i = this.firstActiveIndex; i < this.cellCount; ++i) {
			if (this.cells[i].posX > this.map.viewX + 534 + 24) {
				break;
			}
			this.cells[i].drawByType(this.map.viewX, this.map.viewY);
		}
	}
	
	/**
	 * Cells that start before startX keep their current state.
	 */
	public void resetFrom(final int startX){
		CCSpecialPieceMedia.initDefault();
		this.firstActiveIndex = 0;
		for (int i = 0; i < this.cellCount;++i){
			if(this.cells[i].startX >= startX){
				this.cells[i].resetForType();
			}
		}
	}	
}
