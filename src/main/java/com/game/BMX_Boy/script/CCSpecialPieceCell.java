/*
 * Models one special map piece. loadState reads its type, start point and state from five save
 * values and sets a per-type collision box, and resetForType moves it back to its start. Each
 * frame, updateByType moves and animates the piece only while it lies inside a window around the
 * camera, and drawByType draws it relative to a view offset. runTypeAction reacts to contact: it
 * plays a sound, or starts a one-shot effect and marks the piece as taken. All star pieces read
 * one pair of static counters, so they animate in step; an eaten type-4 piece becomes type 3.
 */
package com.game.BMX_Boy.script;

import com.game.BMX_Boy.code.CCActDefine;
import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCSimpleACTManage;
import com.rabbit.gbd.Gbd;

public class CCSpecialPieceCell {
    // Shared animation counters for all star pieces, advanced by runEatStarAct
    public static int eatStarTick = 0;
    /**
     * Phase is the star frame number, 0 to 5. It advances only when eatStarTick passes 6, so each
     * phase lasts seven calls of runEatStarAct.
     */
    public static int eatStarPhase = 0;
    /**
     * Holds the one-shot effects started by startCupAct, startStarAct and eatPiece. initDefault,
     * loadState and resetForType clear it, and updateByType and drawByType run and draw it after
     * the type-specific step.
     */
    public final CCSimpleACTManage actManager = new CCSimpleACTManage(3);
    /**
     * Placement read from save data. Spawn methods return posX and posY here, and the vertical
     * pieces of types 7, 13 and 18 measure their 70-unit travel down from startY.
     */
    public int startX;
    public int startY;
    /**
     * Box values fixed per type by the applyBounds methods during loadState. eatPiece switches
     * them to the type-3 box.
     */
    public int boundX;
    public int boundY;
    public int boundWidth;
    public int boundHeight;
    /**
     * Integer position used for the camera window test and for drawing. Moving types keep the
     * exact value in posXf or posYf and truncate it into these fields each frame.
     */
    public int posX;
    public int posY;
    /**
     * Taken from save data, then overwritten by the bounds methods for types 0, 2, 3 and 4.
     */
    public int variant;
    /**
     * Selects behaviour in every switch. Types 8 and 9, and any other number without a case, get
     * no bounds, update or drawing. Type 1 has bounds and a contact action but no update or draw
     * step.
     */
    public int pieceType;
    /**
     * For types 2, 3 and 4, the value 1 means taken: the piece is not drawn and not interactable.
     * For types 7, 13 and 18 it is the step of a four-state up-and-down cycle.
     */
    public int pieceState;
    /**
     * Set to 1 by the last update if the piece was inside the camera window, otherwise 0; every
     * draw method checks it.
     */
    public int visible;
    public int frameTick;
    public int frameIndex;
    /**
     * Float frame clock for the moving types, where frameIndex is its whole part. Type 18 reuses
     * it as the timer for its pause at the top.
     */
    public float frameTimer;
    /**
     * A sound plays only while this is exactly 0.0f: on the first visible frame, and again on the
     * frame after the timer wraps past its limit.
     */
    public float soundTimer;
    public float posXf;
    public float posYf;
    /**
     * Bob offset for type 4, kept within ±4 and added to the drawn y.
     */
    public float swayAngle;

    public CCSpecialPieceCell() {
        initDefault();
    }

    /**
     * Example: starting from tick 0, the seventh call makes tick 7, which is greater than 6. Tick
     * returns to 0 and phase goes up by one, so a full six-phase loop takes 42 calls.
     */
    public static final void runEatStarAct() {
        eatStarTick++;
        if (eatStarTick > 6) {
            eatStarTick = 0;
            eatStarPhase++;
        }
        // The wrap is checked right after the increment, so readers never see phase 6.
        if (eatStarPhase >= 6) {
            eatStarPhase = 0;
        }
    }

    /**
     * Leaves pieceType at 1. posXf, posYf and swayAngle are not touched here.
     */
    public void initDefault() {
        actManager.init();
        posX = 0;
        posY = 0;
        startX = 0;
        startY = 0;
        boundX = 0;
        boundY = 0;
        boundWidth = 0;
        boundHeight = 0;
        variant = 0;
        pieceType = 1;
        pieceState = 0;
        visible = 0;
        frameTick = 0;
        frameIndex = 0;
        frameTimer = 0.0f;
        soundTimer = 0.0f;
    }

