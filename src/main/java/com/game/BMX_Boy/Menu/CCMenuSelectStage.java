/*
 * Stage selection for one world: 30 buttons on two pages of 15, each page 534 px wide, moved as a
 * whole by scrollX. update reads one touch per frame. A down event starts tracking the drag, a
 * move event drags the pages while no slide is running, and an up event calls snapToPage to pick a
 * target page, which applyScroll then slides toward. Pressing and releasing on the same unlocked
 * button sets result to 0x100 plus the level. The back button or the back key sets result 1.
 * Either result sets busy until the parent menu clears it. show draws every button offset by
 * scrollX, with medals, lock icons and page dots.
 */
package com.game.BMX_Boy.Menu;

import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;

/**
 * ステージ選択メニュー。
 * 
 */
public class CCMenuSelectStage {

	public static final int[] DIGIT_SPRITES = { 536, 537, 538, 539, 540, 541, 542, 543, 544, 545 };

	/**
	 * Medal flags for the world's 30 stages, copied from CCStageInf in initDefault.
	 */
	public final boolean[] gold = new boolean[30];
	public final boolean[] bronze = new boolean[30];
	public final boolean[] silver = new boolean[30];

	/**
	 * Stages not yet passed get a pulsing badge in show.
	 */
	public final boolean[] passed = new boolean[30];

	public boolean busy;
	/**
	 * 0 means no choice, 1 means back to world selection, and 0x100 plus a level number means
	 * start that level.
	 */
	public int result;

	public final CCButton backButton = new CCButton();

	public final CCButton[] buttons = new CCButton[30];

	public int worldIndex;

	/**
	 * 0 shows page 0 and -534 shows page 1.
	 */
	public float scrollX;
	public float touchTime;
	public int page;
	public int unusedCounter;
	/**
	 * 0 means idle or dragging, 1 means sliding left toward a lower scrollX, and 2 means sliding
	 * right.
	 */
	public int scrollState;

	/**
	 * Slide speed in px per second, held within ±800 by applyScroll.
	 */
	public float velocity;
	public final kTouchMoveManage touchMover = new kTouchMoveManage();

	public float pulseScale;
	public float pulsePhase;
	public int frameCount;

	public final RelativeLayout.LayoutParams layoutParams;

	public CCMenuSelectStage() {
		for (int i = 0; i < this.buttons.length; i++)
			this.buttons[i] = new CCButton();
		this.worldIndex = 0;
		this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	}

	/**
	 * initDefault sets busy, but CCMenuSelect.step overwrites it with its own flag before each
	 * update.
	 */
	public void enterWorld(int currentWorld, int pageIndex) {
		worldIndex = currentWorld;

		initDefault();

		// A page index of 2 or more falls back to page 0.
		if (pageIndex >= 2)
			pageIndex = 0;
		this.scrollX = -(pageIndex * 534);
		this.page = pageIndex;
		pulseScale = 1.0f;
		pulsePhase = 0;
		frameCount = 0;

		FyAdControler.showBannerRightTop();
	}

	public void update(float elapseTime) {
		if (busy)
			return;

		{

			CCMain.keyListener.poll();

			CCMain.touchHandler.flushFrame();
		}
		int newX = -1, newY = -1, eventID = -1;
		if (CCMain.touchHandler.getDownId(0) != -1) {
			{
				newX = CCMain.touchHandler.getDownX(0);
				newY = CCMain.touchHandler.getDownY(0);
			}
			eventID = 0;
			touchTime = 0;
			touchMover.reset();
			touchMover.addTouch(newX, newY, touchTime);
			// The threshold is 20 for the first point and drops to 2 once two points are recorded.
			touchMover.setThreshold(20);
		} else if (CCMain.touchHandler.getMoveId(0) != -1) {
			{
				newX = CCMain.touchHandler.getMoveX(0, 0);
				newY = CCMain.touchHandler.getMoveY(0, 0);
			}
			int deltaX = touchMover.addTouch(newX, newY, touchTime);
			if (touchMover.pointCount == 2)
				touchMover.setThreshold(2);

			// Dragging moves the pages only while no slide is running.
			if (scrollState == 0)
				scrollX += deltaX;
			eventID = 1;
		}
		if (CCMain.touchHandler.getUpId(0) != -1) {
			{
				newX = CCMain.touchHandler.getUpX(0);
				newY = CCMain.touchHandler.getUpY(0);
			}
			eventID = 2;
			// The up position overrides any down or move position, so the button loop tests the
			// release point.
			snapToPage(newX, newY);
		}

		int resultTag = 0;

		for (int i = 0; i < 30; i++) {
			if (scrollState != 0) {
				buttons[i].pressState = 0;
				buttons[i].touchState = 0;
				continue;
			}
			// Subtracting scrollX maps screen x to page x. For example, with scrollX -534, a touch
			// at x 50 tests 584, which falls in the first page-two button (557..629), stage 16.
			if (buttons[i].state != -1 && buttons[i].contains(newX - (int) scrollX, newY, 0, 0)) {
				if (eventID == 1 || eventID == 0) {
					buttons[i].pressState = 1;
					if (eventID == 0)
						buttons[i].touchState = 1;
					continue;
				}
				if (eventID != 2) {
					continue;
				}
				{
					buttons[i].pressState = 0;
					// A release starts a stage only if the same button saw the down event, so a
					// drag that began elsewhere starts nothing.
					if (buttons[i].touchState == 1) {
						// 0x100 にステージ番号を付けてゲーム開始を知らせる
						resultTag = 0x100;
						// For example, world 1 and button 4 give 0x100 | 34.
						resultTag |= i + worldIndex * 30; // Output
						buttons[i].touchState = 0;
						break;
					}
					buttons[i].touchState = 0;
				}
			} else if (eventID > -1) {
				buttons[i].pressState = 0;
				buttons[i].touchState = 0;
			}
		}

		{
			applyScroll(elapseTime);

			pulsePhase += elapseTime * 5.5f;
			// The badge scale swings between 0.93 and 1.07.
			pulseScale = 1.0f + 0.07f * (float) Math.sin(pulsePhase);
		}

		// 1: ワールド選択へ戻る
		if (backButton.handleTouch(eventID, newX, newY) == 2 && backButton.touchState == 2) {
			backButton.touchState = 0;
			resultTag = 1;
		}

		if (CCMain.keyListener.hasKeyEvent())
			if (CCMain.keyListener.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				resultTag = 1;
			}

		// Any result plays a sound and locks input until the parent clears busy.
		if (resultTag != 0) {
			Gbd.audio.playSound(0, 1);
			busy = true;
			result = resultTag;
		}
	}

