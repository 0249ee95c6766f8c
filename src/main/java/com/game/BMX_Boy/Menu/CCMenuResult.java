/*
 * Runs the end-of-stage result panel: setupResult records the run into the shared CCStageInf
 * progress tables and lays out four buttons, then openResult activates the panel. Each frame,
 * update drives a sequence held in phase: the score counts up, each earned bonus star drops in,
 * the buttons slide up, and at 255 touch or back-key input is read. A chosen button sets choice
 * and starts a fade to black. fadeOutCompleted then saves progress and carries out the choice:
 * retry, stage select, next stage, or continue. show draws the panel from the same fields.
 */
package com.game.BMX_Boy.Menu;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.CCGameRenderer;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCRecord;
import com.game.BMX_Boy.code.CCSimpleACTManage;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;
import com.rabbit.gbd.graphics.g2d.CCCanvas;

import unnamed.WebLauncher;

public class CCMenuResult implements OnActionCompleted {

    // 数字帧索引
    public static final int[] digitFrames = {
        624, 625, 626, 627, 628, 629, 630, 631, 632, 633
    };

    // 星星特效帧索引
    public static final int[] starFrames = {
        456, 457, 458, 459, 460, 698, 699, 700, 701, 702
    };

    // 结果状态
    public int choice;
    public boolean active;
    public boolean cleared;
    /**
     * Vertical shift added to every panel element; setupResult leaves it at 42.
     */
    public int topOffset;
    /**
     * Bonus flags earned in this run. The hadBonus fields hold the stage's flags from before the
     * run, so show can light older bonuses at once and hold new ones until their star has dropped.
     */
    public boolean gotBonus1;
    public boolean gotBonus2;
    public boolean gotBonus3;
    public boolean hadBonus1;
    public boolean hadBonus2;
    public boolean hadBonus3;
    public int score;
    public int bestScore;
    /**
     * One-based world number for display, so worldNo * 30 is the level index of the next world's
     * first stage.
     */
    public int worldNo;
    /**
     * One-based stage within the world, 1 to 30.
     */
    public int stageNo;
    public boolean unlockedWorld;
    public boolean unlockedSecret;
    public boolean firstClear;

    // 揭示动画状态
    public float timer;
    /**
     * -1 counts the score, 0 to 2 drop the three stars, 3 slides the buttons up, and 255 waits for
     * input.
     */
    public int phase;
    /**
     * The sprite scale of the dropping star. It falls from 3.2 to 1.0.
     */
    public float starScale;
    public float starScaleSpeed;
    /**
     * Per star slot, whether its drop has finished; show lights an earned star only after this is
     * set.
     */
    public boolean[] revealed = new boolean[3];
    public final CCSimpleACTManage effects;
    public final RelativeLayout.LayoutParams layoutParams;

    // 得分滚动计数
    public float scoreCounter;
    public int displayScore;
    public float soundTimer;

    /**
     * Grows more negative each frame, so the buttons speed up as they rise.
     */
    public float buttonSpeed;               // 按钮上移速度
    public float pulsePhase;
    public final CCStageRun stageRun;
    public final CCButton[] buttons;
    /**
     * Scale used to draw the continue button, swinging between 0.9 and 1.1.
     */
    public float pulseScale;
    public int tickCount;

    /**
     * Buttons 0 to 2 are drawn and hit-tested as a row; button 3 is the continue button, hidden
     * unless a failed run still has continues.
     */
    public CCMenuResult(CCStageRun gameObj) {
        effects = new CCSimpleACTManage(5);
        buttons = new CCButton[4];

        for (int i = 0; i < 4; i++) {
            buttons[i] = new CCButton();
        }
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        stageRun = gameObj;
        active = false;
    }