    /**
     * Needs at least five entries: variant, type, x, y, state. The float positions are synced to
     * the integer start before the type-specific bounds method runs. That method may then override
     * variant and state: types 2, 3 and 4 force state 0, and type 18 forces state 1 and moves 70
     * down. Types without a case keep the box they had before.
     */
    public void loadState(int[] saveData) {
        actManager.init();
        variant = saveData[0];
        pieceType = saveData[1];
        startX = saveData[2];
        posX = startX;
        startY = saveData[3];
        posY = startY;
        pieceState = saveData[4];
        posXf = posX;
        posYf = posY;
        visible = 0;
        frameTick = 0;
        frameIndex = 0;
        frameTimer = 0.0f;
        soundTimer = 0.0f;
        switch (pieceType) {
            case 0:
                applyBoundsType0();
                return;
            case 1:
                applyBoundsType1();
                return;
            case 2:
                applyBoundsType2();
                return;
            case 3:
                applyBoundsEaten();
                return;
            case 4:
                applyBoundsType4();
                return;
            case 5:
                applyBoundsMid();
                return;
            case 6:
                applyBoundsType6();
                return;
            case 7:
                applyBoundsType7();
                return;
            case 10:
                applyBoundsWide();
                return;
            case 11:
                applyBoundsType11();
                return;
            case 12:
                applyBoundsType12();
                return;
            case 13:
                applyBoundsTall();
                return;
            case 14:
                applyBoundsType14();
                return;
            case 15:
                applyBoundsType15();
                return;
            case 16:
                applyBoundsType16();
                return;
            case 17:
                applyBoundsType17();
                return;
            case 18:
                applyBoundsRising();
                return;
            default:
                return;
        }
    }

    /**
     * Also sets variant to 6, replacing the saved value.
     */
    public final void applyBoundsType0() {
        variant = 6;
        boundX = 13;
        boundY = 35;
        boundWidth = 37;
        boundHeight = 64;
    }

    public final void applyBoundsType1() {
        boundX = 0;
        boundY = -196;
        boundWidth = 256;
        boundHeight = 276;
    }

    public final void applyBoundsType2() {
        pieceState = 0;
        variant = 1;
        boundX = 6;
        boundY = 8;
        boundWidth = 38;
        boundHeight = 30;
    }

    /**
     * Shared by type-3 loading and eatPiece. It is the same box as type 4, so eating a piece does
     * not change its hit area. It resets pieceState to 0 as a side effect.
     */
    public final void applyBoundsEaten() {
        pieceState = 0;
        variant = 2;
        boundX = 6;
        boundY = 11;
        boundWidth = 24;
        boundHeight = 15;
    }

    /**
     * Type 13 box, 144 tall; the type-7 box in applyBoundsType7 is 128 tall.
     */
    public final void applyBoundsTall() {
        boundX = 8;
        boundY = 8;
        boundWidth = 16;
        boundHeight = 144;
        pieceState = 0;
    }

    public final void applyBoundsWide() {
        boundX = 12;
        boundY = 12;
        boundWidth = 50;
        boundHeight = 22;
    }

    public final void applyBoundsType16() {
        boundX = 21;
        boundY = 13;
        boundWidth = 48;
        boundHeight = 63;
    }

    public final void applyBoundsType17() {
        boundX = 13;
        boundY = 46;
        boundWidth = 67;
        boundHeight = 29;
    }

    /**
     * Type 18 starts at the bottom of its travel in state 1. Its first visible update turns that
     * into state 2 and it begins rising. Example: startY 200 puts posY at 270.
     */
    public final void applyBoundsRising() {
        boundX = 11;
        boundY = 11;
        boundWidth = 11;
        boundHeight = 140;
        posY = startY + 70;
        posYf = posY;
        pieceState = 1;
    }

    /**
     * Only types 2, 3 and 4 can become non-interactable, once their state is 1. Every other type
     * returns true, including the movers whose state is a cycle step.
     */
    public boolean isInteractable() {
        switch (pieceType) {
            case 2:
            case 3:
            case 4:
                return pieceState != 1;
            default:
                return true;
        }
    }

