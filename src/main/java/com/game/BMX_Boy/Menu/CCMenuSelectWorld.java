/*
 * Drives the world select screen. update reads one touch per frame and drags the page strip
 * through _scrollX. On release, onTouchRelease picks a page and a direction, and updateScroll then
 * animates the strip to that page's multiple of 320 pixels. A release on an unlocked slot 0-2, the
 * back button, the back key or the end of the world tip sets mResult and _mIsStop, after which
 * update does nothing; a release on slot 3 launches a store intent instead. initDefault must run
 * before update or show, because it builds the button bounds, the lock states and the cached
 * figures that show draws.
 */
package com.game.BMX_Boy.Menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.adControler.FyAdControler;
import com.game.BMX_Boy.code.CCButton;
import com.game.BMX_Boy.code.CCStageInf;
import com.game.BMX_Boy.code.CCToolKit;
import com.game.BMX_Boy.root.CCMain;
import com.rabbit.gbd.Gbd;

//World selection menu. Shows four world slots on horizontally scrolling pages,
//each with its pass count and completion percentage, a back button and page dots.

public class CCMenuSelectWorld {

    //Digit sprites of the stage's HUD (CCGameInf)
    public static final int[] hudDigitSprites = { 519, 520, 521, 522, 523, 524, 525, 526, 527, 528 };

    //Digit sprites for the pass count and completion numbers
    public static final int[] digitSprites = { 550, 551, 552, 553, 554, 555, 556, 557, 558, 559 };

    //World icon sprites per world slot (0-3)
    public static final int[] worldIconSprites = { 509, 504, 505, 507 };

    //Label sprites drawn over each world slot
    public static final int[] worldLabelSprites = { 529, 547, 548, 508 };

    //Label offsets relative to the world slot
    public static final int[] spriteOffsetX = { 92, 92, 92, 92, 92, 92, 92, 92, 92 };
    /**
     * Both offset arrays hold nine entries, but show reads only indexes 0-3.
     */
    public static final int[] spriteOffsetY = { -28, -28, -28, -28, -28, -28, -28, -28, -28 };

    //UI sprites
    private static final int SPR_COMING_SOON  = 506;  //drawn over locked world slots
    private static final int SPR_NONE_BTN     = 510;  //second and third sprite of the world slot buttons
    private static final int SPR_BTN_IDLE     = 511;
    private static final int SPR_BTN_PRESS    = 512;
    private static final int SPR_BTN_DISABLE  = 511;
    private static final int SPR_NUM          = 515;  //pass count label
    private static final int SPR_PERFECT      = 516;  //completion label
    private static final int SPR_PASS_SLASH   = 560;  //separator between pass count and total
    private static final int SPR_PERCENT      = 561;  //percent sign after the completion number
    private static final int SPR_DIAMOND_OPEN = 514;  //current page dot
    private static final int SPR_DIAMOND_CLOS = 513;  //other page dots

    /**
     * Only onTouchRelease starts a scroll state, and only updateScroll (or initDefault) puts it
     * back to idle.
     */
    private static final int STATE_IDLE   = 0;
    private static final int STATE_SCROLL_L = 1;
    private static final int STATE_SCROLL_R = 2;

    /**
     * Stages per world: it caps the cached pass count and is drawn after the slash. With three
     * medals per stage it also gives the 90 used as the completion denominator.
     */
    private static final int TOTAL_PASS_NEEDED = 30;
    /**
     * Width of one page in pixels. Page n rests at _scrollX = -n * 320, and initDefault lays the
     * slot buttons out the same distance apart.
     */
    private static final int WORLD_SCROLL_WIDTH = 320;

    public int     _selectedWorld;
    public boolean _mIsStop;      //when set, update() does nothing
    /**
     * Examples: releasing on world 2 gives 0x102, and the world tip timing out gives 0x100.
     */
    public int     mResult;       //selection result: 1 = back, 0x100 | world = world chosen
    /**
     * Pages rest at 0, -320, -640 and -960. A drag can push it past either end until the release
     * clamps the target page.
     */
    public float   _scrollX;      //current horizontal scroll offset (negative = scrolled left)
    /**
     * Signed pixels per second used by updateScroll. It grows by 50 per call in the scroll
     * direction up to 800 and is zeroed while idle.
     */
    public float   _scrollSpeed;
    /**
     * Seconds since the last touch down. These are the time stamps handed to touchManager, so the
     * fling speed comes out in pixels per second.
     */
    public float   _elapsedTime;
    public int     _currentPage;  //current active world index (0-3)
    public int     _scrollState;  //STATE_IDLE / STATE_SCROLL_L / STATE_SCROLL_R
    /**
     * While set, input is ignored and _worldTipTimer counts up. After 2 seconds the tip ends and
     * world 0 is chosen.
     */
    public boolean _isShowWorldTip;
    public float   _worldTipTimer;

