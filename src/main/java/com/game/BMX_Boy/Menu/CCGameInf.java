/*
 * Keeps the in-stage HUD numbers and draws them: lives, bonus count, a score capped at five
 * digits, a rank icon, the stage column, the progress bar, the jumper animations and the pause
 * button. Each stage's score, bonus and extra build up in the per-stage fields, and commitScores
 * folds them into the running totals before the next stage starts. Jumpers are a fixed ring of 8
 * slots, filled by spawnJumper and advanced by update, which awards points as each one finishes.
 * Touch handlers track which pointer owns the pause button, and a tap on it opens the pause menu.
 */
package com.game.BMX_Boy.Menu;

import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCChar_Jump;
import com.game.BMX_Boy.code.CCMakeEatContinue;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.script.CCStageScript;
import com.rabbit.gbd.Gbd;

/**
 * Per-stage HUD state. Each score, bonus and extra count is split into a committed total from
 * earlier stages plus the current stage's value. It also holds a pool of 8 jumper animations and
 * the on-screen pause button.
 */
public class CCGameInf {

    /**
     * Indexed by the rank level computed in show, 0 through 8, so it needs exactly 9 entries.
     */
    public static final int levelIconSprites[] = {586, 587, 588, 589, 590, 591, 592, 593, 594};

    /**
     * Indexed by jumper type in spawnJumper; its 12 entries are why types of 12 or more are
     * ignored.
     */
    public static final int charSprites[] = {676, 677, 678, 679, 680, 681, 682, 683, 686, 687, 684, 685};
    public final CCStageRun stage;

    public int totalScore; // 上一关之前的总分 使用总分 = 上一关之前的总分 + 当前分 计算
    public int score; // 当前分

    public int row; // 行
    public int column; //列 行列都是从1开始计算 而stage变量从0开始
    public int stageIndex; // 关卡索引 从0开始

    public int totalBonus; // 上一关之前的总奖励数量
    public int bonus; // 这一关中的奖励数量

    public int totalExtra; // 上一关之前的总额外数量
    public int extra; // 这一关中额外数量

    public int life;// 剩余生命

// 角色动画
    public final CCChar_Jump[] jumpers;
    /**
     * Kept between 0 and 8. update recounts it each frame from the slots that are still active.
     */
    public int activeCount; // 有投入使用角色个数
    /**
     * Ring index into jumpers, wrapped back to 0 after slot 7.
     */
    public int nextSlot; // 下一个使用角色位置的索引

    public final CCButton pauseButton; // 暂停按钮


    public CCGameInf(CCStageRun s) {
        this.pauseButton = new CCButton();

        this.jumpers = new CCChar_Jump[8];
        for (int i = 0; i < this.jumpers.length; i++) {
            jumpers[i] = new CCChar_Jump(s);
        }
        this.stage = s;
        this.initDefault();
    }

    /**
     * A bonus pickup is worth 1000 points and an extra 200, both added to the current stage's
     * score.
     */
    public final void addBonusScore() {
        this.bonus++;
        this.score += 1000;
    }

    public final void addExtraScore() {
        this.extra++;
        this.score += 200;
    }

    /**
     * Clears only the per-stage values and the jumpers; the totals, life and stage position stay.
     */
    public final void reset(){
    	this.score = 0;
    	this.bonus = 0;
    	this.extra = 0;
    	this.resetJumpers();
    }
    
    public final void resetJumpers(){
    	for (CCChar_Jump jumper : this.jumpers) {
    		jumper.initDefault();
    	}
    	this.nextSlot = 0;
    	this.activeCount = 0;
    }

    /**
     * Releases the pause button so it is not drawn pressed when play resumes, and silences the
     * player before the pause menu opens on the current level.
     */
    public final void openPauseMenu() {
        this.pauseButton.state = 0;
        this.pauseButton.pressState = 0;
        this.pauseButton.pointerId = -1;
        this.stage.pauseMenu.open(this.stage.currentLevel);
        this.stage.player.stopSound();
    }

