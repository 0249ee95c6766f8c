/*
 * Runs the main menu scene. onEnter starts the menu music, loads the background and fades in, and
 * all input is ignored until the fade finishes. Each frame reads pointer slot 0 to highlight one
 * of five buttons and acts on release: play fades out into world select, the other buttons open
 * more games, toggle music, toggle sound or open the help frame. The back key saves the records
 * and ends the process. The help frame belongs to the stage runner and is updated and drawn here
 * while it is pending.
 */
package com.game.BMX_Boy.Menu;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.CCGameRenderer;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCMusicPlay;
import com.game.BMX_Boy.code.CCRecord;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.game.BMX_Boy.root.CCObject;
import com.rabbit.gbd.Gbd;
import com.rabbit.gbd.graphics.action.CCActionType;
import com.rabbit.gbd.graphics.action.OnActionCompleted;

//***************************************************************************
// 主菜单
//***************************************************************************
public class CCMenuMain implements CCObject, OnActionCompleted {

    public final CCMain main;
    public CCButton[] buttons = new CCButton[5];
    /**
     * True while a fade runs. updateMenu skips all input until a fade completion callback clears
     * it.
     */
    public boolean transitioning;
    /**
     * Set when music is switched back on, so the restart happens at the start of the next update
     * instead of inside the button handling.
     */
    public boolean musicPending;


    public CCMenuMain(CCMain main) {
        this.main = main;
        for (int i = 0; i < buttons.length; i++) {
            this.buttons[i] = new CCButton();
        }
        this.initDefault();
    }

    public void startFadeOut() {
        this.transitioning = true;
        Gbd.canvas.setCompletionListener(this);
        Gbd.canvas.startAction(CCActionType.FadeOutToBlack, 0, 0.3F);
    }

    public void onEnter() {
        CCMusicPlay.playMusic(0, true);
        this.musicPending = false;

        CCMain.touchHandler.initState();
        CCMain.keyListener.poll();


        // The fade-in sets transitioning, which fadeInCompleted clears once the menu may take
        // input again.
        this.transitioning = true;
        Gbd.canvas.setCompletionListener(this);
        Gbd.canvas.loadText("scr_menu_main.tex", 0, 0);
        Gbd.canvas.startAction(CCActionType.FadeInFromBlack, 0, 0.3F);

        // State 0 means on and state 2 means off. The toggles are synced from the saved audio
        // settings on each entry.
        if (Gbd.audio.getMusicEnable()) {
            buttons[2].state = 0;
        } else {
            buttons[2].state = 2;
        }

        if (Gbd.audio.getSoundEnable()) {
            buttons[3].state = 0;
        } else {
            buttons[3].state = 2;
        }

        for (int i = 0; i < 5; i++) {
            buttons[i].pressState = 0;
        }

        FyAdControler.hiddenBanner();
    }

    public void goToNextScreen() {

        // Opens world selection at the last level played.
        int level = CCToolKit.lastLevel;
        main.menuSelect.enter(0, level);
        main.setScene(main.menuSelect);
    }

    @Override
    public void update(float dt) {
        this.updateMenu(dt);
        this.show();
    }

