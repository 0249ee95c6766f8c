/*
 * Drives the help screens: a full-screen help frame that closes on any released touch, and in-game
 * hints with left and right arrows plus a one-time jump tutorial. showHelp sets all hint flags.
 * Each hint is cleared on its own by hideLeftHint, hideRightHint or dismissTutorial. update ends
 * the hint session once all of them are gone. The frame and the hints are updated and drawn
 * independently, so both can be up at once.
 */
package com.game.BMX_Boy.Menu;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.code.CCPlayer;
import com.game.BMX_Boy.code.CCPlayerShowManage;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;

/**
 * framePending means the full-screen help frame is up and waiting for any tap. helpActive means
 * the in-game arrow hints are live.
 */
public class CCHelp {

    public boolean framePending; // 帮助画面显示中 等待点击
    public boolean helpActive; // 帮助菜单已显示

    /**
     * Cleared separately by hideLeftHint and hideRightHint.
     */
    public boolean leftHintShown; // 显示 移动按扭左右箭头 指示
    public boolean rightHintShown; // 显示 跳跃按扭左右箭头 指示

    /**
     * Armed by showHelp. The tutorial can then appear once, and dismissTutorial disarms it.
     */
    public boolean tutorialArmed; // 提示跳跃方式 已激活
    public boolean tutorialShown; // 提示跳跃方式已显示

    public final CCStageRun stage;

    public CCHelp(CCStageRun stage) {

        this.stage = stage;
        // Only the frame and help-active flags are reset here. The individual hint flags keep
        // their values until showHelp or hideHelp sets them.
        this.initDefault();
    }

    /*
     * -------------------------------------------------
     * 检查是否需要显示教学
     * -------------------------------------------------
     */
    public final void checkTutorialTrigger() {
        // Does nothing until showHelp has armed the tutorial.
        if (!this.tutorialArmed)
            return;

        CCPlayer player = this.stage.player;

        // 要在空中
        if (player.tileX > 11200 && player.inAir && !this.tutorialShown
                && player.moveState == 2 && player.elapsed >= 0.3f
                && player.showManage.state != 4) {
            // The tutorial fires only once the player is past tile 11200, in the air, in move
            // state 2, with at least 0.3 of elapsed time, and not in show state 4. The player's
            // timer is then zeroed and tutorialShown keeps it from firing again.
            player.elapsed = 0.0f;
            this.tutorialShown = true;
        }
    }

    public void hideFrame() {
        this.framePending = false;
    }

    public void hideHelp() {
        this.helpActive = false;
        this.leftHintShown = false;
        this.rightHintShown = false;
        this.tutorialArmed = false;
        this.tutorialShown = false;
    }

    public void showFrame() {
        this.framePending = true;
    }

    public void showHelp() {
        this.helpActive = true;
        this.leftHintShown = true;
        this.rightHintShown = true;
        this.tutorialArmed = true;
        this.tutorialShown = false;
    }

    // -----------------------------------------------------------------------------------
    // 更新 帮助画面 等待点击
    // -----------------------------------------------------------------------------------
    public void updateFrame() {
        FyAdControler.hiddenBanner();

        // Pulls this frame's touch events before reading them.
        CCMain.touchHandler.flushFrame();

        for (int i = 0; i < 4; i++) {
            // A release on any of the first four pointer slots closes the frame and brings the
            // banner back.
            if (CCMain.touchHandler.getUpId(i) != -1) {
                this.framePending = false;
                FyAdControler.showBannerRightTop();

            }

        }

    }

    /*
     * -------------------------------------------------
     * 绘制帮助画面
     * -------------------------------------------------
     */
    public void drawHelpFrame() {

        // Drawn in this order, so the second sprite is painted over the first.
        Gbd.canvas.writeSprite(697, 0, 0, 5);
        Gbd.canvas.writeSprite(703, 0, 0, 5);
    }

    /*
     * -------------------------------------------------
     * 绘制方向箭头
     * -------------------------------------------------
     */
    public void drawHints() {
        if (this.leftHintShown) {
            Gbd.canvas.writeSprite(693, 100, 226,
                    3);
        }

        if (this.rightHintShown) {
            Gbd.canvas.writeSprite(694,
                    434, 226, 3);
        }

        // The right arrow is drawn again here, so it stays visible during the tutorial even after
        // hideRightHint has cleared its own flag.
        if (this.tutorialShown) {
            Gbd.canvas.writeSprite(695, 257, 87, 3);// 方向箭头-跳跃
            Gbd.canvas.writeSprite(696, 389, 66, 3);
            Gbd.canvas.writeSprite(694,
                    434, 226, 3);
        }
    }

    public final void hideRightHint() {
        this.rightHintShown = false;
    }

    /*
     * -------------------------------------------------
     * 关闭 jump 帮助提示
     * -------------------------------------------------
     */
    public final void dismissTutorial() {
        if (this.tutorialShown) {
            this.tutorialShown = false;
            tutorialArmed = false;
            CCPlayerShowManage showManage = stage.player.showManage;
            // Once the tutorial is dismissed, the player's show sub-action and its previous value
            // are both set to 4.
            showManage.subAct = 4;
            showManage.lastSubAct = 4;
        }
    }

    public final void hideLeftHint() {
        this.leftHintShown = false;
    }

    public final void update(float dt) {

        // The frame is updated first. The hint state runs in the same call only while helpActive
        // is set.
        if (this.framePending) {
            this.updateFrame();
        }
        if (this.helpActive){
        	this.updateState(dt);
        }
    }

    /* ----------------------------------------------------
     * 更新 游戏中的帮助提示
     * ----------------------------------------------------
     */
    public void updateState(float dt) {
        this.checkTutorialTrigger();
        // The hint session ends once both arrows are hidden and the tutorial is disarmed, which
        // also stops drawHints from being called.
        if (!this.leftHintShown && !this.rightHintShown && !this.tutorialArmed) {
        	this.helpActive = false;

        }

    }

    public void initDefault() {
        this.framePending = false;
        this.helpActive = false;
    }

    public final void show() {
        if (this.helpActive) {
            this.drawHints();

        }

        if (this.framePending) {
            this.drawHelpFrame();

        }
    }


}