    /**
     * Starts a stage without touching the totals. Unlike reset, it also rebuilds the pause
     * button's look and bounds and the shared fly effect.
     */
    public void resetForStage(){
    	this.bonus = 0;
    	this.extra = 0;
    	this.score = 0;
        this.pauseButton.layer = 5;
        this.pauseButton.setSprites(584, 585, 584, 0);
        this.pauseButton.setBounds(8, 0, 48, 32, 0, 4);
        this.pauseButton.pressState = 0;
    	
    	this.resetJumpers();
    	
    	CCMakeEatContinue.initFlyDefault();
    }

    /**
     * Must run before the per-stage values are cleared, or the stage's score, bonus and extra
     * would be lost. Example: totalScore 5000 with score 1200 gives totalScore 6200 and score 0.
     */
    public final void commitScores() {
        this.totalScore += this.score;
        this.totalBonus += this.bonus;
        this.totalExtra += this.extra;
        this.reset();
    }

    /**
     * Records the pointer so onTouchMove only releases the button for the same finger.
     */
    public final void onTouchDown(int pointerId, int x, int y) {
        if (this.pauseButton.contains(x, y, 0, 0)) {
            this.pauseButton.state = 1;
            this.pauseButton.pressState = 1;
            this.pauseButton.pointerId = pointerId;
        }

    }

    public void update(float dt) {
        int tmpActiveCount = 0;
        CCChar_Jump jumper;
        // The loop ends early once activeCount hits 0. The decrement below lets the scan stop as
        // soon as the last running jumper finishes.
        for (int i = 0; i < 8 && this.activeCount > 0; i++) {
            jumper = this.jumpers[i];
            if (jumper.active) {
                jumper.update(dt);
                if (!jumper.active) {
                    // Each jumper that finishes during this frame's update is worth 300 points.
                    this.score += 300;
                    this.activeCount--;

                } else {
                    tmpActiveCount++;
                }
            }
        }

        // Replaces the count with the number of jumpers still running after this frame.
        this.activeCount = tmpActiveCount;

        CCMakeEatContinue.runFly(dt);
    }

    public final void onTap(int pointerId, int x, int y) {

        if (this.pauseButton.contains(x, y, 0, 0)) {
            this.openPauseMenu();
            Gbd.audio.playSound(2, 1);
        }

    }

    /**
     * Full reset for a new game. It also clears the totals, life and stage position that
     * resetForStage keeps.
     */
    public void initDefault() {
        this.totalBonus = 0;
        this.bonus = 0;
        this.totalExtra = 0;
        this.extra = 0;
        this.life = 0;
        this.totalScore = 0;
        this.score = 0;
        this.row = 0;
        this.column = 0;
        this.stageIndex = 0;

        this.pauseButton.layer = 5;
        this.pauseButton.setSprites(584, 585, 584, 0);
        this.pauseButton.setBounds(8, 0, 48, 32, 0, 4);
        this.pauseButton.pressState = 0;

        this.resetJumpers();

        CCMakeEatContinue.initFlyDefault();
    }

    public final void spawnJumper(int type) {
        // Any type of 12 or more has no sprite in charSprites and is dropped.
        if (type >= 12) {
            return;
        }

        // All 8 slots are busy, so the spawn is dropped and the count is clamped.
        if (this.activeCount >= 8) {
            this.activeCount = 8;
            return;
        }

        if (this.activeCount < 0) {
            this.activeCount = 0;
        }

        // Pulls a stray index back into the ring before it is used.
        if (this.nextSlot >= 8 || this.nextSlot < 0) {
            this.nextSlot = 0;
        }

        this.jumpers[nextSlot].start(charSprites[type]);
        this.nextSlot++;

        if (this.nextSlot >= 8) {
            this.nextSlot = 0;
        }

        this.activeCount++;

    }

    /**
     * Only orders 0 to 4 are accepted. They map to jumper types 7 to 11, the last five charSprites
     * entries; for example, order 2 spawns type 9.
     */
    public final void spawnSpecialJumper(int order) {
        if (order >= 5) {
            return;
        }

        this.spawnJumper(order + 7);

    }

