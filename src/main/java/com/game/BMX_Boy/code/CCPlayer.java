package com.game.BMX_Boy.code;

import com.game.BMX_Boy.Menu.CCHelp;
import com.game.BMX_Boy.Menu.CCMenuReward;
import com.game.BMX_Boy.root.CCMain;
import com.game.BMX_Boy.script.CCPieceAttrScript;
import com.game.BMX_Boy.script.CCReadPath_Result;
import com.game.BMX_Boy.script.CCSpecialPieceCell;
import com.game.BMX_Boy.script.CCStageScript;

/**
 * Player state machine driving the BMX rider through the active stage.
 *
 * <p>The class owns the rider's fixed-point position, speed, jump state,
 * path-following data and the two HUD touch buttons. The rider follows the
 * stage's track pieces instead of being simulated as a physics body.
 */
public class CCPlayer {

	// =========================================================================
	// Fields
	// =========================================================================

	/** Owning stage run. **/
	public final CCStageRun stageRun;
	/** Left touch button; triggers {@link #tryBoost()}. **/
	public final CCButton leftButton;
	/** Right touch button; triggers {@link #tryJump()}. **/
	public final CCButton rightButton;
	public final CCPlayerMemory memory;
	public final CCReadPath_Result readResult;
	public final CCPlayerShowManage showManage;
	// --- Animation state ---
	public float elapsed; // elapsed time accumulator
	public int phase;

	public final CCMap map;
	public final CCPlayerMediaManage mediaManage;

	// --- Spawn timer ---
	public float spawnTimer;
	public boolean halted;
	// --- Mode ---
	public int mode; // -1 waiting, 0 riding, 1 crashed, 2 stage over
	public int tileX;
	public int tileY;
	// --- Jump state ---
	public boolean jumping;
	public int verticalSpeed;
	public boolean gliding;
	public float glideTimer;
	public boolean braking;
	// --- Rotation ---
	public int angle; // rotation angle in FP16.16
	// --- Angles (degrees) ---
	public float currentAngle;
	public float targetAngle;
	public float displayAngle;
	public float smoothedAngle;
	// --- Path tracking ---
	public int pathIndex;
	// --- Level result ---
	public int endState;
	public boolean reachedGoal;
	// --- Player settings ---
	public int lives;
	public boolean canRespawn;
	// --- Physics state ---
	public int moveState; // 0 no ground contact, 1 on ground, 2 on a special segment
	public boolean inAir;
	public int prevX;
	public int prevY;
	public int tickA;
	public int tickB;
	public int fixedX; // FP16.16 X
	public int fixedY; // FP16.16 Y
	public int speed; // speed in FP16.16
	public float smoothTimer;

	// =========================================================================
	// Constructor
	// =========================================================================

	/**
	 * Instantiates a new player and its touch buttons and subsystems.
	 *
	 * @param stageRun the owning stage run; must not be null
	 */
	public CCPlayer(CCStageRun stageRun) {
		this.smoothTimer = 0.0F;
		this.memory = new CCPlayerMemory();
		this.readResult = new CCReadPath_Result();
		this.showManage = new CCPlayerShowManage(this);
		this.leftButton = new CCButton();
		this.rightButton = new CCButton();
		this.mediaManage = new CCPlayerMediaManage();
		this.stageRun = stageRun;
		this.map = this.stageRun.map;
		this.leftButton.layer = 3;
		this.leftButton.setSprites(133, 134, 133, 0);
		this.leftButton.setBounds(0, 160, 240, 160, 100, 120);
		this.rightButton.layer = 3;
		this.rightButton.setBounds(294, 160, 240, 160, 140, 120);
		this.rightButton.setSprites(135, 136, 135, 0);
	}

	// =========================================================================
	// Control helpers
	// =========================================================================

	/** Resets life-dependent state, repositions to memorised checkpoint, and syncs map. */
	public final void respawn() {
		CCMain.touchHandler.flushFrame();
		this.reset(1);
		this.stageRun.updateBannerPhase();
		this.pathIndex = this.memory.pathIndex;
		this.tileX = this.memory.x;
		// The checkpoint Y is searched 64 px lower than stored. If no track matches, the stored
		// value itself is used.
		this.tileY = this.findTrackY(this.tileX, this.memory.y + 64, this.pathIndex);
		if (this.tileY == -1) {
			this.tileY = this.memory.y;
		}

		this.fixedX = this.tileX << 16;
		this.fixedY = this.tileY << 16;
		this.map.resetAt(this.tileX);
		this.map.followPosition(this.tileX, this.tileY);
	}

	/** Silences current BMX sound playback. */
	public void stopSound() {
		this.mediaManage.stopCurrentSound();
	}