    /**
     * Only type 4 uses the two arguments, as the offset that eatPiece subtracts. Types 0 to 3
     * ignore them, and types 5 and above do nothing on contact.
     */
    public void runTypeAction(int prop, int propData) {
        switch (pieceType) {
            case 0:
                playMoveSound();
                return;
            case 1:
                playMemoryAct();
                return;
            case 2:
                startCupAct();
                return;
            case 3:
                startStarAct();
                return;
            case 4:
                eatPiece(prop, propData);
                return;
            default:
                return;
        }
    }

    public final void playMoveSound() {
        CCSpecialPieceMedia.playMovePiece(2, 11);
    }

    public final void playMemoryAct() {
        CCSpecialPieceMedia.playMemory();
    }

    /**
     * The state is set to 1 before the effect starts, so isInteractable returns false and
     * drawType2 stops drawing the cup from this frame on. The effect is placed at the piece's own
     * position.
     */
    public final void startCupAct() {
        pieceState = 1;
        actManager.acquire(CCActDefine.cupActFrames, posX, posY, 2, 0, 12, 2, 1);
        CCSpecialPieceMedia.playCup();
    }

    public final void startStarAct() {
        pieceState = 1;
        actManager.acquire(CCActDefine.starActFrames, posX, posY, 2, 0, 12, 2, 1);
        CCSpecialPieceMedia.playStar();
    }

    /**
     * Turns a type-4 piece into an already-taken type 3. pieceState must be set to 1 after
     * applyBoundsEaten, which resets it to 0; otherwise the piece would reappear and be
     * collectable again. continueCount is raised before chkContinueCount so the check sees the new
     * count. The effect is offset by (12, 7) from the piece position.
     */
    public final void eatPiece(int mapX, int mapY) {
        CCSpecialPieceMedia.playEatContinue();
        actManager.acquire(CCActDefine.eatActFrames, posX + 12, posY + 7, 2, 0, 10, 2, 1);
        // The fly start is given relative to the passed offset. Example: posX 300 with mapX 120
        // gives 180.
        CCMakeEatContinue.initStartFly(posX - mapX, posY - mapY);
        CCMakeEatContinue.continueCount++;
        CCMakeEatContinue.chkContinueCount();
        pieceType = 3;
        applyBoundsEaten();
        pieceState = 1;
    }

    /**
     * Clears effects and animation, then moves the piece back to its start through the per-type
     * spawn method. Unlike loadState it leaves bounds and variant alone. Type 1 has no case, so
     * its position is kept.
     */
    public void resetForType() {
        actManager.init();
        visible = 0;
        frameTick = 0;
        frameIndex = 0;
        frameTimer = 0.0f;
        soundTimer = 0.0f;
        switch (pieceType) {
            case 0:
                spawnType0();
                return;
            case 2:
                spawnType2();
                return;
            case 3:
                spawnType3();
                return;
            case 4:
                spawnType4();
                return;
            case 5:
                spawnType5();
                return;
            case 6:
                spawnType6();
                return;
            case 7:
                spawnType7();
                return;
            case 10:
                spawnType10();
                return;
            case 11:
                spawnType11();
                return;
            case 12:
                spawnType12();
                return;
            case 13:
                spawnType13();
                return;
            case 14:
                spawnType14();
                return;
            case 15:
                spawnType15();
                return;
            case 16:
                spawnType16();
                return;
            case 17:
                spawnType17();
                return;
            case 18:
                spawnType18();
                return;
            default:
                return;
        }
    }

    public final void spawnType0() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    /**
     * Clearing the state makes a taken cup visible and interactable again.
     */
    public final void spawnType2() {
        pieceState = 0;
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    /**
     * A piece eaten by eatPiece now has pieceType 3, so a reset reaches this method. It comes back
     * in state 0 and is drawn with the star frames.
     */
    public final void spawnType3() {
        pieceState = 0;
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    /**
     * Restores the type-4 sway to its starting point, as applyBoundsType4 does, but leaves the box
     * untouched.
     */
    public final void spawnType4() {
        pieceState = 0;
        swayAngle = 0.0f;
        frameIndex = 0;
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType5() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType6() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    /**
     * Restarts the cycle at the top in state 0, moving down.
     */
    public final void spawnType7() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
        pieceState = 0;
    }

    public final void spawnType10() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType11() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType12() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType13() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
        pieceState = 0;
    }

    public final void spawnType14() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType15() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType16() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    public final void spawnType17() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
    }