    public void updateMenu(float dt) {
        if (this.transitioning)
            return;

        if (this.musicPending) {
            this.musicPending = false;
            CCMusicPlay.stopMusic();
            CCMusicPlay.playMusic(0, true);
        }

        CCHelp helpMenu = main.stageRun.helpMenu;
        // While the help frame is pending, its update closes it on a release. The menu buttons
        // below still read input in the same frame.
        if (helpMenu.framePending) {
            helpMenu.update(dt);
        } else {
            FyAdControler.hiddenBanner();
        }


        CCMain.keyListener.poll();
        CCMain.touchHandler.flushFrame();

        int action = -1;
        int y = -1;
        int x = -1;

        if (CCMain.touchHandler.getDownId(0) != -1) {
            action = 0;
            x = CCMain.touchHandler.getDownX(0);
            y = CCMain.touchHandler.getDownY(0);
        } else if (CCMain.touchHandler.getMoveId(0) != -1) {
            action = 1;
            x = CCMain.touchHandler.getMoveX(0, 0);
            y = CCMain.touchHandler.getMoveY(0, 0);
        }

        // Checked after down and move, so a release in the same frame takes priority and its
        // coordinates are used.
        if (CCMain.touchHandler.getUpId(0) != -1) {
            action = 2;
            x = CCMain.touchHandler.getUpX(0);
            y = CCMain.touchHandler.getUpY(0);
        }

        int pressed = -1;

        for (int i = 0; i < 5; i++) {
            // Down or move highlights whichever buttons lie under the pointer and clears the rest.
            // Only a release inside a button activates it.
            if (action == 0 || action == 1) {
                if (buttons[i].contains(x, y, 0, 0)) {
                    buttons[i].pressState = 1;
                    FyAdControler.hiddenBanner();
                } else {
                    buttons[i].pressState = 0;
                }
            } else if (action == 2) {
                if (buttons[i].contains(x, y, 0, 0)) {
                    buttons[i].pressState = 0;
                    FyAdControler.hiddenBanner();

                    pressed = i;
                }

            }

        }

        if (pressed >= 0) {
            Gbd.audio.playSound(0, 1);
        }

        switch (pressed) {
            case 0:
                this.startFadeOut();
                break;
            case 1:
            	CCGameRenderer.moreGames();
                // Returns early, so the back key is not checked in the frame that opens more
                // games.
                return;
            case 2:
                // Flips the music setting and reads it back. Turning music on defers the restart
                // through musicPending; turning it off stops the music at once.
                Gbd.audio.setMusicEnable(!Gbd.audio.getMusicEnable());
                if (Gbd.audio.getMusicEnable()) {
                    buttons[2].state = 0;
                    this.musicPending = true;
                } else {
                    buttons[2].state = 2;
                    CCMusicPlay.stopMusic();
                }
                break;
            case 3:
                Gbd.audio.setSoundEnable(!Gbd.audio.getSoundEnable());
                
                if (Gbd.audio.getSoundEnable()) {
                    buttons[3].state = 0;
                } else {
                    buttons[3].state = 2;

                }

                break;
            case 4:
                main.stageRun.helpMenu.showFrame();
                break;
            default:
                break;

        }

        if (CCMain.keyListener.hasKeyEvent()) {
            // Back saves the records and then exits the process immediately.
            if (CCMain.keyListener.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                CCRecord.SaveInf();
                System.exit(0);
            }


        }


    }

    @Override
    public void fadeInCompleted() {

        this.transitioning = false;
    }

    @Override
    public void fadeOutCompleted() {
        // The fade to black has finished, so the scene switches to world selection.
        this.transitioning = false;
        this.goToNextScreen();
    }

    public void initDefault() {
        this.transitioning = false;
        buttons[0].layer = 0;
        buttons[0].setSprites('ǯ', 'Ǳ', 'ǯ', 0);
        buttons[0].setBounds(377, 105, 150, 48, 0, 0);
        buttons[1].layer = 0;
        buttons[1].setSprites('ǰ', 'Ǳ', 'ǰ', 0);
        buttons[1].setBounds(377, 183, 150, 48, 0, 0);
        buttons[2].layer = 0;
        buttons[2].setSprites('ǲ', 'ǵ', 'Ƕ', 0);
        buttons[2].setBounds(377, 276, 48, 48, 0, 0);
        buttons[3].layer = 0;
        buttons[3].setSprites('ǳ', 'ǵ', 'Ƿ', 0);
        buttons[3].setBounds(432, 276, 48, 48, 0, 0);
        buttons[4].layer = 0;
        buttons[4].setSprites('Ǵ', 'ǵ', 'Ǵ', 0);
        buttons[4].setBounds(487, 276, 48, 48, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw touch events are queued in the shared handler; updateMenu reads them on its next
        // frame.
        CCMain.touchHandler.dispatchTouch(event);

        return false;
    }

    public void show() {

        CCHelp helpMenu = main.stageRun.helpMenu;
        if (helpMenu.framePending) {
            helpMenu.show();
        }

        for (int i = 0; i < 5; i++) {

            buttons[i].show();

            // A pressed button gets its second sprite drawn over it at the button's offset
            // position.
            if (buttons[i].pressState == 1) {
                Gbd.canvas.writeSprite(buttons[i].sprites[1], buttons[i].x
                        + buttons[i].offsetX, buttons[i].y + buttons[i].offsetY,
                        buttons[i].layer);
            }
        }

    }

	@Override
	public void onPause() {
	}


}