    //world slot buttons + back button
    public final CCButton[]  _worldBtn = new CCButton[4];
    public final CCButton    _backBtn  = new CCButton();

    //cached data per world
    public final int[] _passCount   = new int[4]; //how many stages passed
    public final int[] _achieveRate = new int[4]; //achievement percentage

    /**
     * Holds the points of the current drag; update feeds it, and getFlingVelocity reads its last
     * three entries.
     */
    public final kTouchMoveManage touchManager = new kTouchMoveManage();


    /**
     * Only allocates the four slot buttons; their sprites, bounds and lock states come from
     * initDefault.
     */
    public CCMenuSelectWorld() {
        for ( int i = 0 ; i < 4 ; i++ ) {
            _worldBtn[i] = new CCButton();
            _passCount[i] = 0;
            _achieveRate[i] = 0;
        }
    }

    //Update the selection screen; a choice is stored in mResult and stops further updates
    public void update( float dt ) {
        if ( _mIsStop ) {
            return;
        }
        // Advanced before input is read, so each later move gets a larger stamp; a touch down
        // below resets it to 0.
        _elapsedTime += dt;

        int clickX;
        int clickY;
        int touchState; //0=down, 1=drag, 2=up

        if ( !_isShowWorldTip ) {
            CCMain.keyListener.poll();
            CCMain.touchHandler.flushFrame();

            // A touch down starts a new drag: the buffer is cleared, the start point is stamped at
            // time 0, and a 20 pixel threshold ignores jitter until the finger first moves that
            // far.
            if ( CCMain.touchHandler.getDownId( 0 ) != -1 ) {
                clickX     = CCMain.touchHandler.getDownX( 0 );
                clickY     = CCMain.touchHandler.getDownY( 0 );
                _elapsedTime = 0.0f;
                touchManager.reset();
                touchManager.addTouch( clickX, clickY, _elapsedTime );
                touchManager.setThreshold( 20 );
                touchState = 0;
            } else if ( CCMain.touchHandler.getMoveId( 0 ) != -1 ) {
                clickX     = CCMain.touchHandler.getMoveX( 0, 0 );
                clickY     = CCMain.touchHandler.getMoveY( 0, 0 );
                int moved = touchManager.addTouch( clickX, clickY, _elapsedTime );
                // After the first real move is recorded (two points), the threshold drops to 2 so
                // the rest of the drag is followed finely.
                if ( touchManager.getSize() == 2 ) {
                    touchManager.setThreshold( 2 );
                }
                // The drag moves the strip only while no snap runs. moved is the signed x change
                // since the last recorded point, or 0 when the move stayed under the threshold.
                if ( _scrollState == STATE_IDLE ) {
                    _scrollX += moved;
                }
                touchState = 1;
            } else {
                clickX     = -1;
                clickY     = -1;
                touchState = -1;
            }

            if ( CCMain.touchHandler.getUpId( 0 ) != -1 ) {
                clickX     = CCMain.touchHandler.getUpX( 0 );
                clickY     = CCMain.touchHandler.getUpY( 0 );
                // Runs before the slot tests below. If it starts a snap scroll, those tests see a
                // non-idle state, so a release that nudged the strip selects nothing.
                onTouchRelease( clickX, clickY );
                touchState = 2;
            }
        } else {
            clickX     = -1;
            clickY     = -1;
            touchState = -1;
        }

        int result = 0;
        if ( _isShowWorldTip ) {
            _worldTipTimer += dt;
            if ( _worldTipTimer < 0.0f ) {
                _worldTipTimer = 0.0f;
            }
            // The tip ends by choosing world 0; the check above only keeps the timer from going
            // below 0.
            if ( _worldTipTimer > 2.0f ) {
                _isShowWorldTip = false;
                result = 0x100;
            }
        }

        //world slot button interaction
        for ( int i = 0 ; i < 3 ; i++ ) {
            // Slots are hit-tested in strip coordinates by subtracting _scrollX from the screen x.
            // Example: on page 1 (_scrollX -320) a tap at x 200 tests x 520, and initDefault
            // placed slot 1 at x 496. Locked slots (state -1) and any running scroll block the
            // press.
            if ( _scrollState == STATE_IDLE && _worldBtn[i].state != -1 &&
                 _worldBtn[i].contains( clickX - (int)_scrollX, clickY, 0, 0 ) ) {
                switch ( touchState ) {
                    case 1:
                    case 0:
                        _worldBtn[i].pressState = 1;
                        break;
                    case 2:
                        _worldBtn[i].pressState = 0;
                        // The world index goes in the low bits of the result.
                        result = 0x100 | i; //world i selected
                        break;
                }
            } else if ( touchState != -1 || _scrollState != STATE_IDLE ) {
                _worldBtn[i].pressState = 0;
            }
        }

        //fourth slot opens the store page
        int showAddWorld = 0;
        // Slot 3 is never locked by initDefault. A release on it asks for the store page instead
        // of setting a result.
        if ( _scrollState == STATE_IDLE && _worldBtn[3].state != -1 &&
             _worldBtn[3].contains( clickX - (int)_scrollX, clickY, 0, 0 ) ) {
            switch ( touchState ) {
                case 1:
                case 0:
                    _worldBtn[3].pressState = 1;
                    break;
                case 2:
                    _worldBtn[3].pressState = 0;
                    showAddWorld = 1;
                    break;
            }
        } else if ( touchState != -1 || _scrollState != STATE_IDLE ) {
            _worldBtn[3].pressState = 0;
        }

        // Runs after the hit tests, so a scroll started by this frame's release already advances
        // this frame.
        updateScroll( dt );

        if ( !_isShowWorldTip ) {
            //back button fires once its click state reaches 2
            if ( _backBtn.handleTouch( touchState, clickX, clickY ) == 2 &&
                 _backBtn.touchState == 2 ) {
                _backBtn.touchState = 0;
                result = 1;
            }

            if ( CCMain.keyListener.hasKeyEvent() && CCMain.keyListener.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                result = 1;
            }
        }

        // Any result plays one sound and freezes the screen. It also cancels a store launch from
        // the same frame.
        if ( result != 0 ) {
            Gbd.audio.playSound( 0, 1 );
            _mIsStop = true;
            mResult = result;
            showAddWorld = 0;
        }

        // No result is set here, so after the intent is sent the screen keeps updating.
        if ( showAddWorld != 0 ) {
            //open the store page
            Activity app = (Activity)Gbd.app;
            Uri marketUri = Uri.parse( "market://details?id=com.game.SkaterBoy" );
            Intent intent = new Intent( Intent.ACTION_VIEW, marketUri );
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            try {
                app.startActivity( intent );
            } catch ( ActivityNotFoundException e ) {
                // No store app on the device: nothing opens and the frame goes on.
                e.printStackTrace();
            }
        }
    }