	/**
	 * Boost while grounded: adds {@code 95 << 16} to {@link #speed}, caps it at
	 * {@code 400 << 16}, and advances the show state (0 to 6, 1 to 2, or repeats state 2).
	 */
	public final boolean tryBoost() {
		if (this.halted) {
			return false;
		} else if (this.inAir) {
			return false;
		} else if (this.moveState == 1) {
			CCHelp help = this.stageRun.helpMenu;
			if (help.helpActive) {
				help.hideLeftHint();
			}

			this.speed += 6225920;
			if (this.speed >= 26214400) {
				this.speed = 26214400;
			}

			CCPlayerShowManage showManage = this.showManage;
			switch (showManage.state) {
				case 0:
					showManage.setState(6);
					break;
				case 1:
					showManage.setState(2);
					break;
				case 2:
					showManage.repeatsLeft = 1;
			}

			this.mediaManage.reserved();
			return true;
		} else {
			return false;
		}
	}

	/** Scans special cells near the rider and triggers the action of any cell it overlaps. */
	public void checkSpecialPieces() {
		CCMap_SpecialPiece specialPieces = this.map.specialPieces;
		int cellCount = specialPieces.cellCount;
		CCSpecialPieceCell[] cells = specialPieces.cells;
		final int scanRight = this.tileX + 300;
		// The rider's hit box is 36 px wide centred on tileX and 64 px tall above tileY.
		final int rideX = this.tileX - 18;
		final int scanTop = this.tileY - 64;
		final int idxEnd = specialPieces.firstActiveIndex;

		int index;
		int hitType;
		boolean stop;
		CCSpecialPieceCell boundCell;
		int cellPos;
		// Cells are scanned from firstActiveIndex in ascending posX. Anything past 300 px ahead
		// ends the scan.
		for (index = idxEnd; index < cellCount;) {
			hitType = -1;
			stop = false;
			boundCell = cells[index];
			if (boundCell.posX > scanRight) {
				break;
			}

			int variant = boundCell.variant;
			// Variants 1 and 2 take part only while isInteractable() holds. Other variants always
			// take part.
			if (variant != 1 && variant != 2 || boundCell.isInteractable()) {
				cellPos = boundCell.posX;
				int boundOffset = boundCell.boundX;
				int boundSize = boundCell.boundWidth;
				if (cellPos + boundOffset + boundSize > rideX && cellPos + boundOffset < rideX + 36) {
					cellPos = boundCell.posY;
					boundOffset = boundCell.boundY;
					boundSize = boundCell.boundHeight;
					if (cellPos + boundOffset + boundSize > scanTop && cellPos + boundOffset < scanTop + 64) {
						hitType = boundCell.variant;
					}
				}

				switch (hitType) {
				case 1:
					boundCell.runTypeAction(0, 0);
					this.stageRun.gameInfo.addBonusScore();
					break;
				case 2: {
					int viewX = this.map.viewX;
					int viewY = this.map.viewY;

					boundCell.runTypeAction(viewX, viewY);
					this.stageRun.gameInfo.addExtraScore();
					break;
				}
				case 3:
					// memory.cellIndex holds the index of the last checkpoint cell, so touching the
					// same checkpoint again does nothing.
					if (this.memory.cellIndex != index) {
						this.memory.pathIndex = boundCell.pieceState;
						this.memory.cellIndex = index;
						this.memory.x = boundCell.posX;
						this.memory.y = boundCell.posY;
						this.stageRun.gameInfo.commitScores();
						this.showManage.checkPointChar.play();
						boundCell.runTypeAction(0, 0);
					}
					break; // checkpoint
				case 4:
					this.reachedGoal = true;
					this.halted = true;
					this.stageRun.gameInfo.commitScores();
					break; // goal
				case 5:
					this.loseLife();
					// After a hazard costs a life, no further cells are handled this frame.
					stop = true;
					break; // life-losing hazard
				case 6:
					this.inAir = true;
					this.jumping = true;
					this.verticalSpeed = -65536000; // FP16.16 upward launch speed
					this.speed = 13107200; // FP16.16
					this.angle = 0;
					this.targetAngle = 0.0F;
					this.showManage.setState(4);
					boundCell.runTypeAction(0, 0);
					break; // jump pad trigger
				}

				if (stop) {
					break;
				}
			}

			++index;
		}

	}

	/** Marks a life loss and switches the player to the crash state. */
	public final void loseLife() {
		this.mode = 1;
		this.endState = 0;
		this.halted = true;
		this.showManage.setState(8);
		this.mediaManage.playJingle();
		--this.lives;
		if (this.lives < 0) {
			this.lives = 0;
		}

		this.canRespawn = false;
		this.stageRun.gameInfo.setLife(this.lives);
		this.stageRun.gameInfo.resetForStage();
	}