    /**
     * Stages come 30 to a row, and row and column are 1-based. Example: levelIndex 45 gives row 2,
     * column 16.
     */
    public final void setStageIndex(int levelIndex) {
        this.row = levelIndex / 30 + 1;
        this.column = levelIndex % 30 + 1;
        this.stageIndex = levelIndex;
    }

    public final void setLife(int life) {
        this.life = life;
    }

    public void show(int baseY) {
        // Sum of the committed total and the current stage's score. It is capped at 99999 below
        // only for the five-digit display.
        int totalScore = this.totalScore + this.score;
        Gbd.canvas.writeSprite(580, 45, 8, 5);
        Gbd.canvas.writeSprite(583, 71, 10, 5);
        CCToolKit.showNum(CCMenuSelectWorld.hudDigitSprites, this.life, 97, 16, 24, 1, 5, 0);
        Gbd.canvas.writeSprite(581, 117, 6, 5);
        CCToolKit.showNum(CCMenuSelectWorld.hudDigitSprites, this.totalBonus + this.bonus, 152, 16, 24, 1, 5, 0);
        Gbd.canvas.writeSprite(518, 165, 16, 5);
        Gbd.canvas.writeSprite(CCMenuSelectWorld.hudDigitSprites[5], 175, 16, 5);
        if (totalScore > 99999) {
            totalScore = 99999;
        }
        
        Gbd.canvas.writeSprite(596, 462, baseY + 16, 5);
        
        CCToolKit.showNum(CCMenuSelectWorld.hudDigitSprites, totalScore, 522, baseY + 16, 12, 5, 5, 0);
        
        // The rank uses the uncapped sum, so scores above 99999 still count toward it.
        int uncappedScore = this.totalScore + this.score;
        int scoreStep;
        if (this.stageIndex >= 0 && this.stageIndex < 90) {
            // One rank step is an eighth of the stage's score value. Stages outside 0 to 89 get a
            // step of 0, and every threshold is then met, so the rank goes straight to 8.
            scoreStep = CCStageScript.stageScores[this.stageIndex] >> 3;
        } else {
            scoreStep = 0;
        }

        // 每达到一个分数档 图标等级加一
        int threshold = scoreStep;
        int level;
        // Counts how many multiples of the step the score reaches, up to 8. Example: step 1000 and
        // score 2500 pass 1000 and 2000 but not 3000, giving level 2.
        for (level = 0; (level < 8) && (uncappedScore >= threshold); level++, threshold += scoreStep);

        if (level > 8) {
            level = 8;
        }
        
        Gbd.canvas.writeSprite(levelIconSprites[level], 435, baseY + 5, 5);
        
        Gbd.canvas.writeSprite(595, 382, baseY + 15, 5);
        // Shows the 1-based column set by setStageIndex, as two digits.
        CCToolKit.showNum(CCMenuSelectWorld.hudDigitSprites, this.column, 420, baseY + 16, 13, 2, 5, 0);
        this.stage.map.progressBar.draw(8, 53);
        // Only slots still marked active are drawn; the loop is skipped entirely when no jumper is
        // running.
        for (int i = 0; (i < 8) && (this.activeCount > 0); i++) {
            CCChar_Jump jumper = this.jumpers[i];
            if (jumper.active) {
                jumper.show();
            }

        }

        CCMakeEatContinue.showFly();
        this.pauseButton.show();
    }

    /**
     * Moving inside claims the button only if no pointer owns it. Sliding out releases it only
     * for the owning pointer. The pause itself comes from onTap.
     */
    public final void onTouchMove(int pointerId, int x, int y) {
        // A move that enters the button claims it only if no pointer already owns it. The release
        // branch below ignores moves from other fingers.
        if (this.pauseButton.contains(x, y, 0, 0)) {
            if (this.pauseButton.pointerId == -1) {
                this.pauseButton.state = 1;
                this.pauseButton.pressState = 1;
                this.pauseButton.pointerId = pointerId;
            }

        } else if (pointerId == this.pauseButton.pointerId) {
            this.pauseButton.state = 0;
            this.pauseButton.pressState = 0;
            this.pauseButton.pointerId = -1;
        }

    }
    
    
}