	public void show() {
		// バナーの有無で表示位置を変える
		if (FyAdControler.isBannerReceived())
			Gbd.canvas.writeSprite(CCMenuSelectWorld.worldLabelSprites[worldIndex], 100, 27, 0);
		else
			Gbd.canvas.writeSprite(CCMenuSelectWorld.worldLabelSprites[worldIndex], 268, 27, 0);

		for (int i = 0; i < 30; i++) {
			int pageScrollX = (int) (scrollX + buttons[i].x + buttons[i].offsetX);
			int pageScrollY = buttons[i].y + buttons[i].offsetY;
			if (buttons[i].state == 0) {
				Gbd.canvas.writeSprite(530, pageScrollX, pageScrollY, 0);
				// Stages 1..9 use one digit sprite; stages 10..30 go through showNum as two
				// digits.
				if (i < 9)
					Gbd.canvas.writeSprite(DIGIT_SPRITES[i + 1], pageScrollX + 27, pageScrollY + 27, 0);
				else
					CCToolKit.showNum(DIGIT_SPRITES, i + 1, pageScrollX + 27 + 8, pageScrollY + 27, 16, 2, 0, 0);
				if(!passed[i])
					Gbd.canvas.writeSprite(546, pageScrollX + 35, pageScrollY, 1, 1, 1, 1, 1, pulseScale, pulseScale, 0,
						false, false);
				if(this.gold[i])
					Gbd.canvas.writeSprite(535, pageScrollX + 60, pageScrollY + 11, 0);
				if(this.bronze[i])
					Gbd.canvas.writeSprite(534, pageScrollX + 61, pageScrollY + 28, 0);
				if(this.silver[i])
					Gbd.canvas.writeSprite(533, pageScrollX + 60, pageScrollY + 43, 0);
			} else {
				// Locked buttons draw a base sprite with an icon offset by half the button's width
				// and height.
				Gbd.canvas.writeSprite(531, pageScrollX, pageScrollY, 0);
				Gbd.canvas.writeSprite(532, pageScrollX + (buttons[i].width >> 1),
						pageScrollY + (buttons[i].height >> 1), 0);
			}
			if (buttons[i].pressState == 1) {
				Gbd.canvas.writeSprite(549, pageScrollX, pageScrollY, 0);
			}
		}

		this.backButton.show();

		// Page dots are drawn at x 252 and 282, with sprite 514 marking the current page.
		int showX = 252;
		for (int i = 0; i < 2; i++) {
			if (i == page)
				Gbd.canvas.writeSprite(514, showX, 293, 0);
			else
				Gbd.canvas.writeSprite(513, showX, 293, 0);
			showX = showX + 30;
		}
	}