    /**
     * Ends at startY + 70 in state 1, the same start that applyBoundsRising gives after a load.
     */
    public final void spawnType18() {
        posX = startX;
        posY = startY;
        posXf = posX;
        posYf = posY;
        posY = startY + 70;
        posYf = posY;
        pieceState = 1;
    }

    /**
     * Types 1, 8 and 9 go straight to actManager.run, so effects keep advancing whatever the type
     * and even while the piece is off screen.
     */
    public void updateByType(float delta, int cameraX, int cameraY) {
        switch (pieceType) {
            case 0:
                updateType0(delta, cameraX, cameraY);
                break;
            case 2:
                updateType2(delta, cameraX, cameraY);
                break;
            case 3:
                updateType3(delta, cameraX, cameraY);
                break;
            case 4:
                updateSway(delta, cameraX, cameraY);
                break;
            case 5:
                updateType5(delta, cameraX, cameraY);
                break;
            case 6:
                updateType6(delta, cameraX, cameraY);
                break;
            case 7:
                updateType7(delta, cameraX, cameraY);
                break;
            case 10:
                updateType10(delta, cameraX, cameraY);
                break;
            case 11:
                updateType11(delta, cameraX, cameraY);
                break;
            case 12:
                updateType12(delta, cameraX, cameraY);
                break;
            case 13:
                updateType13(delta, cameraX, cameraY);
                break;
            case 14:
                updateType14(delta, cameraX, cameraY);
                break;
            case 15:
                updateType15(delta, cameraX, cameraY);
                break;
            case 16:
                updateType16(delta, cameraX, cameraY);
                break;
            case 17:
                updateType17(delta, cameraX, cameraY);
                break;
            case 18:
                updateType18(delta, cameraX, cameraY);
                break;
        }
        actManager.run();
    }