    //Accelerate the scroll towards the current page
    public void updateScroll( float dt ) {
        // Speed changes by 50 per call, not per second, so the acceleration depends on the frame
        // rate. Example: from rest at dt 1/30 the first frame moves about 1.7 px, and 800 px/s is
        // reached after 16 frames.
        float currentScrollX = _scrollX;
        float targetX = -_currentPage * WORLD_SCROLL_WIDTH;

        switch ( _scrollState ) {
            case STATE_IDLE:
                _scrollSpeed = 0;
                break;
            case STATE_SCROLL_L:
                //moving left (decreasing X)
                if ( _scrollSpeed > 0 ) _scrollSpeed = 0;
                // Any speed left over in the other direction was zeroed just above.
                _scrollSpeed -= 50;
                if ( _scrollSpeed < -800 ) _scrollSpeed = -800;
                currentScrollX += _scrollSpeed * dt;
                // Overshoot snaps to the target and returns to idle. Example: from -300 with
                // target -320 at speed -800 and dt 1/30, the step lands at -326.7 and is set to
                // -320.
                if ( currentScrollX <= targetX ) {
                    _scrollState = STATE_IDLE;
                    currentScrollX = targetX;
                }
                _scrollX = currentScrollX;
                break;
            case STATE_SCROLL_R:
                //moving right (increasing X)
                if ( _scrollSpeed < 0 ) _scrollSpeed = 0;
                _scrollSpeed += 50;
                if ( _scrollSpeed > 800 ) _scrollSpeed = 800;
                currentScrollX += _scrollSpeed * dt;
                // This is the same snap from the other side; the state goes idle only once the
                // exact page offset is set.
                if ( currentScrollX >= targetX ) {
                    _scrollState = STATE_IDLE;
                    currentScrollX = targetX;
                }
                _scrollX = currentScrollX;
                break;
        }
    }

