package com.game.BMX_Boy.Menu;

import android.view.KeyEvent;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCStageRun;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;

//Modal unlock tip. Types 0 and 1 play a star animation with particles before the
//OK button appears; type 2 shows the world icons. The OK button or back key closes it.

public class CCMenuTip_Unlock {

    public final CCStageRun stage;
    public boolean     visible;
    public int         bannerOffset;

    //which tip to show: 0 or 1 = item tip, 2 = world tip
    public int tipType;

    //animation phase (0-2)
    public int   phase;
    //star animation frame counter
    public float animTime;
    //time spent in the current phase
    public float elapsedTime;
    public int   initFlag;
    //1 while the animation is still running
    public int animating;

    //UI components
    public final CCButton okButton = new CCButton();

    //particle system data
    public float[] particleX      = new float[8];
    public float[] particleY      = new float[8];
    public float[] particleVelX   = new float[8];
    public float[] particleVelY   = new float[8];

    //whether the mark sprite is visible
    public int  showMark;
    //whether the star animation is visible
    public int  showStar;
    //whether particles are active
    public int  particlesActive;

    //item tip header
    private static final int SPR_TITLE_ITEM   = 644;
    private static final int SPR_TITLE_CUSTOM = 645;
    //world tip header
    private static final int SPR_WORLD_HEADER = 648;
    //world tip label
    private static final int SPR_TITLE_WORLD  = 649;

    //item icons per tip type
    public static final int[] typeIconSprites = { 504, 505 };
    //label text per tip type
    public static final int[] typeLabelSprites = { 646, 647 };

    //star animation frames
    public static final int[] animFrameSprites = { 641, 642, 643, 672, 673, 674 };

    //particle sprites
    public static final int[] particleSprites = { 656, 657, 658, 659, 660, 661, 662, 663 };

    //mark sprite
    private static final int SPR_MARK          = 651;
    //OK button sprite
    private static final int SPR_OK_BUTTON     = 650;

    //title bar
    private static final int SPR_TITLE_BAR     = 606;

    public CCMenuTip_Unlock( CCStageRun _stage ) {
        stage = _stage;
        visible = false;
    }

    public void update( float dt ) {
        if ( !visible ) {
            return;
        }

        // While animating is 1, types 0 and 1 return before reading input, so the OK button and
        // the back key work only after the animation.
        switch ( tipType ) {
            case 2:
                stepIntro( dt );
                break;
            case 0:
            case 1:
                updateAnimation( dt );
                if ( animating == 1 ) {
                    return;
                }
                break;
            default:
                break;
        }

        CCMain.keyListener.poll();
        CCMain.touchHandler.flushFrame();

        int clickX, clickY, touchState;
        if ( CCMain.touchHandler.getDownId( 0 ) != -1 ) {
            clickX = CCMain.touchHandler.getDownX( 0 );
            clickY = CCMain.touchHandler.getDownY( 0 );
            touchState = 0;
        } else if ( CCMain.touchHandler.getMoveId( 0 ) != -1 ) {
            clickX = CCMain.touchHandler.getMoveX( 0, 0 );
            clickY = CCMain.touchHandler.getMoveY( 0, 0 );
            touchState = 1;
        } else {
            clickX = -1;
            clickY = -1;
            touchState = -1;
        }

        if ( CCMain.touchHandler.getUpId( 0 ) != -1 ) {
            clickX = CCMain.touchHandler.getUpX( 0 );
            clickY = CCMain.touchHandler.getUpY( 0 );
            touchState = 2;
        }

        int result = -1; //-1=stay, otherwise close

        //button interaction
        switch ( touchState ) {
            case 0:
            case 1:
                if ( okButton.contains( clickX, clickY, 0, 0 ) ) {
                    okButton.pressState = 1; //PRESS
                } else {
                    okButton.pressState = 0; //IDLE
                }
                break;
            case 2:
                if ( okButton.contains( clickX, clickY, 0, 0 ) ) {
                    okButton.pressState = 0;
                    result = 1; //OK pressed
                }
                break;
            default:
                break;
        }

        // The back key closes the tip just as OK does.
        if ( CCMain.keyListener.hasKeyEvent() && CCMain.keyListener.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
            result = 1;
        }

        // Any result closes the tip with a sound.
        if ( result >= 0 ) {
            Gbd.audio.playSound( 2, 1 );
            visible = false;
        }
    }

    public final void updateParticles( float dt ) {
        if ( particlesActive != 1 ) {
            return;
        }
        // Gravity of 1000 px/s² is added to the y speed; screen y grows downward, so negative
        // speeds move up.
        float gravity = 1000 * dt;
        for ( int i = 0 ; i < 8 ; i++ ) {
            particleX[i] += particleVelX[i] * dt;
            particleY[i] += particleVelY[i] * dt;
            particleVelY[i] += gravity;
        }
    }

    //World tip has no intro animation
    public void stepIntro( float dt ) {
        animating = 0;
    }


    //Finish the world intro step immediately
    public void finishStep() {
        animating = 0;
    }