    /**
     * Registers this object as the canvas listener so fadeOutCompleted runs when the 0.3 s fade to
     * black ends.
     */
    public void startFadeOut() {
        Gbd.canvas.setCompletionListener(this);
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3f);
    }

    @Override
    public void fadeInCompleted() {
    }

    @Override
    public void fadeOutCompleted() {
        // Only on a stage's first clear: when the pass counts of the three worlds add up to 72, a
        // fixed address is passed to WebLauncher.
        if (cleared && firstClear) {
            int totalPasses = 0;
            for (int i = 0; i < 3; i++) {
                totalPasses += CCStageInf.worldPassCount[i];
            }
            if (totalPasses == 72) {
                String url = "http://www.stats.example/w/BasCount/cust1?pd=com.game.BMX_Boy";
                WebLauncher.openUrl(((Activity) Gbd.app), url);
            }
        }
        // Counts every bonus flag over the 90 stages. At 135 or more, a second address is opened,
        // and bonusUrlOpened keeps it to once.
        if (!CCToolKit.bonusUrlOpened) {
            int starCount = 0;
            for (int i = 0; i < 90; i++) {
                if (CCStageInf.stageGold[i]) {
                    starCount += 1;
                }
                if (CCStageInf.stageSilver[i]) {
                    starCount += 1;
                }
                if (CCStageInf.stageBronze[i]) {
                    starCount += 1;
                }
            }
            if (starCount >= 135) {
                String url2 = "http://www.stats.example/w/BasCount/cust2?pd=com.game.BMX_Boy";
                WebLauncher.openUrl(((Activity) Gbd.app), url2);
                CCToolKit.bonusUrlOpened = true;
            }
        }
        // Progress is saved before any scene change, so retry, continue and menu exits all keep
        // the updated tables.
        CCRecord.SaveInf();
        active = false;
        switch (choice) {
            case 0:
                // Retry restarts the current level and drops any pending reward offer.
                stageRun.startLevel(stageRun.currentLevel);
                stageRun.rewardMenu.clearOffer();
                break;
            case 1:
                if (unlockedSecret) {
                    // After the secret unlock the select menu opens in mode 0 at level 0, and the
                    // world tip is armed with its timer cleared.
                    stageRun.gameMain.menuSelect.enter(0, 0);
                    stageRun.gameMain.setScene(stageRun.gameMain.menuSelect);

                    CCMenuSelectWorld worldMenu =
                            stageRun.gameMain.menuSelect.worldMenu;

                    worldMenu._isShowWorldTip = true;
                    worldMenu._worldTipTimer = 0f;

                } else {
                    stageRun.gameMain.menuSelect.enter(1, stageRun.currentLevel);
                    stageRun.gameMain.setScene(stageRun.gameMain.menuSelect);
                }

                break;
            case 2:
                if (unlockedWorld) {
                    // worldNo is one-based here. Clearing a world-1 stage (levels 0 to 29) gives
                    // worldNo 1, so level 30, the next world's first stage, starts.
                    stageRun.startLevel(worldNo * 30);
                } else if (stageNo == 30) {
                    stageRun.gameMain.menuSelect.enter(0, stageRun.currentLevel);
                    stageRun.gameMain.setScene(stageRun.gameMain.menuSelect);
                } else {
                    stageRun.nextLevel();
                }
                break;
            case 3:
                // Continue resumes the same run: banner phase, run info and player motion are
                // reset and the player is revived in place.
                stageRun.rewindBannerPhase();
                stageRun.gameInfo.reset();
                stageRun.player.revive();
                stageRun.player.resetMotion();
                break;
        }
    }

    /**
     * Must follow setupResult. It starts the animation from the score count, clears button
     * highlights and asks for an interstitial ad.
     */
    public void openResult() {
        active = true;
        choice = -1;
        pulseScale = 1.0f;
        pulsePhase = 0.0f;
        tickCount = 0;
        reset();
        for (int i = 0; i < 4; i++) {
            buttons[i].touchState = 0;
        }
        CCGameRenderer.showInterstialAdInGame();
    }

    /**
     * Puts the star back at its starting size and clears both timers. This re-arms the one-shot
     * drop sound and the landing burst for the next star.
     */
    public void resetStarDrop() {
        starScale = 3.2f;
        starScaleSpeed = 0.0f;
        timer = 0.0f;
        soundTimer = 0.0f;
    }

    /**
     * Phase -1 restarts the sequence at the score count.
     */
    public void reset() {
        for (int i = 0; i < 3; i++) {
            revealed[i] = false;
        }
        phase = -1;
        effects.init();
        resetStarDrop();
        buttonSpeed = 0.0f;
        displayScore = 0;
        scoreCounter = 0.0f;
        soundTimer = 0.0f;
    }

    /**
     * Draws only the star of the current phase, at the dropping scale; after phase 2 nothing is
     * drawn here.
     */
    public void drawStars() {
        switch (phase) {
            case 0:
                if (gotBonus1) {
                    Gbd.canvas.writeSprite(612, 180, topOffset + 2 + 79, 5, 1.0f, 1.0f, 1.0f, 1.0f, starScale, starScale, 0.0f, false, false);
                }

                break;
            case 1:

                if (gotBonus2) {
                    Gbd.canvas.writeSprite(611, 270, topOffset + 2 + 79, 5, 1.0f, 1.0f, 1.0f, 1.0f, starScale, starScale, 0.0f, false, false);
                }

                break;
            case 2:

                if (gotBonus3) {
                    Gbd.canvas.writeSprite(613, 360, topOffset + 2 + 79, 5, 1.0f, 1.0f, 1.0f, 1.0f, starScale, starScale, 0.0f, false, false);
                }

                break;
        }
    }

    /**
     * selectedLevel is a global index, 30 per world. For example 39 gives worldNo 1 (zero-based)
     * and stageNo 10.
     */
    public void setupResult(int selectedLevel, boolean cleared, boolean gotBonus1, boolean gotBonus2, boolean gotBonus3, int runScore, int savedBest) {

        // Shows the top banner if one has been received, otherwise hides it.
        if (FyAdControler.isBannerReceived()) {
            topOffset = 0;
            FyAdControler.showBannerTop();
        } else {
            topOffset = 42;
            FyAdControler.hiddenBanner();
        }
        topOffset=42;
        int worldNo = selectedLevel / 30;
        int stageNo = selectedLevel % 30 + 1;
        this.cleared = cleared;
        this.gotBonus1 = gotBonus1;
        this.gotBonus2 = gotBonus2;
        this.gotBonus3 = gotBonus3;
        score = runScore;
        bestScore = savedBest;
        displayScore = 0;
        firstClear = false;
        // Read before the bonus tables are updated below, so these hold the state from before this
        // run.
        hadBonus1 = CCStageInf.stageGold[selectedLevel];
        hadBonus2 = CCStageInf.stageSilver[selectedLevel];
        hadBonus3 = CCStageInf.stageBronze[selectedLevel];
        this.stageNo = stageNo;
        this.worldNo = worldNo + 1;
        buttons[0].layer = 5;
        buttons[0].setSprites(634, 637, 634, 0);
        // Default row: buttons 0, 1 and 2 at x 55, 205 and 355; button 3 shares button 1's slot
        // and starts hidden.
        buttons[0].setBounds(55, 330 + topOffset, 128, 40, 0, 0);
        buttons[1].layer = 5;
        buttons[1].setSprites(635, 637, 635, 0);
        buttons[1].setBounds(205, 330 + topOffset, 128, 40, 0, 0);
        buttons[2].layer = 5;
        buttons[2].setSprites(636, 637, 636, 0);
        buttons[2].setBounds(355, 330 + topOffset, 128, 40, 0, 0);
        buttons[3].layer = 5;
        buttons[3].setSprites(638, 637, 638, 0);
        buttons[3].setBounds(205, 330 + topOffset, 128, 40, 0, 0);
        buttons[3].state = -1;
        unlockedWorld = false;
        unlockedSecret = false;
        if (!cleared) {
            // On failure button 1 moves to the right slot and button 2 is hidden, leaving the
            // middle for the continue button when continues remain.
            buttons[1].setBounds(355, 330 + topOffset, 128, 40, 0, 0);
            buttons[2].state = -1;
            if (CCMakeEatContinue.continueCount > 0) {
                buttons[3].state = 0;
            }
        } else {
            // stagePassed is still the old value here, so this holds only on stage 10's first
            // clear. Together with the first-clear increment below it raises the world's unlock
            // count by 3.
            if (stageNo == 10 && !CCStageInf.stagePassed[selectedLevel]) {
                CCStageInf.worldUnlock[worldNo] += 2;
            }

            if (stageNo >= 10 && CCStageInf.worldUnlock[worldNo + 1] <= 0
                    && worldNo + 1 < 3) {
                // Reaching stage 10 or later while the next world is locked unlocks it. Buttons 0
                // and 1 are hidden, leaving only the next-world button.
                CCStageInf.worldUnlock[worldNo + 1] = 1;
                unlockedWorld = true;
                buttons[0].state = -1;
                buttons[1].state = -1;
                if (worldNo + 1 == 1 || worldNo + 1 == 2) {
                    stageRun.unlockTipMenu.open(worldNo);
                }
            } else if (stageNo == 10 && worldNo == 2) {
                buttons[0].state = -1;
                buttons[2].state = -1;
                if (!CCStageInf.stagePassed[selectedLevel]) {
                    unlockedSecret = true;
                    stageRun.unlockTipMenu.open(worldNo);
                }
            }

            // The rate prompt is offered only when no unlock tip was opened.
            if (!unlockedWorld && !unlockedSecret
                    && stageRun.rateMenu.shouldShowRate()) {
                stageRun.rateMenu.open();
            }
        }
        // A new high score is stored and shown as best. Otherwise bestScore keeps the saved value
        // that was passed in.
        if (score > CCStageInf.stageScore[selectedLevel]) {
            CCStageInf.stageScore[selectedLevel] = score;
            bestScore = runScore;
        }
        if (this.cleared) {
            // First clear is detected by reading stagePassed before it is set just below; swapping
            // these lines would make firstClear always false.
            if (!CCStageInf.stagePassed[selectedLevel]) {
                firstClear = true;
                CCStageInf.worldUnlock[worldNo]++;
                CCStageInf.worldPassCount[worldNo]++;
            }
            CCStageInf.stagePassed[selectedLevel] = true;
            // Bonus flags are only ever set to true, so a later run without a bonus never clears
            // one.
            if (this.gotBonus1) {
                CCStageInf.stageGold[selectedLevel] = this.gotBonus1;
            }
            if (this.gotBonus2) {
                CCStageInf.stageSilver[selectedLevel] = this.gotBonus2;
            }
            if (this.gotBonus3) {
                CCStageInf.stageBronze[selectedLevel] = this.gotBonus3;
            }
        }
        // Caps the world's unlock count at 31, since stage 10's first clear can push it past the
        // stage count.
        if (CCStageInf.worldUnlock[worldNo] >= 31) {
            CCStageInf.worldUnlock[worldNo] = 31;
        }
        reset();
        CCMain.keyListener.poll();
    }

    public void show() {
        if (!active) {
            return;
        }
        // Tiles the 32-pixel background sprite across the width: x runs 0, 32 … 512, which is 17
        // tiles.
        for (int i = 0; i < 534; i += 32) {
            Gbd.canvas.writeSprite(578, i, 0, 4);
        }

        Gbd.canvas.writeSprite(606, 120, 2 + topOffset, 4);
        if (cleared) {
            Gbd.canvas.writeSprite(607, 206, 6 + topOffset, 5);
        } else {
            Gbd.canvas.writeSprite(692, 267, 14 + topOffset, 5);
        }

        // Stage number as two digits, then a separator sprite and the one-digit world number.
        CCToolKit.showNum(digitFrames, stageNo, 361, 7 + topOffset, 12, 2, 5, 0);
        Gbd.canvas.writeSprite(623, 370, 7 + topOffset, 5);
        CCToolKit.showNum(digitFrames, worldNo, 382, 7 + topOffset, 12, 1, 5, 0);
        Gbd.canvas.writeSprite(608, 130, 38 + topOffset, 5);
        // A slot is lit if the bonus was held before the run, or if it was earned now and its drop
        // has finished.
        if (gotBonus1 && revealed[0] || hadBonus1) {
            Gbd.canvas.writeSprite(612, 180, 81 + topOffset, 5);
            Gbd.canvas.writeSprite(639, 134, 104 + topOffset, 5);
        } else {
            Gbd.canvas.writeSprite(615, 180, 81 + topOffset, 5);
            Gbd.canvas.writeSprite(640, 134, 104 + topOffset, 5);
        }

        if (gotBonus2 && revealed[1] || hadBonus2) {
            Gbd.canvas.writeSprite(611, 270, 81 + topOffset, 5);
            Gbd.canvas.writeSprite(617, 239, 104 + topOffset, 5);
        } else {
            Gbd.canvas.writeSprite(614, 270, 81 + topOffset, 5);
            Gbd.canvas.writeSprite(620, 239, 104 + topOffset, 5);
        }

        if (gotBonus3 && revealed[2] || hadBonus3) {
            Gbd.canvas.writeSprite(613, 360, 81 + topOffset, 5);
            Gbd.canvas.writeSprite(619, 326, 104 + topOffset, 5);
        } else {
            Gbd.canvas.writeSprite(616, 360, 81 + topOffset, 5);
            Gbd.canvas.writeSprite(622, 326, 104 + topOffset, 5);
        }

        Gbd.canvas.writeSprite(609, 131, 131 + topOffset, 5);
        // displayScore follows the count-up, so the score rolls while phase is -1.
        CCToolKit.showNum(digitFrames, displayScore, 215, 158 + topOffset, 14, 6, 5, 1);
        Gbd.canvas.writeSprite(610, 272, 131 + topOffset, 5);
        CCToolKit.showNum(digitFrames, bestScore, 375, 158 + topOffset, 14, 6, 5, 1);
        for (int i2 = 0; i2 < 4; i2++) {
            // Buttons 0 to 2 use their own draw, plus the sprites[1] overlay while touched. The
            // continue button is drawn by hand so it can be scaled by pulseScale.
            if (i2 != 3) {
                buttons[i2].show();
                if (buttons[i2].touchState == 1) {
                    Gbd.canvas.writeSprite(buttons[i2].sprites[1], buttons[i2].x + buttons[i2].offsetX, buttons[i2].y + buttons[i2].offsetY, buttons[i2].layer);
                }
            } else if (buttons[i2].state != -1) {
                // 续关按钮按脉动比例缩放绘制
                if (buttons[i2].sprites[buttons[i2].state] != -1) {
                    Gbd.canvas.writeSprite(buttons[i2].sprites[buttons[i2].state], buttons[i2].x + buttons[i2].offsetX, buttons[i2].y + buttons[i2].offsetY, buttons[i2].layer, 1.0f, 1.0f, 1.0f, 1.0f, pulseScale, pulseScale, 0.0f, false, false);
                }
                if (buttons[i2].touchState == 1) {
                    Gbd.canvas.writeSprite(buttons[i2].sprites[1], buttons[i2].x + buttons[i2].offsetX, buttons[i2].y + buttons[i2].offsetY, buttons[i2].layer, 1.0f, 1.0f, 1.0f, 1.0f, pulseScale, pulseScale, 0.0f, false, false);
                }
            }
        }
        effects.draw(0, 0);
        // Stars still dropping are drawn at starScale until the panel waits for input. The
        // continue count appears only after that.
        if (phase != 255) {
            drawStars();
            return;
        }
        // The continue count is drawn lower when the continue button is hidden.
        if (!cleared) {
            if (buttons[3].state != -1) {
                CCMakeEatContinue.showNumInSelectMenu(235, 206 + topOffset);
            } else {
                CCMakeEatContinue.showNumInSelectMenu(235, 238 + topOffset);
            }
        }
    }

    /**
     * Advances one step of the reveal sequence; update calls it every frame until phase reaches
     * 255.
     */
    public void updateAnimation(float delta) {
        CCMain.keyListener.poll();
        CCMain.touchHandler.flushFrame();
        if (phase == -1) {
            // A tap skips the count-up. It jumps to the full score and raises timer to 0.2, so the
            // stars start 0.3 s later rather than 0.5 s.
            if (CCMain.touchHandler.getUpId(0) != -1) {
                scoreCounter = score;
                if (timer < 0.2f) {
                    timer = 0.2f;
                }
            }
            if (scoreCounter < score) {
                // Counts 10000 points per second; a score of 5000 takes about 0.5 s.
                scoreCounter += delta * 10000.0f;
                // The tick sound plays whenever soundTimer is back at 0, and soundTimer wraps to 0
                // after 0.08 s, giving about 12 ticks a second.
                if (soundTimer <= 0.0f) {
                    soundTimer = 0.0f;
                    Gbd.audio.playSound(0, 13);
                }
                soundTimer += delta;
                if (soundTimer >= 0.08f) {
                    soundTimer = 0.0f;
                }
            }

            if (scoreCounter >= score) {
                scoreCounter = score;
                timer += delta;
                if (timer > 0.5f) {
                    phase = 0;
                    Gbd.audio.stopSound(0);
                    resetStarDrop();
                }
            }
            displayScore = (int) scoreCounter;
        } else {
            switch (phase) {
                case 0:
                    // An unearned star is marked revealed and skipped in the same frame, so its
                    // dull slot appears with no drop.
                    if (!gotBonus1) {
                        revealed[0] = true;
                        resetStarDrop();
                        phase++;

                        return;
                    }
                    break;
                case 1:
                    if (!gotBonus2) {
                        revealed[1] = true;
                        resetStarDrop();
                        phase++;

                        return;
                    }
                    break;
                case 2:
                    if (!gotBonus3) {
                        revealed[2] = true;
                        resetStarDrop();
                        phase++;

                        return;
                    }
                    break;
                default:
                    // 按钮上移到位后进入 255（等待输入）
                    phase = 3;
                    buttonSpeed += -1600.0f * delta;
                    for (int i = 0; i < 4; i++) {
                        buttons[i].y = (int) (buttons[i].y + buttonSpeed * delta);
                    }
                    // All buttons move by the same amount, so testing button 0 is enough; they
                    // then snap to the exact row before input opens.
                    if (buttons[0].y <= topOffset + 218) {
                        for (int i2 = 0; i2 < 4; i2++) {
                            buttons[i2].y = 218 + topOffset;
                        }
                        phase = 255;
                        break;
                    }
                    break;
            }

            if (phase < 3) {
                if (soundTimer <= 0.0f) {
                    // 100 keeps the drop sound to one play per star until resetStarDrop zeroes
                    // soundTimer.
                    soundTimer = 100.0f;
                    Gbd.audio.playSound(0, 12);
                }
                // Scale shrinks with speed growing at 80 per second squared, so s = 40t². Going
                // from 3.2 to 1.0 takes about sqrt(2.2 / 40), about 0.23 s.
                starScale -= starScaleSpeed * delta;
                starScaleSpeed += 80.0f * delta;
                if (starScale < 1.0f) {
                    starScale = 1.0f;
                    revealed[phase] = true;
                    // timer is 0 only on the first landed frame, so the burst effect is spawned
                    // once per star.
                    if (timer <= 0.0f) {
                        timer = 0.0f;
                        switch (phase) {
                            case 0:
                                effects.acquire(starFrames, 180, 2 + topOffset + 79, 3, 0, 10, 4, 1);
                                break;
                            case 1:
                                effects.acquire(starFrames, 270, 2 + topOffset + 79, 3, 0, 10, 4, 1);
                                break;
                            case 2:
                                effects.acquire(starFrames, 360, 2 + topOffset + 79, 3, 0, 10, 4, 1);
                                break;
                        }
                    }
                    timer += delta;
                    // The star holds at full size for 0.2 s before the next phase begins.
                    if (timer > 0.2f) {
                        resetStarDrop();
                        phase++;

                    }
                }
            }
        }
    }

    public void update(float delta) {
        int keyPressed = -1;
        int touchMode = -1;
        int touchX = -1;
        int touchY = -1;
        // Once choice is set, input and animation stop until fadeOutCompleted clears active.
        if (active && choice == -1) {
            effects.run();
            if (phase != 255) {
                updateAnimation(delta);
                return;
            }
            CCMain.keyListener.poll();
            CCMain.touchHandler.flushFrame();
            // A touch-up overrides down or move in the same frame, so a release is always handled
            // as a press.
            if (CCMain.touchHandler.getDownId(0) != -1) {
                touchMode = 0;
                touchX = CCMain.touchHandler.getDownX(0);
                touchY = CCMain.touchHandler.getDownY(0);
            } else if (CCMain.touchHandler.getMoveId(0) != -1) {
                touchMode = 1;
                touchX = CCMain.touchHandler.getMoveX(0, 0);
                touchY = CCMain.touchHandler.getMoveY(0, 0);
            }
            if (CCMain.touchHandler.getUpId(0) != -1) {
                touchMode = 2;
                touchX = CCMain.touchHandler.getUpX(0);
                touchY = CCMain.touchHandler.getUpY(0);
            }
            for (int i2 = 0; i2 < 4; i2++) {
                if (buttons[i2].state != -1) {
                    if (touchMode == 0 || touchMode == 1) {

                        // Down or move highlights a button only while the finger is inside it; a
                        // release inside it selects it. Hidden buttons (state -1) are skipped.
                        if (buttons[i2].contains(touchX, touchY, 0, 0)) {
                            buttons[i2].touchState = 1;
                        } else {
                            buttons[i2].touchState = 0;
                        }

                    } else if (touchMode == 2
                            && buttons[i2].contains(touchX, touchY, 0, 0)) {
                        buttons[i2].touchState = 0;
                        keyPressed = i2;
                    }
                }
            }
            if (buttons[3].state != -1) {
                pulsePhase += 4.5f * delta;
                // A sine at 4.5 rad/s swings the scale by ±0.1. The offsets keep the scaled sprite
                // centred: a 128-wide button at scale 1.1 gets offsetX -6.
                pulseScale = ((float) Math.sin(pulsePhase) * 0.1f) + 1.0f;
                buttons[3].offsetX = (int) (-(buttons[3].width >> 1) * (pulseScale - 1.0f));
                buttons[3].offsetY = (int) (-(buttons[3].height >> 1) * (pulseScale - 1.0f));
            }
            // The back key goes on after a clear, or to the select menu after the secret unlock,
            // and retries after a failure.
            if (CCMain.keyListener.hasKeyEvent()
                    && CCMain.keyListener.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (cleared) {
                    if (unlockedSecret) {
                        keyPressed = 1;
                    } else {
                        keyPressed = 2;
                    }
                } else {
                    keyPressed = 0;
                }
            }
            if (keyPressed >= 0) {
                Gbd.audio.playSound(2, 1);
            }
            switch (keyPressed) {
                case 0:
                    choice = 0;
                    startFadeOut();
                    return;
                case 1:
                    choice = 1;
                    startFadeOut();
                    return;
                case 2:
                    choice = 2;
                    startFadeOut();
                    return;
                case 3:
                    // Using a continue spends one before the fade; fadeOutCompleted then revives
                    // the player.
                    CCMakeEatContinue.continueCount--;
                    CCMakeEatContinue.chkContinueCount();
                    choice = 3;
                    startFadeOut();
                    return;
                default:
                    return;
            }
        }
    }
}