	/**
	 * Snaps the rider onto a path point when it is close enough.
	 *
	 * @param pathY path height in FP16.16
	 * @param attrs attributes of the path piece
	 * @return 0 no contact, 1 rider stands on the path, 2 a life was lost
	 */
	public final int resolveSegment(int pathY, int[] attrs) {
		int result = 0;
		int depth;
		if (attrs[0] == 2) {
			depth = attrs[7] << 16;
		} else {
			// Path depth defaults to 64 << 16. Type 2 pieces carry their own depth in pixels at
			// index 7.
			depth = 4194304;
		}

		int y;
		// Landing is accepted only while not rising (negative speed is upward) and within 6 px
		// above to 12 px below the path. Positions are in FP16.16.
		if (this.verticalSpeed >= 0 && (y = this.fixedY) >= pathY - 393216 && y < pathY + 786432) {
			this.fixedY = pathY;
			this.tileY = this.fixedY >> 16;
			this.inAir = false;
			result = 1;
		} else if ((y = this.fixedY) >= pathY + 786432 && y < pathY + depth) {
			this.inAir = false;
			if (this.verticalSpeed <= 0) {
				this.loseLife();
				result = 2;
			} else if (this.prevY < pathY) {
				this.fixedY = pathY;
				this.tileY = this.fixedY >> 16;
				result = 1;
			}
		}

		// Standing on a piece whose attribute 1 is 1 always costs a life.
		if (attrs[1] == 1 && result == 1) {
			this.loseLife();
			result = 2;
		}

		return result;
	}

	// =========================================================================
	// Public lifecycle API
	// =========================================================================

	/**
	 * Per-frame update. Dispatches on {@link #mode}: advance track (0),
	 * crash/respawn (1), or end-of-level flow (2).
	 *
	 * @param dt frame time in seconds
	 * @return always -1
	 */
	public int update(float dt) {
		this.elapsed += dt;
		// Touch input is ignored while the start sign is active.
		if (!this.showManage.goChar.active) {
			this.handleTouch(dt);
		}

		CCHelp helpMenu = this.stageRun.helpMenu;
		// While the tutorial is shown, touches are still polled but the rider does not move.
		if (helpMenu.helpActive && helpMenu.tutorialShown) {
			return -1;
		} else {
			switch (this.mode) {
				case -1:
					this.map.followPosition(this.tileX, this.tileY);
					break;

				case 0:
					this.stageRun.markRefresh();
					this.moveAlongPath(dt);
					this.map.followPosition(this.tileX, this.tileY);
					// moveAlongPath can switch to the crash or finish mode. Cell checks and
					// effects run only if still riding.
					if (this.mode == 0) {
						this.checkSpecialPieces();
						this.updateShow(dt);
					}
					break;

				case 1:
					this.halted = true;
					this.handleReward(dt);
					break;

				case 2:
					this.halted = true;
					if (this.endState != 1) {
						if (this.showManage.finished) {
							this.endState = 1;
							this.showManage.levelOverChar.start(true);
						}
					} else if (!this.showManage.levelOverChar.active) {
						this.showResult(true);
					}
					break;

				default:
					break;

			}

			this.showManage.update(dt);
			return -1;
		}
	}

	/** Projects a world X onto a track polyline and returns the closest candidate Y. */
	public final int findTrackY(int x, int y, int startIndex) {
		int[][][] allPieces = CCStageScript.stagePieces;
		int stage = this.map.stageIndex;
		int[][] pieces = allPieces[stage];
		int[] piece = pieces[startIndex];
		int bestY = -1;
		// This returns -1 when no path lies within 30 px above to 64 px below y.
		int bestDistance = 65535;
		int pieceCount = CCStageScript.stagePieceCounts[stage];
		int index = startIndex;

		while (true) {
			int width = CCPieceAttrScript.pieceSizes[piece[0]][0];
			int height = CCPieceAttrScript.pieceSizes[piece[0]][1];
			int pieceX = piece[1];
			int pieceY = piece[2];
			if (x >= pieceX && x <= width + pieceX) {
				if (y >= pieceY - 30 && y <= height + pieceY + 64) {
					int pathY = CCPieceAttrScript.readPath(piece[0], pieceX, pieceY, x);
					if (pathY != -1) {
						int candidate = pathY >> 16;
						final int delta = candidate - y;
						final int distance = delta < 0 ? -delta : delta;
						if (distance < bestDistance) {
							bestY = candidate;
							bestDistance = distance;
						}
					}
				}
			} else if (x < pieceX) {
				break;
			}

			++index;
			if (index >= pieceCount) {
				break;
			}

			piece = pieces[index];
		}

		return bestY;
	}

	/**
	 * Fills the result menu with the stage outcome and opens it.
	 *
	 * @param win true = win layout; false = fail layout
	 */
	public void showResult(boolean win) {
		CCStageRun run = this.stageRun;
		int level = run.currentLevel;
		if (win) {
			run.resultMenu.setupResult(level, true, run.gameInfo.totalBonus + run.gameInfo.bonus >= 5, this.canRespawn,
					this.stageRun.gameInfo.totalScore + this.stageRun.gameInfo.score >= CCStageScript.stageScores[level],
					this.stageRun.gameInfo.totalScore + this.stageRun.gameInfo.score, CCStageInf.stageScore[level]);
		} else {
			run.resultMenu.setupResult(level, false, false, false, false, run.gameInfo.totalScore + run.gameInfo.score,
					CCStageInf.stageScore[level]);
		}

		this.stageRun.resultMenu.openResult();
	}