    public final void updateType0(float delta, int cameraX, int cameraY) {
        // Every type shares this right edge of cameraX + 544; the left margin ranges from 30 to
        // 150. Example: cameraX 1000 keeps posX from 950 to 1544 visible here.
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 50) {
            visible = 1;
            // frameIndex advances on every fourth visible call and loops through 0 to 5.
            frameTick++;
            if (frameTick > 3) {
                frameTick = 0;
                frameIndex++;
            }
            if (frameIndex >= 6) {
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    public final void updateType2(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 50) {
            visible = 1;
            // The cup animates only while it has not been taken; once taken, its frame stays where
            // it stopped.
            if (pieceState == 0) {
                frameTick++;
                if (frameTick > 6) {
                    frameTick = 0;
                    frameIndex++;
                }
                if (frameIndex >= 6) {
                    frameIndex = 0;
                    return;
                }
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * A star copies the shared counters instead of keeping its own, so every visible star shows
     * the same frame.
     */
    public final void updateType3(float delta, int cameraX, int cameraY) {
        if (posX > cameraX + 534 + 10 || posX < cameraX - 50) {
            visible = 0;
            return;
        }
        visible = 1;
        if (pieceState == 0) {
            frameTick = eatStarTick;
            frameIndex = eatStarPhase;
        }
    }

    /**
     * While frameIndex is 0 the angle rises at 30 per second. Past 4 it is clamped and frameIndex
     * becomes 1, and it then falls to -4 and flips back to 0. One 8-unit swing takes about 0.27 s.
     */
    public final void updateSway(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 50) {
            visible = 1;
            if (pieceState == 0) {
                if (frameIndex == 0) {
                    swayAngle += 30.0f * delta;
                } else {
                    frameIndex = 1;
                    swayAngle -= 30.0f * delta;
                }
                if (swayAngle > 4.0f) {
                    swayAngle = 4.0f;
                    frameIndex = 1;
                }
                if (swayAngle < -4.0f) {
                    swayAngle = -4.0f;
                    frameIndex = 0;
                    return;
                }
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * The piece moves left at 90 units per second only while inside the window. Because it moves
     * left, it can drift out past the left margin, and from then on it stays hidden and stops.
     * posXf accumulates fractions, so small steps such as 1.8 at delta 0.02 are not lost to
     * truncation.
     */
    public final void updateType5(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 70) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(4, 15);
            }
            soundTimer += delta;
            if (soundTimer > 5.0f) {
                soundTimer = 0.0f;
            }
            posXf += -90.0f * delta;
            posX = (int) posXf;
            visible = 1;
            // Runs at 13 frames per second through four frames. Once the whole part reaches 4, the
            // timer restarts at 0 rather than keeping its remainder.
            frameTimer += delta * 13.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 4) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * Speed is -150 units per second, the animation runs 15 frames per second over five frames,
     * and the sound repeats after 5 s.
     */
    public final void updateType6(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 100) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(5, 17);
            }
            soundTimer += delta;
            if (soundTimer > 5.0f) {
                soundTimer = 0.0f;
            }
            posXf += (-50.0f) * 3.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 15.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 5) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * States 1 and 3 each last exactly one call and only flip the direction. At 35 units per
     * second, each 70-unit leg takes about 2 s. The sound timer advances here, but no sound is
     * started.
     */
    public final void updateType7(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 50) {
            soundTimer += delta;
            if (soundTimer > 5.0f) {
                soundTimer = 0.0f;
            }
            // States: 0 moving down, 1 at bottom, 2 moving up, 3 at top
            switch (pieceState) {
                case 0:
                    posYf += 35.0f * delta;
                    posY = (int) posYf;
                    // The difference is compared so that an overshoot is clamped. Example: startY
                    // 100 and posYf 170.4 give posY 170, a difference of 70, which is pinned to
                    // 170 with state 1.
                    if (posY - startY >= 70) {
                        posY = startY + 70;
                        posYf = posY;
                        pieceState = 1;
                        break;
                    }
                    break;
                case 1:
                    pieceState = 2;
                    break;
                case 2:
                    posYf -= 35.0f * delta;
                    posY = (int) posYf;
                    if (posY <= startY) {
                        posY = startY;
                        posYf = posY;
                        pieceState = 3;
                        break;
                    }
                    break;
                case 3:
                    pieceState = 0;
                    break;
            }
            visible = 1;
            return;
        }
        visible = 0;
    }

    /**
     * Speed is -92 units per second over three frames, and the sound repeats after 2 s.
     */
    public final void updateType10(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 70) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(4, 18);
            }
            soundTimer += delta;
            if (soundTimer > 2.0f) {
                soundTimer = 0.0f;
            }
            posXf += (-46.0f) * 2.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 15.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 3) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * Speed is -140 units per second. The wide left margin of 150 keeps this larger piece updating
     * longer as it leaves the screen.
     */
    public final void updateType11(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 150) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(6, 20);
            }
            soundTimer += delta;
            if (soundTimer > 3.0f) {
                soundTimer = 0.0f;
            }
            posXf += (-70.0f) * 2.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 15.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 6) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * Speed is -160 units per second, the animation runs 18 frames per second over four frames,
     * and the sound repeats after 2 s.
     */
    public final void updateType12(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 150) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(5, 19);
            }
            soundTimer += delta;
            if (soundTimer > 2.0f) {
                soundTimer = 0.0f;
            }
            posXf += (-80.0f) * 2.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 18.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 4) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * Same cycle as type 7 at 70 units per second, so each leg takes about 1 s.
     */
    public final void updateType13(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 50) {
            soundTimer += delta;
            if (soundTimer > 5.0f) {
                soundTimer = 0.0f;
            }
            switch (pieceState) {
                case 0:
                    posYf += 70.0f * delta;
                    posY = (int) posYf;
                    if (posY - startY >= 70) {
                        posY = startY + 70;
                        posYf = posY;
                        pieceState = 1;
                        break;
                    }
                    break;
                case 1:
                    pieceState = 2;
                    break;
                case 2:
                    posYf -= 70.0f * delta;
                    posY = (int) posYf;
                    if (posY <= startY) {
                        posY = startY;
                        posYf = posY;
                        pieceState = 3;
                        break;
                    }
                    break;
                case 3:
                    pieceState = 0;
                    break;
            }
            visible = 1;
            return;
        }
        visible = 0;
    }

    /**
     * Speed is -115 units per second, the animation runs 18 frames per second over six frames, and
     * the sound repeats after 2 s.
     */
    public final void updateType14(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 60) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(4, 21);
            }
            soundTimer += delta;
            if (soundTimer > 2.0f) {
                soundTimer = 0.0f;
            }
            posXf += -115.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 18.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 6) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * Speed is -160 units per second, the animation runs 13 frames per second over five frames,
     * and the sound repeats after 3 s.
     */
    public final void updateType15(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 80) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(5, 22);
            }
            soundTimer += delta;
            if (soundTimer > 3.0f) {
                soundTimer = 0.0f;
            }
            posXf += (-80.0f) * 2.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 13.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 5) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * The timer climbs by 1 per second and is reset as soon as its whole part reaches 1, so
     * frameIndex is 0 whenever the piece is drawn.
     */
    public final void updateType16(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 80) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(6, 24);
            }
            soundTimer += delta;
            if (soundTimer > 3.0f) {
                soundTimer = 0.0f;
            }
            posXf += (-70.0f) * 2.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 1.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 1) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * Speed is -140 units per second, the animation runs 18 frames per second over six frames, and
     * the sound repeats after 3 s.
     */
    public final void updateType17(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 90) {
            if (soundTimer == 0.0f) {
                CCSpecialPieceMedia.playMovePiece(7, 23);
            }
            soundTimer += delta;
            if (soundTimer > 3.0f) {
                soundTimer = 0.0f;
            }
            posXf += (-70.0f) * 2.0f * delta;
            posX = (int) posXf;
            visible = 1;
            frameTimer += delta * 18.0f;
            frameIndex = (int) frameTimer;
            if (frameIndex >= 6) {
                frameTimer = 0.0f;
                frameIndex = 0;
                return;
            }
            return;
        }
        visible = 0;
    }

    /**
     * Descends at 65 units per second (about 1.08 s for 70) and rises at 130 (about 0.54 s).
     * Unlike types 7 and 13, it waits in state 3 before descending.
     */
    public final void updateType18(float delta, int cameraX, int cameraY) {
        if (posX <= cameraX + 534 + 10 && posX >= cameraX - 30) {
            soundTimer += delta;
            if (soundTimer > 5.0f) {
                soundTimer = 0.0f;
            }
            switch (pieceState) {
                case 0:
                    posYf += 65.0f * delta;
                    posY = (int) posYf;
                    if (posY - startY >= 70) {
                        posY = startY + 70;
                        posYf = posY;
                        pieceState = 1;
                        break;
                    }
                    break;
                case 1:
                    pieceState = 2;
                    break;
                case 2:
                    posYf -= 130.0f * delta;
                    posY = (int) posYf;
                    if (posY <= startY) {
                        posY = startY;
                        posYf = posY;
                        pieceState = 3;
                        // The pause timer is zeroed on arrival, so state 3 measures the wait from
                        // this frame.
                        frameTimer = 0.0f;
                        break;
                    }
                    break;
                case 3:
                    // Short pause at the top before moving down again
                    frameTimer += delta;
                    if (frameTimer > 0.1f) {
                        pieceState = 0;
                        break;
                    }
                    break;
            }
            visible = 1;
            return;
        }
        visible = 0;
    }

    /**
     * Draws the piece and then its effects. The effects were acquired at map coordinates, and
     * actManager receives the negated view offset.
     */
    public void drawByType(int drawX, int drawY) {
        switch (pieceType) {
            case 0:
                drawType0(drawX, drawY);
                break;
            case 2:
                drawType2(drawX, drawY);
                break;
            case 3:
                drawType3(drawX, drawY);
                break;
            case 4:
                drawType4(drawX, drawY);
                break;
            case 5:
                drawType5(drawX, drawY);
                break;
            case 6:
                drawType6(drawX, drawY);
                break;
            case 7:
                drawType7(drawX, drawY);
                break;
            case 10:
                drawType10(drawX, drawY);
                break;
            case 11:
                drawType11(drawX, drawY);
                break;
            case 12:
                drawType12(drawX, drawY);
                break;
            case 13:
                drawType13(drawX, drawY);
                break;
            case 14:
                drawType14(drawX, drawY);
                break;
            case 15:
                drawType15(drawX, drawY);
                break;
            case 16:
                drawType16(drawX, drawY);
                break;
            case 17:
                drawType17(drawX, drawY);
                break;
            case 18:
                drawType18(drawX, drawY);
                break;
        }
        actManager.draw(-drawX, -drawY);
    }

    public final void drawType0(int drawX, int drawY) {
        if (visible == 1) {
            // The sprite is placed at its map position minus the view offset, using the frame that
            // the last update chose.
            Gbd.canvas.writeSprite(CCActDefine.pieceType0Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType2(int drawX, int drawY) {
        if (visible == 1 && pieceState == 0) {
            Gbd.canvas.writeSprite(CCActDefine.cupPieceFrames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType3(int drawX, int drawY) {
        if (visible == 1 && pieceState == 0) {
            Gbd.canvas.writeSprite(CCActDefine.starPieceFrames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType4(int drawX, int drawY) {
        if (visible == 1 && pieceState == 0) {
            // The fixed item sprite is shifted vertically by the float sway value, at most 4
            // either way.
            Gbd.canvas.writeSprite(CCMakeEatContinue.ITEM_SPRITE, posX - drawX, posY - drawY + swayAngle, 2);
        }
    }

    public final void drawType5(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType5Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType6(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType6Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType7(int drawX, int drawY) {
        if (visible == 1) {
            // Two sprites are drawn: one follows the moving posY, the other stays fixed at startY.
            Gbd.canvas.writeSprite(236, posX - drawX, posY - drawY, 0);
            Gbd.canvas.writeSprite(237, posX - drawX, startY - drawY, 2);
        }
    }

    public final void drawType10(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType10Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType11(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType11Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType12(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType12Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType13(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(320, posX - drawX, posY - drawY, 0);
            Gbd.canvas.writeSprite(321, posX - drawX, startY - drawY, 2);
        }
    }

    public final void drawType14(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType14Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType15(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType15Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType16(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType16Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType17(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(CCActDefine.pieceType17Frames[frameIndex], posX - drawX, posY - drawY, 2);
        }
    }

    public final void drawType18(int drawX, int drawY) {
        if (visible == 1) {
            Gbd.canvas.writeSprite(438, posX - drawX, posY - drawY, 0);
            Gbd.canvas.writeSprite(439, posX - drawX, startY - drawY, 2);
        }
    }

    /**
     * Besides the box, this forces pieceType to 4 and resets the sway, so a loaded type-4 piece
     * starts untaken and level.
     */
    public final void applyBoundsType4() {
        pieceType = 4;
        pieceState = 0;
        swayAngle = 0.0f;
        frameIndex = 0;
        variant = 2;
        boundX = 6;
        boundY = 11;
        boundWidth = 24;
        boundHeight = 15;
    }

    public final void applyBoundsType6() {
        boundX = 12;
        boundY = 20;
        boundWidth = 82;
        boundHeight = 48;
    }

    public final void applyBoundsMid() {
        boundX = 16;
        boundY = 16;
        boundWidth = 48;
        boundHeight = 32;
    }

    /**
     * Also resets the state, so a loaded type-7 piece starts its cycle moving down from wherever
     * the save placed it.
     */
    public final void applyBoundsType7() {
        boundX = 8;
        boundY = 8;
        boundWidth = 16;
        boundHeight = 128;
        pieceState = 0;
    }

    public final void applyBoundsType11() {
        boundX = 16;
        boundY = 24;
        boundWidth = 56;
        boundHeight = 56;
    }

    public final void applyBoundsType15() {
        boundX = 12;
        boundY = 43;
        boundWidth = 62;
        boundHeight = 21;
    }

    public final void applyBoundsType12() {
        boundX = 24;
        boundY = 16;
        boundWidth = 144;
        boundHeight = 48;
    }

    public final void applyBoundsType14() {
        boundX = 11;
        boundY = 8;
        boundWidth = 43;
        boundHeight = 55;
    }
}
