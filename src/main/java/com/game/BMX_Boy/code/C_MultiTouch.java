/*
 * Buffers Android touch input into per-frame snapshots for up to four pointers. dispatchTouch
 * picks the multi- or single-pointer handler, and that handler splits each MotionEvent into
 * per-pointer calls to pointerDown, pointerUp and pointerMove. Those calls store converted
 * coordinates in pending arrays indexed by pointer id. flushFrame then copies the pending arrays
 * into the current-frame arrays, counts the events and clears the pending ids, so game code should
 * call it once per frame and read the getters afterwards. Events that arrive between two flushes
 * all become visible together at the next flush.
 */
package com.game.BMX_Boy.code;

import android.view.MotionEvent;

import com.rabbit.gbd.Gbd;

public class C_MultiTouch
{
	//屏幕偏移
	public static int screenOffsetX;
	public static int screenOffsetY;									
	
	/**
	 * Writes the static offset that every instance shares; the constructor calls it with 0,0, so
	 * building another instance resets the offset for all of them.
	 */
	public static void SetScreenOffset(int x,int y)
	{
		screenOffsetX=x;
		screenOffsetY=y;	
	}
	
	//最多触屏点数
	public static final int MAX_TOUCHS=4;
	
	//是否使用多点触屏机制
	public boolean multiTouchMode;

	//触点总数
	public int pointerTotal;

	//DOWN事件
	public int[] pendingDownIds;
	/**
	 * Coordinates sit in the same slot as their id in pendingDownIds, where -1 means no pending
	 * press; a second press by the same id before the next flush overwrites the first.
	 */
	public int[] pendingDownX;
	public int[] pendingDownY;
	
	//当前帧点击事件
	public int downCount;
	/**
	 * Filled only by flushFrame: slot i holds i if pointer i went down since the previous flush,
	 * otherwise -1.
	 */
	public int[] downIds;
	public int[] downX;
	public int[] downY;
	
	//下一帧弹起计数
	public int pendingUpCount;
	
	//UP事件
	public int[] pendingUpIds;
	public int[] pendingUpX;
	public int[] pendingUpY;
	
	//当前帧抬起事件
	public int upCount;
	/**
	 * After each flushFrame, slot i holds i if pointer i was lifted since the previous flush,
	 * otherwise -1.
	 */
	public int[] upIds;
	public int[] upX;
	public int[] upY;
	
	//移动事件
	public int[] pendingMoveIds;
	/**
	 * Number of move samples stored per pointer since the last flush, capped at 10 by pointerMove.
	 */
	public int[] pendingMoveCounts;
	/**
	 * Positions are kept in arrival order; entries past the count keep values from earlier frames,
	 * because after initState only the counts are reset.
	 */
	public int[][] moveXHistory;
	public int[][] moveYHistory;
	
	//当前帧移动事件
	public boolean hasMove;
	public int[] moveIds;
	public int[] moveCounts;
	public int[][] moveX;
	public int[][] moveY;
	
	//帧计数
	public int frameCounter=0;
	
	//生存方法

	public C_MultiTouch() 
	{
		initState();
		SetScreenOffset(0,0);
	}