	// =========================================================================
	// Rendering
	// =========================================================================

	/**
	 * Draws the player sprite; shows HUD touch buttons only while not crashed or finished.
	 *
	 * @param viewX left edge of the view in the stage
	 * @param viewY top edge of the view in the stage
	 */
	public void draw(int viewX, int viewY) {
		this.showManage.draw(viewX, viewY);
		if (this.mode != 1 && this.mode != 2) {
			this.leftButton.show();
			this.rightButton.show();
		}

	}

	/** Places the player at the stage start and stores it as the first checkpoint. */
	public void init(int stage) {
		this.resetLives();
		this.canRespawn = true;
		this.map.stageIndex = stage;
		CCMain.touchHandler.flushFrame();
		this.initDefault();
		CCSpecialPieceCell[] cells = this.map.specialPieces.cells;
		this.tileX = cells[0].startX;
		this.tileY = this.findTrackY(this.tileX, cells[0].startY + 64, this.pathIndex);
		this.fixedX = this.tileX << 16;
		this.fixedY = this.tileY << 16;
		this.memory.pathIndex = this.pathIndex;
		this.memory.x = this.tileX;
		// The start point is stored 64 px above the track, which respawn's +64 search offset
		// undoes.
		this.memory.y = this.tileY - 64;
		this.map.followPosition(this.tileX, this.tileY);
	}

	/** Applies the shared default reset used before gameplay starts. */
	public void initDefault() {
		this.reset(0);
		this.memory.initDefault();
		this.memory.pathIndex = this.pathIndex;
		this.memory.x = this.tileX;
		this.memory.y = this.tileY;
	}

	/** Polls touch slots: press, move and release update the two buttons. */
	public final void handleTouch(float dt) {
		this.leftButton.update(dt);
		this.rightButton.update(dt);
		CCMain.touchHandler.flushFrame();

		int x;
		int y;
		for (int slot = 0; slot < 4; ++slot) {
			if (CCMain.touchHandler.getDownId(slot) != -1) {
				x = CCMain.touchHandler.getDownX(slot);
				y = CCMain.touchHandler.getDownY(slot);
				if (this.leftButton.contains(x, y, 0, 0)) {

					this.leftButton.pressState = 1;
					this.leftButton.press(0.1F);
					this.leftButton.pointerId = slot;
					if (this.mode == -1) {
						this.mode = 0;
					}
				} else if (this.rightButton.contains(x, y, 0, 0)) {

					this.rightButton.pressState = 1;
					this.rightButton.press(0.1F);
					this.rightButton.pointerId = slot;
					if (this.mode == -1) {
						this.mode = 0;
						// The right-button press that starts the ride is not forwarded to
						// gameInfo; a left-button press is.
						continue;
					}
				}

				this.stageRun.gameInfo.onTouchDown(slot, x, y);
			} else if (CCMain.touchHandler.getMoveId(slot) != -1) {
				x = CCMain.touchHandler.getMoveX(slot, 0);
				y = CCMain.touchHandler.getMoveY(slot, 0);

				if (slot == this.leftButton.pointerId && !this.leftButton.contains(x, y, 0, 0)) {
					this.leftButton.pressState = 0;
				}

				if (!this.rightButton.contains(x, y, 0, 0)) {
					if (slot == this.rightButton.pointerId) {
						this.rightButton.pressState = 0;

					}
				} else if (this.rightButton.pressState != 1) {
					this.rightButton.pressState = 1;
					this.rightButton.press(0.1F);
					this.rightButton.pointerId = slot;
				}

				this.stageRun.gameInfo.onTouchMove(slot, x, y);
			}

			if (CCMain.touchHandler.getUpId(slot) != -1) {
				x = CCMain.touchHandler.getUpX(slot);
				y = CCMain.touchHandler.getUpY(slot);
				if (this.leftButton.contains(x, y, 0, 0)) {
					this.leftButton.pressState = 0;
					this.leftButton.pointerId = -1;
				}

				if (this.rightButton.contains(x, y, 0, 0)) {
					// A release on the right button counts as a press if it was not already
					// pressed.
					if (this.rightButton.pressState != 1) {
						this.rightButton.pressState = 1;
						this.rightButton.press(0.1F);
					}

					this.rightButton.pressState = 0;
					this.rightButton.pointerId = -1;
				}

				this.stageRun.gameInfo.onTap(slot, x, y);
			}
		}

		// The button is reset only when its action was accepted.
		if (this.leftButton.triggered && this.tryBoost()) {
			this.leftButton.reset();
		}

		if (this.rightButton.triggered && this.tryJump()) {
			this.rightButton.reset();
		}

	}