    //Item tip animation: wait, play the star frames with particles, short pause
    public void updateAnimation( float dt ) {
        // Particles keep moving after the animation ends, so the burst keeps falling.
        updateParticles( dt );

        if ( animating == 0 ) {
            return;
        }

        // Timeline: a 0.5 s wait, then 6 star frames at 20 per second (0.3 s), then a 0.2 s pause,
        // for about 1 s before OK appears.
        switch ( phase ) {
            case 0:
                elapsedTime += dt;
                if ( elapsedTime > 0.5f ) {
                    elapsedTime = 0;
                    phase++;
                    Gbd.audio.playSound( 0, 14 );
                }
                break;
            case 1:
                showStar = 1;
                animTime += dt * 20;
                // From frame 2 (0.1 s), the mark is replaced by the burst. particlesActive keeps
                // the burst from respawning every frame.
                if ( animTime > 2 ) {
                    showMark = 0;
                    if ( particlesActive != 1 ) {
                        spawnParticles();
                    }
                }
                // animTime is reset and the star hidden in the same call that reaches 6, so
                // drawItemTip never indexes past the 6 frames.
                if ( animTime >= 6 ) {
                    animTime = 0;
                    showStar = 0;
                    elapsedTime = 0;
                    phase++;
                }
                break;
            case 2:
                elapsedTime += dt;
                if ( elapsedTime > 0.2f ) {
                    animating = 0;
                    elapsedTime = 0;
                    phase++;
                }
                break;
            default:
                animating = 0;
                break;
        }
    }

    //Spawn particles for the star burst effect
    public void spawnParticles() {
        // All 8 particles start at the star's drawing position. Odd ones fly left, even ones fly
        // right, and all start upward.
        particlesActive = 1;
        for ( int i = 0 ; i < 8 ; i++ ) {
            particleX[i] = 178;
            particleY[i] = bannerOffset + 4 + 75 + 33;
            particleVelX[i] = CCToolKit.Random( 220 ) + 30;
            particleVelY[i] = -(CCToolKit.Random( 100 ) + 40);
            if ( (i & 1) == 1 ) {
                particleVelX[i] = -particleVelX[i];
            }
        }
    }

    //Reset the animation state for a new unlock tip
    public void reset() {
        // animating = 1 starts the animation and holds back input and the OK button. The mark
        // stays visible until star frame 2.
        animating = 1;
        animTime = 0;
        initFlag = 1;
        phase = 0;
        showMark = 1;
        elapsedTime = 0;
        showStar = 0;
        particlesActive = 0;
    }

    // Draw

    //Draw particle effects
    public final void drawParticles() {
        if ( particlesActive != 1 ) {
            return;
        }

        for ( int i = 0 ; i < 8 ; i++ ) {
            Gbd.canvas.writeSprite(
                particleSprites[i],
                particleX[i],
                particleY[i],
                5
            );
        }
    }

    //Draw world unlock tip
    public void drawWorldTip() {
        //title bar
        Gbd.canvas.writeSprite( SPR_TITLE_BAR, 120, bannerOffset + 4, 4 );
        //header
        Gbd.canvas.writeSprite( SPR_WORLD_HEADER, 270, bannerOffset + 4 + 24, 5 );
        //world icons (small, scaled 0.38)
        int iconX = 160;
        int iconY = bannerOffset + 4 + 54;
        for ( int i = 0 ; i < 3 ; i++ ) {
            Gbd.canvas.writeSprite( CCMenuSelectWorld.worldIconSprites[i],
                    i * 80 + iconX, iconY,
                    5,
                    1.0f, 1.0f, 1.0f, 1.0f, 0.38f, 0.38f, 0.0f, false, false );
        }
        //tip label
        Gbd.canvas.writeSprite( SPR_TITLE_WORLD, 135, bannerOffset + 4 + 140, 5 );
    }

    //Draw item tip
    public void drawItemTip() {
        //title bar
        Gbd.canvas.writeSprite( SPR_TITLE_BAR, 120, bannerOffset + 4, 4 );
        //header
        Gbd.canvas.writeSprite( SPR_TITLE_ITEM, 270, bannerOffset + 4 + 24, 5 );
        //item icon (small, scaled 0.5)
        Gbd.canvas.writeSprite( typeIconSprites[tipType], 127, bannerOffset + 4 + 58, 5, 1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.5f, 0.0f, false, false );
        //mark
        if ( showMark == 1 ) {
            Gbd.canvas.writeSprite( SPR_MARK, 156, bannerOffset + 4 + 75, 5 );
        }
        //particles
        drawParticles();
        //star
        if ( showStar == 1 ) {
            Gbd.canvas.writeSprite( animFrameSprites[(int)animTime], 178, bannerOffset + 4 + 75 + 33, 5 );
        }
        Gbd.canvas.writeSprite( SPR_TITLE_CUSTOM, 240, bannerOffset + 4 + 75, 5 );
        //tip label
        Gbd.canvas.writeSprite( typeLabelSprites[tipType], 284, bannerOffset + 4 + 120, 5 );
    }

    //Open the tip with a specific type (0 or 1 = item, 2 = world)
    public void open( int type ) {
        visible = true;
        tipType = type;
        if (FyAdControler.isBannerReceived()){
            bannerOffset = 0;
        }else {
            bannerOffset = 40;
        }

        bannerOffset = 40;

        switch ( tipType ) {
            case 0:
            case 1:
                reset();
                break;
            case 2:
                // The world tip has no animation, so animating is cleared and OK is usable at once.
                finishStep();
                break;
            default:
                break;
        }

        okButton.layer = 5;
        okButton.setSprites( SPR_OK_BUTTON, 637, SPR_OK_BUTTON, 0 );

        //OK button
        okButton.setBounds( 204, bannerOffset + 4 + 198, 128, 40, 0, 0 );
        okButton.pressState = 0; //IDLE
    }

    //Render the complete tip overlay
    public void show() {
        if ( !visible ) {
            return;
        }

        switch ( tipType ) {
            case 2:
                drawWorldTip();
                break;
            case 0:
            case 1:
                drawItemTip();
                // The OK button is not drawn while the item animation runs.
                if ( animating == 1 ) {
                    return;
                }
                break;
            default:
                break;
        }

        okButton.show();
        // The pressed look is the second sprite, drawn over the button.
        if ( okButton.pressState == 1 ) {
            Gbd.canvas.writeSprite( okButton.sprites[1], okButton.x, okButton.y, okButton.layer );
        }
    }
}