	/**
	 * Allocates fresh arrays, so references taken earlier to any of them stop seeing updates; it
	 * also re-enables multi-touch mode and drops every pending and current event.
	 */
	public final void initState() 
	{
		multiTouchMode = true;

		pointerTotal = 0;

		//下一帧按下事件
		pendingDownIds 	= new int[MAX_TOUCHS];
		pendingDownX 	= new int[MAX_TOUCHS];
		pendingDownY 	= new int[MAX_TOUCHS];
		
		//当前帧按下事件
		downCount 		= 0;
		downIds 		= new int[MAX_TOUCHS];
		downX 			= new int[MAX_TOUCHS];
		downY 			= new int[MAX_TOUCHS];

		//下一帧弹起计数
		pendingUpCount	= 0;
			
		//下一帧弹起事件
		pendingUpIds 	= new int[MAX_TOUCHS];
		pendingUpX 		= new int[MAX_TOUCHS];
		pendingUpY 		= new int[MAX_TOUCHS];
		
		//当前帧弹起事件
		upCount 		= 0;
		upIds 			= new int[MAX_TOUCHS];
		upX 			= new int[MAX_TOUCHS];
		upY 			= new int[MAX_TOUCHS];
		
		//下一帧移动事件
		pendingMoveIds 		= new int[MAX_TOUCHS];
		pendingMoveCounts 	= new int[MAX_TOUCHS];
		// The second dimension of 10 is the per-frame sample cap that pointerMove checks.
		moveXHistory 		= new int[ MAX_TOUCHS ][ 10 ];
		moveYHistory 		= new int[ MAX_TOUCHS ][ 10 ];
		
		//当前帧移动事件
		moveIds 	= new int[MAX_TOUCHS];
		moveCounts 	= new int[MAX_TOUCHS];
		moveX 		= new int[ MAX_TOUCHS ][ 10 ];
		moveY 		= new int[ MAX_TOUCHS ][ 10 ];
		hasMove = false;
		
		//初始化全部事件
		for ( int i = 0; i < MAX_TOUCHS; i++ ) 
		{
			//下一帧DOWN
			pendingDownIds[ i ]= -1;
			pendingDownX[ i ]  = 0;
			pendingDownY[ i ]  = 0;

			//当前帧DOWN
			downIds[ i ]= -1;
			downX[ i ]  =  0;
			downY[ i ]  =  0;
			
			//下一帧UP
			pendingUpIds[ i ]= -1;
			pendingUpX[ i ]  =  0;
			pendingUpY[ i ]  =  0;
			
			//当前帧UP
			upIds[ i ]= 0;
			upX[ i ]  = 0;
			upY[ i ]  = 0;
			
			//下一帧MOVE
			pendingMoveIds[ i ]  = -1;
			pendingMoveCounts[ i ]= 0;

			//当前帧MOVE
			moveIds[ i ]         = 0;
			moveCounts[ i ]      = 0;
			
			//清空缓存
			for ( int j = 0; j < 10; j++ ) 
			{
				//下一帧MOVE
				moveXHistory[ i ][ j ] = 0;
				moveYHistory[ i ][ j ] = 0;

				//当前帧MOVE
				moveX[ i ][ j ] = 0;
				moveY[ i ][ j ] = 0;
			}
		}
	}
	
	public final void disable(){ multiTouchMode = false; }
	
	public final void enable(){ multiTouchMode = true;}
	
	//支持多点触屏，使用更高级的方法
	public final void handleMultiTouch ( MotionEvent event ) 
	{
		//计算总点数
		int totalCount = C_MotionEventWrapper8.getPointerCount( event );
		// getAction packs the action kind into the low byte; for POINTER_DOWN and POINTER_UP it
		// also packs the index of the changed pointer into the ACTION_POINTER_INDEX_MASK bits.
		int action = event.getAction();
		
		//遍历全部点
		for ( int i = 0; i < totalCount; i++ ) 
		{
			//获取每点id以及坐标
			int id = C_MotionEventWrapper8.getPointerId(event, i);
			float x = C_MotionEventWrapper8.getX( event, i );
			float y = C_MotionEventWrapper8.getY( event, i );
			// The cast truncates toward zero, so 12.7 becomes 12.
			int touchX = (int)x;
			int touchY = (int)y;
			
			//根据触屏类型执行不同的动作
			switch ( action & MotionEvent.ACTION_MASK ) 
			{
				// DOWN, UP and MOVE act on every pointer the event carries; actions with no case
				// here, such as cancel, are ignored.
				case MotionEvent.ACTION_DOWN: 
					//DOWN事件，手指按下
					pointerDown ( touchX, touchY, totalCount, id );
					break;
				case MotionEvent.ACTION_UP: 
					//UP事件，手指松开
					pointerUp ( touchX, touchY, totalCount, id );
					break;
				case MotionEvent.ACTION_MOVE: 
					//MOVE事件，手指移动
					pointerMove ( touchX, touchY, totalCount, id );
					break;
				// Only the pointer whose index is encoded in the action is pressed. For action
				// 0x0105 the kind is 5 (POINTER_DOWN) and the index is (0x0105 & 0xff00) >> 8 = 1,
				// so only i == 1 calls pointerDown.
				case MotionEvent.ACTION_POINTER_DOWN: 
					//DOWN事件，手指按下
					if ( ( action & MotionEvent.ACTION_POINTER_INDEX_MASK )>> MotionEvent.ACTION_POINTER_INDEX_SHIFT
						 == i)
						pointerDown ( touchX, touchY, totalCount, id );
					break;
				case MotionEvent.ACTION_POINTER_UP: 
					//UP事件，手指松开
					if ( ( action & MotionEvent.ACTION_POINTER_INDEX_MASK )>> MotionEvent.ACTION_POINTER_INDEX_SHIFT
						 == i)
						pointerUp ( touchX, touchY, totalCount, id );
					break;
			}
		}
	}
	