	/** Updates the ground effects; spawns a ride effect every 0.3 s while riding on ground. */
	public void updateShow(float dt) {
		this.showManage.startWheel();
		if (!this.inAir) {
			if (this.moveState == 1 && this.mode == 0) {
				if (this.showManage.state == 9) {
					this.showManage.stopWheel();
				} else {
					this.spawnTimer += dt;
					// The timer restarts at zero, dropping any remainder past 0.3 s.
					if (this.spawnTimer > 0.3F) {
						this.spawnTimer = 0.0F;
						this.showManage.effects.acquire(CCActDefine.RIDE_EFFECT, this.tileX, this.tileY, 3, 0, 6, 2, 1);
					}
				}
			} else if (this.moveState == 2) {
				this.showManage.stopWheel();
			}

		}
	}

	/** After a crash: respawns while lives remain, otherwise offers a reward or shows the failure result. */
	public final void handleReward(float dt) {
		if (this.endState != 1) {
			if (this.showManage.finished) {
				if (this.lives > 0) {
					this.respawn();
				} else {
					CCMenuReward rewardMenu = this.stageRun.rewardMenu;
					// With no lives left, the failure screen appears only if no reward is pending
					// or can be offered. Otherwise the reward menu opens once.
					if (!rewardMenu.rewardPending && !rewardMenu.canOfferReward()) {

						this.endState = 1;
						this.showManage.levelOverChar.start(false);
					} else {
						if (!rewardMenu.rewardPending) {
							rewardMenu.open();
						}
					}
				}
			}
		} else if (!this.showManage.levelOverChar.active) {
			this.showResult(false);
		}
	}

	/** Advances position, gravity, curve-following, slope smoothing and terrain references. */
	public void moveAlongPath(float dt) {
		final int vx = CCToolKit.FPINTMult(this.speed, CCToolKit.cosFPINT(this.angle));
		int vy = CCToolKit.FPINTMult(this.speed, CCToolKit.sinFPINT(this.angle));
		final int startPathIndex = this.pathIndex;
		final boolean wasInAir = this.inAir;
		if (wasInAir) {
			final int fallSpeed = this.verticalSpeed;
			vy += fallSpeed;
			// Gravity is 1050 << 16 per second squared, added after this frame's fall speed was
			// used.
			this.verticalSpeed = (int) (fallSpeed + 68812800.0F * dt);
		} else {
			this.verticalSpeed = 0;
			if (this.moveState == 2) {
				// Rolling friction is 30 << 16 per second on a special segment and 70 << 16
				// elsewhere. A positive angle also adds 120 << 16, so downhill on normal ground
				// nets +50 px/s².
				this.speed = (int) (this.speed + -1966080.0F * dt);
			} else {
				this.speed = (int) (this.speed + -4587520.0F * dt);
			}

			if (this.angle > 0) {
				this.speed = (int) (this.speed + 7864320.0F * dt);
			}

			if (this.braking) {
				this.braking = false;
				// Braking is set by a jump and consumed on the first grounded frame, so a landing
				// trims speed by 10%.
				this.speed = (int) (this.speed * 0.9F);
			}
		}

		// The floor is 160 << 16. The rider never drops below 160 px/s horizontally along the
		// slope.
		if (this.speed < 10485760) {
			this.speed = 10485760;
		}

		// Fall speed is capped at 820 << 16.
		if (this.verticalSpeed > 53739520) {
			this.verticalSpeed = 53739520;
		}

		this.prevX = this.fixedX;
		this.prevY = this.fixedY;
		this.fixedX += (int) (vx * dt);
		this.fixedY += (int) (vy * dt);
		this.tileX = this.fixedX >> 16;
		this.tileY = this.fixedY >> 16;
		// Both flags are cleared before the scan because only a contact found by resolveSegment
		// sets them back. Without contact the rider stays airborne.
		this.readResult.reachable = false;
		this.inAir = true;
		this.findNextPiece();
		// The scan can cost a life and switch to the crash mode. The rest of this frame's movement
		// is then skipped.
		if (this.mode == 1) {
			return;
		}

		if (!this.readResult.reachable) {
			this.moveState = 0;
		} else {
			final int seg = this.readResult.attrs[3];
			if (seg == 1) {
				if (!this.inAir) {
					this.mediaManage.playRailLoop();
					if (wasInAir) {
						this.mediaManage.playRailLanding();
					}
				}

				this.moveState = 2;
			} else {
				if (!this.inAir) {
					this.mediaManage.playRideLoop();
					this.mediaManage.rateTimer += dt;
					if (this.mediaManage.rateTimer > 0.2F) {
						// The rate is speed*2 / (400 << 16): 2.0 at the speed cap and 0.8 at the
						// 160 px/s floor. It only changes after 0.2 s of accumulated ground time.
						this.mediaManage.setSoundRate(this.speed * 2.0F / 2.62144E7F);
					}

					if (wasInAir) {
						this.mediaManage.playLanding();
					}
				}

				this.moveState = 1;
			}
		}

		if (this.inAir || this.mode != 0) {
			this.mediaManage.stopCurrentSound();
		}

		int state;
		if (!this.inAir) {
			CCPlayerShowManage showManage = this.showManage;
			if (showManage.state == 8) {
				;
			} else if (this.moveState == 2 && showManage.state != 5) {
				showManage.setState(5);
			} else if (this.moveState == 1 && (wasInAir || (state = this.showManage.state) == 4 || state == 5)) {
				this.showManage.setState(10);
				this.smoothedAngle = this.currentAngle;
				this.smoothTimer = 0.0F;
			}
		}

		if (wasInAir && !this.inAir) {
			this.smoothedAngle = this.currentAngle;
			this.smoothTimer = 0.0F;
		}

		if (this.readResult.reachable && (this.verticalSpeed >= 0 || !this.inAir)) {
			this.steerToward(this.pathIndex);
		}

		// The physics angle eases toward the target at 480°/s. The drawn angle below follows at
		// half that rate.
		if (this.targetAngle > this.currentAngle) {
			this.currentAngle += dt * 480.0F;
			if (this.currentAngle > this.targetAngle) {
				this.currentAngle = this.targetAngle;
			}
		} else if (this.targetAngle < this.currentAngle) {
			this.currentAngle -= dt * 480.0F;
			if (this.currentAngle < this.targetAngle) {
				this.currentAngle = this.targetAngle;
			}
		}

		// Changes within 5° are only adopted after 0.2 s, which filters small bumps. Larger
		// changes are taken at once.
		if (!(this.currentAngle > this.smoothedAngle + 5.0F) && !(this.currentAngle < this.smoothedAngle - 5.0F)) {
			this.smoothTimer += dt;
			if (this.smoothTimer > 0.2F) {
				this.smoothedAngle = this.currentAngle;
				this.smoothTimer = 0.0F;
			}
		} else {
			this.smoothedAngle = this.currentAngle;
			this.smoothTimer = 0.0F;
		}

		if (this.smoothedAngle > this.displayAngle) {
			this.displayAngle += dt * 240.0F;
			if (this.displayAngle > this.smoothedAngle) {
				this.displayAngle = this.smoothedAngle;
			}
		} else if (this.smoothedAngle < this.displayAngle) {
			this.displayAngle -= dt * 240.0F;
			if (this.displayAngle < this.smoothedAngle) {
				this.displayAngle = this.smoothedAngle;
			}
		}

		// The goal flag set by a marker only ends the stage once the rider is on the ground.
		if (this.reachedGoal && !this.inAir) {
			this.mode = 2;

			this.endState = 0;
			this.halted = true;
			this.showManage.setState(7);
			this.mediaManage.stopAll();
		}

		if (!this.inAir) {
			this.gliding = false;
			this.jumping = false;
			this.phase = 0;
		} else {
			if (!wasInAir) {
				// Leaving the ground without jumping opens a 0.1 s glide window that tryJump
				// still treats as grounded.
				this.gliding = true;
				this.glideTimer = 0.0F;
			} else if (this.gliding) {
				this.glideTimer += dt;
				if (this.glideTimer > 0.1F) {
					this.glideTimer = 0.0F;
					this.gliding = false;
				}
			}
		}

	}

