/*
 * Keeps up to the last 10 accepted touch points in a ring buffer and filters out small moves with
 * a threshold. addTouch stores a point and reports its x change. getCell reads points oldest
 * first, so index getSize()-1 is the newest.
 */
package com.game.BMX_Boy.Menu;

//Ring buffer of recent touch points, used for drag distance and fling speed
public class kTouchMoveManage {

    private final int MAX_CELL = 10;

    public final kTouchManageCell[]  cells = new kTouchManageCell[ MAX_CELL ];
    public int writeIndex;
    public int pointCount;
    public int moveThreshold;

    public kTouchMoveManage() {
        int i;
        for ( i = 0 ; i < cells.length ; i++ ) {
            cells[i] = new kTouchManageCell();
        }
    }

    //Records a point unless it is within the threshold of the last one; returns the x distance moved
    public int addTouch( int value_x, int value_y, float value_time ) {
        int lastIndex, moveX, moveY;
        boolean addIt;
        moveX = 0;
        if ( pointCount > 0 ) {
            lastIndex = getLastIndex();
            addIt = true;
            moveX = value_x - cells[lastIndex].x;
            moveY = value_y - cells[lastIndex].y;
            if ( moveX < 0 ) {
                moveX = -moveX;
            }
            if ( moveY < 0 ) {
                moveY = -moveY;
            }
            // A point is dropped only when both |dx| and |dy| are under the threshold, and then 0
            // is returned. An accepted point returns the signed x change from the previous point,
            // or 0 for the first one.
            if ( moveX < moveThreshold && moveY < moveThreshold ) {
                addIt = false;
            }
            if ( addIt ) {
                moveX = value_x - cells[lastIndex].x;
            } else {
                return 0;
            }
        }

        //add touch
        cells[writeIndex].x = value_x;
        cells[writeIndex].y = value_y;
        cells[writeIndex].time = value_time;
        writeIndex++;
        // Once 10 points are stored, each new one overwrites the oldest and pointCount stays at
        // 10.
        if ( writeIndex >= getCapacity() ) {
            writeIndex = 0;
        }
        if ( pointCount < getCapacity() ) {
            pointCount++;
        }
        return moveX;
    }

    public int getFirstIndex() {
        if ( pointCount < getCapacity() ) {
            return 0;
        }
        return writeIndex;
    }

    public int getLastIndex() {
        if ( pointCount > 0 ) {
            // Before the buffer fills, writeIndex equals pointCount, which gives pointCount-1.
            // Once full, it gives writeIndex-1 wrapped, so writeIndex 0 gives 9.
            return ( ( writeIndex + pointCount ) - 1 ) % pointCount;
        }
        return 0;
    }

    public int getSize() {
        return pointCount;
    }

    public void init() {
        writeIndex = 0;
        pointCount = 0;
        moveThreshold = 0;
    }

    public void reset() {
        writeIndex = 0;
        pointCount = 0;
    }

    public void setThreshold( int i ) {
        moveThreshold = i;
    }

    public kTouchManageCell getCell( int i ) {
        if ( pointCount > 0 ) {
            // Example: with a full buffer and writeIndex 3, getCell(0) is cells[3] and getCell(9)
            // is cells[2].
            return cells[(getFirstIndex() + i) % pointCount];
        }
        return cells[0];
    }

    public int getCapacity() {
        return MAX_CELL;
    }

}