	public void initDefault() {

		result = 0;
		busy = true;

		int startStage = 30 * worldIndex;
		int cx = 23;
		int cy = 58;
		int xFactor = 0;
		int i;
		// Buttons are laid out in columns every 105 px from x 23 and rows every 75 px from y 58.
		// After 15 buttons the grid restarts, and the second page is shifted right by 534. For
		// example, i 7 lands at (233, 133).
		for (i = 0; i < 30; i++) {
			buttons[i].touchState = 0;
			// A button is unlocked when its index is below the world's unlock count.
			if (i < CCStageInf.worldUnlock[worldIndex]) // lock
				buttons[i].state = 0;
			else
				buttons[i].state = -1;
			if (i < 15) {
				buttons[i].setBounds(cx, cy, 72, 55, 0, 0);
			} else {
				buttons[i].setBounds(cx + 534, cy, 72, 55, 0, 0);
			}
			++xFactor;
			cx += 105;
			if (xFactor >= 5) {
				cy += 75;
				xFactor = 0;
				cx = 23;
			}
			if (i == 14) {
				cx = 23;
				cy = 58;
				xFactor = 0;
			}

		}
		this.backButton.setSprites(511, 512, 511, 0);
		this.backButton.setBounds(420, 280, 120, 64, 0, 0);

		for (i = 0; i < 30; i++) {
			passed[i] = CCStageInf.stagePassed[startStage + i];
			// For stages not passed, the stored medal flags in CCStageInf are also cleared, so the
			// display and the shared arrays agree.
			if (!passed[i]) {
				CCStageInf.stageGold[startStage + i] = false;
				CCStageInf.stageBronze[startStage + i] = false;
				CCStageInf.stageSilver[startStage + i] = false;
			}

			this.gold[i] = CCStageInf.stageGold[startStage + i];
			this.bronze[i] = CCStageInf.stageBronze[startStage + i];
			this.silver[i] = CCStageInf.stageSilver[startStage + i];
		}

		scrollX = 0;
		page = 0;
		unusedCounter = 0;
		touchTime = 0;
		velocity = 0;
		scrollState = 0;
		touchMover.init();
	}

	public void snapToPage(int newX, int newY) {
		// The nearest page from the current scroll. For example, scrollX -300 gives 0.56, which
		// rounds up to 1 and sets roundedUp.
		float pagePos = (-scrollX) / 534f;
		boolean roundedUp = false;
		if (pagePos - (int) pagePos > 0.5f) {
			pagePos += 1f;
			roundedUp = true;
		}

		int newPage = (int)pagePos;
		if (this.scrollState != 0)
			newPage = this.page;

		float flingSpeed = computeFlingSpeed();
		// A positive speed means the finger moved right, toward the previous page. With no slide
		// running, a rightward flick undoes rounding up: scrollX -300 goes to page 0 instead of 1.
		// A leftward flick that did not round up advances: scrollX -200 goes to page 1.
		if (flingSpeed > 0) {
			if (scrollState == 0) {
				if (roundedUp)
					newPage -= 1;
			}

			else if (scrollState == 2) {
				newPage -= 1;
				if (flingSpeed < velocity)
					flingSpeed = velocity;
			} else {
				flingSpeed = velocity;
			}
		} else if (flingSpeed < 0) {
			if (scrollState == 0) {
				if (roundedUp == false)
					newPage += 1;
			}

			else if (scrollState == 1) {
				newPage += 1;
				if (flingSpeed > velocity)
					flingSpeed = velocity;
			} else {
				flingSpeed = velocity;
			}
		} else {
			flingSpeed = velocity;
		}
		// Past the first page, or dragged right of it, the target is page 0 at speed -100; past
		// the last page, it is page 1 at speed 100.
		if (newPage < 0 || scrollX > 0) {
			newPage = 0;
			flingSpeed = -100;
		}
		if (newPage >= 2) {
			newPage = 1;
			flingSpeed = 100;
		}
		page = newPage;
		float newScrollX = newPage * (-534f);
		// The slide keeps the fling speed only when it points the same way as the target; if the
		// target equals scrollX, scrollState stays unchanged.
		if (newScrollX < scrollX) {
			if (flingSpeed > 0)
				velocity = 0;
			else
				velocity = flingSpeed;
			scrollState = 1; // slide to left
		} else if (newScrollX > scrollX) {
			if (flingSpeed < 0)
				velocity = 0;
			else
				velocity = flingSpeed;
			scrollState = 2; // slide to right
		}

	}

	public int computeFlingSpeed() {
		// 直近 3 点のタッチ位置からフリックの速さを求める
		if (touchMover.getSize() < 3)
			return 0;
		kTouchManageCell startCell = null;
		float speed = 0;
		for (int i = 0; i < 3; i++) {
			kTouchManageCell cell = touchMover.getCell(touchMover.getSize() - 3 + i);
			if (i == 0) {
				startCell = cell;
				continue;
			}

			speed = (cell.x - startCell.x) / (cell.time - startCell.time);
		}

		return (int) (speed * 0.88f);
	}

	public void applyScroll(float elapseTime) {
		// Each frame adds 50 px/s toward the target, up to 800, then clamps scrollX to the target
		// and returns to state 0. For example, starting at rest the speed goes 50, 100, 150 and so
		// on.
		float dstX = page * (-534);
		switch (scrollState) {
		case 0:
			velocity = 0;
			break;
		case 1: {
			if (velocity > 0)
				velocity = 0;
			velocity -= 50.0f;
			if (velocity < -800.0f)
				velocity = -800.0f;
			scrollX += velocity * elapseTime;
			if (scrollX <= dstX) {
				scrollX = dstX;
				scrollState = 0;
			}
			break;
		}
		case 2: {
			if (velocity < 0)
				velocity = 0;
			velocity += 50.0f;
			if (velocity > 800.0f)
				velocity = 800.0f;
			scrollX += velocity * elapseTime;
			if (scrollX >= dstX) {
				scrollX = dstX;
				scrollState = 0;
			}
			break;
		}
		}
	}
}