    //Pick the page to snap to from the scroll position and fling speed, then start scrolling
    public void onTouchRelease( int clickX, int clickY ) {
        boolean roundedUp;
        // Example: _scrollX = -400 gives pagePos 1.25, so page 1 with roundedUp false. _scrollX =
        // -500 gives 1.5625, which rounds up to page 2 with roundedUp true.
        float scrolled = -_scrollX;
        float pagePos = scrolled / WORLD_SCROLL_WIDTH;
        if ( pagePos - (int)pagePos > 0.5f ) {
            pagePos += 1.0f;
            roundedUp = true;
        } else {
            roundedUp = false;
        }
        float page = (int)pagePos;
        // During a running snap the released position is ignored, and the page already being
        // scrolled to becomes the base.
        if ( _scrollState != STATE_IDLE ) {
            page = _currentPage;
        }
        // A positive velocity means the finger moved right, toward lower pages and a larger
        // _scrollX.
        float xVel = getFlingVelocity();
        if ( xVel > 0 ) {
            switch ( _scrollState ) {
                case STATE_IDLE:
                    // When idle, a fling picks the neighbour in its direction. Example: _scrollX
                    // -500 rounds up to page 2, and a rightward fling drops it back to page 1.
                    if ( roundedUp ) page -= 1;
                    break;
                case STATE_SCROLL_R:
                    // A fling in the direction of the running scroll goes one page further and
                    // keeps at least the current speed.
                    page -= 1;
                    if ( xVel < _scrollSpeed ) xVel = _scrollSpeed;
                    break;
                default:
                    // A fling against the running scroll keeps its target and speed.
                    xVel = _scrollSpeed;
                    break;
            }
        } else if ( xVel < 0 ) {
            switch ( _scrollState ) {
                case STATE_IDLE:
                    // Mirror case: _scrollX -400 gives page 1 without rounding up, and a leftward
                    // fling moves on to page 2.
                    if ( !roundedUp ) page += 1;
                    break;
                case STATE_SCROLL_L:
                    page += 1;
                    if ( xVel > _scrollSpeed ) xVel = _scrollSpeed;
                    break;
                default:
                    xVel = _scrollSpeed;
                    break;
            }
        } else {
            // With no fling (fewer than three points, or a speed that truncates to 0), the current
            // speed is kept.
            xVel = _scrollSpeed;
        }
        // The page is clamped to 0-3. A strip dragged right of page 0 (scrolled below 0) also
        // targets page 0, and each clamp replaces xVel with -100 or 100.
        if ( !( page < 0 ) && !( scrolled < 0 ) ) {
            if ( page >= 4 ) {
                xVel = 100;
                page = 3;
            }
        } else {
            xVel = -100;
            page = 0;
        }
        _currentPage = (int)page;
        float targetX = -page * WORLD_SCROLL_WIDTH;
        // The direction comes from which side of the current position the target lies. The start
        // speed keeps the fling only if it points that way, else it is 0. If the strip already
        // sits on the target, nothing changes and the state stays idle.
        if ( targetX < _scrollX ) {
            _scrollSpeed = xVel > 0 ? 0 : xVel;
            _scrollState = STATE_SCROLL_L;
        } else if ( targetX > _scrollX ) {
            _scrollSpeed = xVel < 0 ? 0 : xVel;
            _scrollState = STATE_SCROLL_R;
        }
    }

