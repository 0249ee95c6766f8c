package com.game.BMX_Boy.script;

/**
 * The path found under the rider: its piece's attributes, its y and the rider's distance to it, both
 * 16.16, and whether one was found. attrs stays null until something assigns it.
 */
public class CCReadPath_Result {
    public int offsetY;
    public int[] attrs;
    public boolean reachable;
    public int pathY;
}