	// =========================================================================
	// Movement and collision helpers
	// =========================================================================

	/**
	 * Walks the stage's track pieces under {@link #tileX}, snaps the rider onto the
	 * closest path and ends the stage when the last piece is passed.
	 *
	 * @return index of the last piece that was checked for contact
	 */
	public int findNextPiece() {
		int[][][] allPieces = CCStageScript.stagePieces;
		int stage = this.map.stageIndex;
		int[][] pieces = allPieces[stage];
		int index = this.pathIndex;
		int[] piece = pieces[index];
		int pieceCount = CCStageScript.stagePieceCounts[stage];
		CCPieceAttrScript.pathResult.attrs = null;
		int firstIndex = index;
		int lastIndex = firstIndex;
		int firstPending = 1;
		int bestDistance = 2147418112;

		while (true) {
			int width = CCPieceAttrScript.pieceSizes[piece[0]][0];
			int height = CCPieceAttrScript.pieceSizes[piece[0]][1];
			int pieceX = piece[1];
			int pieceY = piece[2];
			// Pieces are expected in ascending X order. The first piece starting right of the
			// rider ends the scan.
			if (this.tileX >= pieceX && this.tileX <= width + pieceX) {
				if (firstPending != 0) {
					firstIndex = index;
					firstPending = 0;
				}

				// Negative piece types are skipped, as are pieces whose bottom is more than 64 px
				// above the rider.
				if (piece[0] >= 0 && this.tileY <= height + pieceY + 64) {
					int pathY = CCPieceAttrScript.readPath(piece[0], pieceX, pieceY, this.tileX);
					if (pathY != -1) {
						int contact = this.resolveSegment(pathY, CCPieceAttrScript.pathResult.attrs);
						int distance = pathY - this.fixedY;
						if (distance < 0) {
							distance = -distance;
						}

						// A standing contact always replaces the current choice. Otherwise the
						// path nearest in Y wins.
						if (contact == 1 || bestDistance > distance) {
							this.readResult.reachable = true;
							this.readResult.attrs = CCPieceAttrScript.pathResult.attrs;
							this.readResult.pathY = pathY;
							this.readResult.offsetY = pathY - this.fixedY;
							bestDistance = distance;
						}

						// After a life is lost no further pieces are checked, so the lost life is
						// not followed by a landing.
						if (contact == 2) {
							lastIndex = index;
							break;
						}
					}

					lastIndex = index;
				}
			} else if (this.tileX < pieceX) {
				break;
			}

			// Running past the end of the list means no piece starts right of the rider, which
			// ends the stage.
			if (++index < pieceCount) {
				piece = pieces[index];
				continue;
			}

			// passed the last piece: the stage is over
			this.mode = 2;
			this.endState = 0;
			this.halted = true;
			this.showManage.setState(7);
			this.mediaManage.stopAll();
			break;
		}

		// firstIndex starts at the current pathIndex, so pathIndex never moves backwards.
		this.pathIndex = firstIndex;
		return lastIndex;
	}