    //Horizontal speed over the last 3 recorded touch points
    public int getFlingVelocity() {
        // The loop overwrites the middle pair's value, so xVel ends as the speed from the oldest
        // to the newest of the last three points.
        if ( touchManager.getSize() < 3 ) {
            return 0;
        }
        kTouchManageCell first = null;
        float xVel = 0;
        for ( int j = 0 ; j < 3 ; j++ ) {
            kTouchManageCell point = touchManager.getCell( touchManager.getSize() - 3 + j );
            if ( j == 0 ) {
                first = point;
            } else {
                xVel = ( point.x - first.x ) / ( point.time - first.time );
            }
        }
        // Example: x moving from 100 to 160 over 0.1 s gives 600 px/s, which is returned as 528
        // after the 0.88 damping and truncation.
        return (int)( xVel * 0.88f );
    }

    //Initialize all world buttons, scroll state and cached world data
    public void initDefault() {
        _isShowWorldTip = false;
        _worldTipTimer = 0;

        CCStageInf.updatePassNum();

        mResult = 0;
        // The screen is left stopped, so update stays inert until the owner clears _mIsStop.
        _mIsStop = true;
        _elapsedTime = 0;

        _selectedWorld = -1;

        _currentPage = 0;
        _scrollX = 0;
        _scrollState = STATE_IDLE;

        // Slots sit 320 apart from x 176 (176, 496, 816, 1136), so each slot appears at the same
        // screen place when its page is current.
        int x = 176;
        for ( int i = 0 ; i < 4 ; i++ ) {
            _worldBtn[i].setSprites( worldIconSprites[i], SPR_NONE_BTN, SPR_NONE_BTN, 0 );
            _worldBtn[i].setBounds( (int)_scrollX + x, 55, 172, 164, 0, 0 );
            x += WORLD_SCROLL_WIDTH;
            //worlds without progress are locked, except the fourth slot
            if ( CCStageInf.worldUnlock[i] <= 0 && i != 3 ) {
                // A negative unlock value is written back as 0 in the shared stage data before the
                // slot is locked with state -1.
                CCStageInf.worldUnlock[i] = 0;
                _worldBtn[i].state = -1;
            }
        }
        // Slot 3 is made pressable whatever the unlock data says.
        _worldBtn[3].state = 0;

        _backBtn.setSprites( SPR_BTN_IDLE, SPR_BTN_PRESS, SPR_BTN_DISABLE, 0 );
        _backBtn.setBounds( 420, 280, 120, 64, 0, 0 );

        for ( int i = 0 ; i < 4 ; i++ ) {
            if ( i < 3 ) {
                // Pass counts are clamped to 0-30 for display.
                _passCount[i] = CCStageInf.worldPassCount[i];
                if ( _passCount[i] < 0 ) _passCount[i] = 0;
                if ( _passCount[i] > TOTAL_PASS_NEEDED ) _passCount[i] = TOTAL_PASS_NEEDED;
                //count achievements over the world's 30 stages
                int perfectCount = 0;
                // Stages are numbered 30 per world, so world i reads the stage flags i*30 to
                // i*30+29.
                int stageStart = i * 30;
                for ( int s = 0 ; s < 30 ; s++ ) {
                    if ( CCStageInf.stageGold[stageStart + s] ) perfectCount++;
                    if ( CCStageInf.stageBronze[stageStart + s] ) perfectCount++;
                    if ( CCStageInf.stageSilver[stageStart + s] ) perfectCount++;
                }
                // Integer division by 90. Example: 45 medals give 4500 / 90 = 50, and 89 medals
                // give 98.
                _achieveRate[i] = perfectCount * 100 / ( TOTAL_PASS_NEEDED * 3 );
                if ( _achieveRate[i] > 100 ) _achieveRate[i] = 100;
                if ( _achieveRate[i] < 0 ) _achieveRate[i] = 0;
            } else {
                // Slot 3 has no stage data, and show draws no figures for it.
                _passCount[i] = 0;
                _achieveRate[i] = 0;
            }
        }
    }

    //Navigate directly to the page containing the given stage
    public void goToPage( int stageIndex ) {
        // Stages map to worlds by 30s, so stage 47 is world 1. initDefault runs first because it
        // zeroes the scroll and page; both are then set directly, so no scroll animation plays.
        int worldSlot = stageIndex / 30;
        initDefault();
        _scrollX = -(worldSlot * WORLD_SCROLL_WIDTH);
        _currentPage = worldSlot;
        FyAdControler.hiddenBanner();
    }