	//只支持单点触屏，使用基本的方法
	public final void handleSingleTouch ( MotionEvent event ) 
	{
		//计算总点数
		int totalCount = C_MotionEventWrapper8.getPointerCount( event );
		int action = event.getAction();
		
		//遍历全部点
		for ( int i = 0; i < totalCount; i++ ) 
		{	
			//获取每点坐标
			float x = C_MotionEventWrapper8.getX( event, i );
			float y = C_MotionEventWrapper8.getY( event, i );
			int touchX = (int)x;
			int touchY = (int)y;
			
			//根据触屏类型执行不同的动作
			switch ( action & MotionEvent.ACTION_MASK ) 
			{
				// Every pointer is reported as id 0, so all fingers share slot 0: for DOWN and UP
				// the last pointer in the loop wins, and for MOVE each pointer adds a sample to
				// slot 0.
				case MotionEvent.ACTION_DOWN: 
					//DOWN事件，手指按下
					pointerDown( touchX, touchY, totalCount, 0 );
					break;
				case MotionEvent.ACTION_UP: 
					//UP事件，手指松开
					pointerUp( touchX, touchY, totalCount, 0 );
					break;
				case MotionEvent.ACTION_MOVE: 
					//MOVE事件，手指移动
					pointerMove( touchX, touchY, totalCount, 0 );
					break;
			case MotionEvent.ACTION_POINTER_DOWN: 
				//DOWN事件，手指按下
				if ( ( action & MotionEvent.ACTION_POINTER_INDEX_MASK )>> MotionEvent.ACTION_POINTER_INDEX_SHIFT
					 == i)
					pointerDown ( touchX, touchY, totalCount, 0 );
				break;
			case MotionEvent.ACTION_POINTER_UP: 
				//UP事件，手指松开
				if ( ( action & MotionEvent.ACTION_POINTER_INDEX_MASK )>> MotionEvent.ACTION_POINTER_INDEX_SHIFT
					 == i)
					pointerUp ( touchX, touchY, totalCount, 0 );
				break;

			}
		}
	}
	
	//响应触屏事件
	public void dispatchTouch ( MotionEvent event ) 
	{
		//按照触屏模式分发触屏事件
		if ( multiTouchMode ) 
			handleMultiTouch( event );
		else 
			handleSingleTouch( event );
	}
	
	/**
	 * Each event is reported for exactly one frame, because the pending ids and move counts are
	 * emptied as soon as they are published.
	 */
	public void flushFrame() 
	{
		//刷新多点触屏事件
		
		//点击事件
		downCount = 0;
		for ( int i = 0; i < MAX_TOUCHS; i++ ) 
		{
			// downCount counts events, not positions. A press by pointer 2 alone gives downCount 1
			// but lives in slot 2, so callers must scan all MAX_TOUCHS slots rather than the first
			// downCount.
			if ( pendingDownIds[ i ] != -1 ) 
				downCount = downCount + 1;
			
			//刷新存储
			downIds[ i ] = pendingDownIds[ i ];
			downX[ i ]   = pendingDownX[ i ];
			downY[ i ]   = pendingDownY[ i ];
			
			pendingDownIds[ i ] = -1;
		}

		//弹起事件
		upCount = 0;
		for ( int i = 0; i < MAX_TOUCHS; i++ )
		{
			if ( pendingUpIds[ i ] != -1 ) upCount = upCount + 1;

			//刷新存储
			upIds[ i ] = pendingUpIds[ i ];

			upX[ i ] = pendingUpX[ i ];
			upY[ i ] = pendingUpY[ i ];
			
			pendingUpIds[ i ] = -1;
		}

		//移动事件
		hasMove = false;
		for ( int i = 0; i < MAX_TOUCHS; i++ ) 
		{
			if ( pendingMoveIds[ i ] != -1 ) hasMove = true;
			
			//刷新存储
			moveIds[ i ] = pendingMoveIds[ i ];
			
			//复制移动轨迹
			for ( int j = 0; j < 10; j++ ) 
			{
				// All 10 entries are copied; only the first moveCounts[i] belong to this frame.
				moveX[ i ][ j ] = moveXHistory[ i ][ j ];
				moveY[ i ][ j ] = moveYHistory[ i ][ j ];
			}

			moveCounts[ i ] = pendingMoveCounts[ i ];
			pendingMoveCounts[ i ] = 0;
			pendingMoveIds[ i ] = -1;
		}
	}
	