	/** Looks ahead along the current angle and aims {@link #targetAngle} at the path found there. */
	public final int steerToward(int index) {
		int[][][] allPieces = CCStageScript.stagePieces;
		int stage = this.map.stageIndex;
		int[][] pieces = allPieces[stage];
		int[] piece = pieces[index];
		int pieceCount = CCStageScript.stagePieceCounts[stage];
		// The look-ahead point is 12 px along the current angle. aheadX is in pixels while aheadY
		// stays in FP16.16.
		int aheadX = this.tileX + (CCToolKit.cosFloat(this.currentAngle) * 12 >> 16);
		int aheadY = this.fixedY + CCToolKit.sinFloat(this.currentAngle) * 12;
		int bestDistance = 2147418112;
		int bestY = -1;

		while (true) {
			int width = CCPieceAttrScript.pieceSizes[piece[0]][0];
			int height = CCPieceAttrScript.pieceSizes[piece[0]][1];
			int pieceX = piece[1];
			int pieceY = piece[2];
			if (aheadX >= pieceX && aheadX <= width + pieceX) {
				int pathY = CCPieceAttrScript.readPath(piece[0], pieceX, pieceY, aheadX);
				// Paths are only considered from 30 px above to 64 px below the look-ahead point.
				if (pathY != -1 && aheadY >= pathY - 1966080 && aheadY <= 4194304 + pathY) {
					int contact = this.resolveSegment(pathY, aheadY, CCPieceAttrScript.pathResult.attrs);
					if (contact == 2) {
						bestY = pathY;
						break;
					}

					if (contact == 1) {
						int distance = pathY - aheadY;
						if (distance < 0) {
							distance = -distance;
						}

						if (bestDistance > distance) {
							bestY = pathY;
							bestDistance = distance;
						}
					}
				}
			} else if (aheadX < pieceX) {
				break;
			}

			if (++index >= pieceCount) {
				break;
			}

			piece = pieces[index];
		}

		if (bestY != -1) {
			// The rise between the look-ahead path and the path under the rider (pathY) is
			// divided by the run in FP16.16 and converted to degrees. Rising 12 over a 12 px run
			// gives 45°.
			float slope = (float) (Math.atan((float) (bestY - this.readResult.pathY) / (aheadX - this.tileX << 16))
					* 57.29577951308232);
			// Slopes between 70° and 110° of either sign are ignored, so near-vertical hits do not
			// steer.
			if ((!(slope < -70.0F) || !(slope > -110.0F)) && (!(slope > 70.0F) || !(slope < 110.0F))) {
				this.targetAngle = slope;
				if (!this.inAir) {
					// The physics angle is rebuilt from degrees as FP16.16, for example 30°
					// becomes 1966080. This only happens on the ground, so the flight direction is
					// kept in the air.
					this.angle = (int) (this.currentAngle * 65536.0F);
				}
			}
		}

		return bestY;
	}

	/** Restores the starting life count. */
	public final void resetLives() {
		this.lives = 5;
	}

	/** Continue after a failed run: the lives come back. */
	public final void revive() {
		this.resetLives();
	}

	/** Continue after a failed run: the ride goes on from the last checkpoint, fading in. */
	public final void resetMotion() {
		this.respawn();
		this.stageRun.startFadeIn(1, 0.5F);
	}

	/** Back from the pause menu: buttons held when it opened are let go; the ride goes on as it stood. */
	public final void resume() {
		this.leftButton.reset();
		this.leftButton.pressState = 0;
		this.rightButton.reset();
		this.rightButton.pressState = 0;
	}