    // Draw

    //Draw world buttons, labels, pass count, completion percentage and page dots
    public void show() {
        // Every slot is drawn at its strip x plus _scrollX, so it slides with the drag and the
        // snap.
        for ( int i = 0 ; i < 4 ; i++ ) {
            if ( _worldBtn[i].state == -1 ) {
                // Both branches draw the same icon; only locked slots 0-2 add the coming-soon
                // overlay 54 and 40 pixels into it.
                Gbd.canvas.writeSprite( _worldBtn[i].sprites[0], (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX),
                        _worldBtn[i].y + _worldBtn[i].offsetY, 0 );
                if ( i != 3 ) {
                Gbd.canvas.writeSprite( SPR_COMING_SOON, (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX) + 54,
                        _worldBtn[i].y + _worldBtn[i].offsetY + 40, 0 );
                }
            } else {
                Gbd.canvas.writeSprite( _worldBtn[i].sprites[0], (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX),
                        _worldBtn[i].y + _worldBtn[i].offsetY, 0 );
            }
            //label on top of the slot
            Gbd.canvas.writeSprite( worldLabelSprites[i], (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + spriteOffsetX[i]),
                    _worldBtn[i].y + _worldBtn[i].offsetY + spriteOffsetY[i], 0 );

            // Pass and completion figures are drawn only for slots 0-2.
            if ( i != 3 ) {

            //draw pass count
            int baseY = 175;
            float passIconOff = 0.0f;
            Gbd.canvas.writeSprite( SPR_NUM, (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + passIconOff),
                    _worldBtn[i].y + _worldBtn[i].offsetY + baseY, 0 );
            // The pass count, slash and total 30 are drawn at x offsets 132, 145 and 166 from the
            // slot, on one row 11 pixels below the label.
            CCToolKit.showNum( digitSprites, _passCount[i],
                    (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + passIconOff) + 132, _worldBtn[i].y + _worldBtn[i].offsetY + baseY + 11, 12,
                    2, 0, 1 );
            Gbd.canvas.writeSprite( SPR_PASS_SLASH, (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + passIconOff) + 145,
                    _worldBtn[i].y + _worldBtn[i].offsetY + baseY + 11, 0 );
            CCToolKit.showNum( digitSprites, TOTAL_PASS_NEEDED,
                    (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + passIconOff) + 130 + 36, _worldBtn[i].y + _worldBtn[i].offsetY + baseY + 11, 12,
                    2, 0, 1 );

            //draw completion percentage
            float rateIconOff = -2.0f;
            int rateY = 205;
            Gbd.canvas.writeSprite( SPR_PERFECT, (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + rateIconOff),
                    _worldBtn[i].y + _worldBtn[i].offsetY + rateY, 0 );
            // The completion row sits 30 pixels lower and is shifted 2 pixels left of the pass
            // row's base x.
            CCToolKit.showNum( digitSprites, _achieveRate[i],
                    (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + rateIconOff) + 158, _worldBtn[i].y + _worldBtn[i].offsetY + rateY + 11, 12, 3, 0, 1 );
            Gbd.canvas.writeSprite( SPR_PERCENT, (int)(_scrollX + _worldBtn[i].x + _worldBtn[i].offsetX + rateIconOff) + 173,
                    _worldBtn[i].y + _worldBtn[i].offsetY + rateY + 11, 0 );

            } // endif (i != 3)
        }

        //draw back button
        _backBtn.show();

        //draw page indicator dots
        int dotX = 222;
        int dotY = 293;
        int sprIdx;
        // Four dots 30 pixels apart from x 222. _currentPage changes on release, not during the
        // drag, so the open dot moves when a snap starts.
        for ( int i = 0 ; i < 4 ; i++ ) {
            sprIdx = ( i == _currentPage ) ? SPR_DIAMOND_OPEN : SPR_DIAMOND_CLOS;
            Gbd.canvas.writeSprite( sprIdx, dotX, dotY, 0 );
            dotX += 30;
        }
    }
}