	/* Event Handler Methods */
	
	public final void pointerUp ( float x, float y, int pointer, int id ) 
	{
		//有效性验证
		if ( id >= MAX_TOUCHS ) return;
		
		//转换到屏幕坐标系
		int px = Gbd.graphics.convertToScreenX(x); 
		int py = Gbd.graphics.convertToScreenY(y); 
		
		//设置事件到队列中
		pendingUpIds[ id ] = id;
		// Storing the id in its own slot is how flushFrame tells an event from the -1 empty
		// marker; ids of 4 or more never get this far.
		pendingUpX[ id ] = px;
		pendingUpY[ id ] = py;
	
		return;
	}
	
	public final void pointerMove ( float x,float y, int pointer, int id ) 
	{
		//有效性验证
		if ( id >= MAX_TOUCHS ) return;
		
		//转换到屏幕坐标系
		int px = Gbd.graphics.convertToScreenX(x); 
		int py = Gbd.graphics.convertToScreenY(y); 
	
		//设置事件到队列中，每帧最多记录10个移动点
		pendingMoveIds[ id ] = id;
		// pendingMoveIds is still set when the cap is reached. With 12 moves before a flush,
		// moveCounts becomes 10, hasMove is true and the last two positions are lost.
		if ( pendingMoveCounts[ id ] < 10 ) {
			moveXHistory[ id ][ pendingMoveCounts[ id ] ] = px;
			// The post-increment runs only after both coordinates are written, so X and Y land at
			// the same index.
			moveYHistory[ id ][ pendingMoveCounts[ id ]++ ] = py;
		}
		return;
	}
	
	public final void pointerDown ( float x, float y, int pointer, int id ) 
	{
		//检查ID是否合法
		if ( id >= MAX_TOUCHS ) return;
		
		//转换到屏幕坐标系
		int px = Gbd.graphics.convertToScreenX(x); 
		int py = Gbd.graphics.convertToScreenY(y); 
		
		//设置事件到队列中
		pendingDownIds[ id ] = id;
		pendingDownX[ id ] = px;
		pendingDownY[ id ] = py;
		
		return;
	}

	//--------------------------------------------------------------------------------------------------
	//状态查询
	
	public int getDownId( int index )
	{
	  	// Indexes of MAX_TOUCHS or more return 0 instead of throwing.
	  	if(index>=MAX_TOUCHS)	return 0;
	    return downIds [index];
	}
	
	public int getDownX( int index )
	{
	 	if(index>=MAX_TOUCHS)	return 0;
	    return downX [index];
	}
	
	public int getDownY( int index )
	{
	 	if(index>=MAX_TOUCHS)	return 0;
	    return downY [index];
	}
	
	public int getUpId( int index )
	{
		if(index>=MAX_TOUCHS)	return 0;
	    return upIds [index];
	}
	
	public int getUpX( int index ){
		if(index>=MAX_TOUCHS)	return 0;
		return upX[index];}
	
	public int getUpY( int index )
	{
		if(index>=MAX_TOUCHS)	return 0;
		
	    return upY[index];
	}
	
	public int getMoveId( int index ){
		return moveIds[ index];
	}
	/**
	 * index2 picks one sample of the frame; only values below moveCounts[index] hold this frame's
	 * positions.
	 */
	public int getMoveX( int index,int index2 ){
		return moveX[ index][index2];
	}
	public int getMoveY( int index,int index2 ){
		return moveY[ index][index2];
	}
}
