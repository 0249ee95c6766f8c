package com.game.BMX_Boy.Menu;

//One recorded touch point of kTouchMoveManage
public class kTouchManageCell {
    public int x;
    public int y;
    public float time;
}
