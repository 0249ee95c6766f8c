package com.game.BMX_Boy.script;

/**
 * Plain mutable result holder; pathSteps stays null until something assigns it.
 */
public class CCReadPath_Result {
    public int stepCount;
    public int[] pathSteps;
    public boolean reachable;
    public int endIndex;
}