	/**
	 * Clears physics, timers, track references and mode flags; for a fresh start
	 * ({@code type == 0}) the stage is reloaded as well.
	 */
	public void reset(int type) {
		this.stageRun.gameInfo.setLife(this.lives);
		this.stageRun.gameInfo.resetForStage();
		this.mediaManage.initDefault();
		this.showManage.initDefault();
		this.showManage.setState(0);
		if (type == 0) {
			this.showManage.goChar.play();
		} else {
			this.showManage.goChar.restart();
		}

		this.mode = -1;
		this.moveState = 1;
		this.inAir = false;
		this.reachedGoal = false;
		this.halted = false;
		this.braking = false;
		this.jumping = false;
		this.gliding = false;
		this.glideTimer = 0.0F;
		this.prevY = this.prevX = 0;
		this.tickA = this.tickB = 0;
		this.tileY = this.tileX = 0;
		this.fixedY = this.fixedX = 0;
		this.speed = this.angle = 0;
		this.verticalSpeed = 0;
		this.currentAngle = this.targetAngle = this.displayAngle = this.smoothedAngle = 0.0F;
		this.smoothTimer = 0.0F;
		this.pathIndex = 0;
		this.endState = 0;
		// Only a fresh start reloads the stage. Respawning keeps the stage as it was.
		if (type == 0) {
			this.map.loadStage(this.map.stageIndex);
		}

		this.leftButton.reset();
		this.leftButton.pressState = 0;
		this.rightButton.reset();
		this.rightButton.pressState = 0;
		this.elapsed = 0.0F;
		this.phase = 0;
	}

	/** Jumps from the ground, or starts a trick while airborne on a special segment. */
	public final boolean tryJump() {
		if (this.halted) {
			return false;
		} else if (this.inAir && (this.jumping || !this.gliding)) {
			if (this.inAir) {
				CCPlayerShowManage showManage = this.showManage;
				if (showManage.state == 4) {
					return false;
				}

				// Tricks need a special segment and at least 0.3 s since the last jump or trick.
				if (this.moveState == 2 && this.elapsed >= 0.3F) {
					int previousSubAct = showManage.lastSubAct;
					this.elapsed = 0.0F;
					boolean newTrick = showManage.state != 5;

					this.showManage.state = 5;
					this.showManage.setState(5);
					if (newTrick) {
						// If the pick equals the previous trick it is bumped by one, and 5 wraps
						// to 1, so the same trick never repeats twice in a row.
						this.showManage.subAct = CCToolKit.Random(4) + 1;
						if (showManage.subAct == previousSubAct) {
							++showManage.subAct;
						}

						if (showManage.subAct >= 5) {
							showManage.subAct = 1;
						}

						showManage.lastSubAct = showManage.subAct;
					}

					CCHelp help = this.stageRun.helpMenu;
					if (help.helpActive) {
						help.dismissTutorial();
					}

					this.stageRun.gameInfo.spawnSpecialJumper(this.showManage.subAct);
					return true;
				}
			}

			return false;
		} else {

			CCHelp help = this.stageRun.helpMenu;
			if (help.helpActive) {
				help.hideRightHint();
			}
			// This is -420 << 16, an upward start speed in FP16.16 pixels per second.
			this.verticalSpeed = -27525120; // FP16.16 upward jump speed
			this.inAir = true;

			this.targetAngle = 0.0F;
			if (this.angle < 0) {
				// A negative angle loses a quarter and a positive one is halved before take-off.
				// For example, -40° becomes -30° and 40° becomes 20°, both held as degrees in
				// FP16.16.
				this.angle -= this.angle >> 2;
			} else {
				this.angle >>= 1;
			}

			this.smoothedAngle = 0.0F;
			this.braking = true;
			this.jumping = true;
			this.showManage.setState(4);
			if (this.angle < 0 && CCToolKit.Random(2) == 1) {
				this.showManage.subAct = CCToolKit.Random(2) + 5;
			}

			this.mediaManage.stopAndPlayJump();
			this.stageRun.gameInfo.spawnJumper(this.showManage.subAct);

			// Starting at 0.3 s meets the trick cooldown in the branch above, so a trick can
			// follow the jump on the next press.
			this.elapsed = 0.3F;
			this.phase = 1;
			return true;

		}
	}

	/** Classifies a look-ahead point against a path: 0 blocked, 1 outside, 2 inside the path depth. */
	public final int resolveSegment(int pathY, int y, int[] attrs) {
		int result;
		// A piece with attribute 1 equal to 1 counts as blocked and is never aimed at.
		if (attrs[1] == 1) {
			result = 0;
		} else {
			int depth;
			if (attrs[0] == 2) {
				depth = attrs[7] << 16;
			} else {
				depth = 4194304;
			}

			if (y >= pathY && y < pathY + depth) {
				result = 2;
			} else {
				result = 1;
			}
		}

		return result;
	}

	public void dispose() {}
}
