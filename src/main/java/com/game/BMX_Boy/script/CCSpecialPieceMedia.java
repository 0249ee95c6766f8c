package com.game.BMX_Boy.script;

import com.rabbit.gbd.Gbd;

/**
 * Sounds of the stage pieces. Pickups and checkpoints play on channel 2; moving pieces name their
 * own channel, 2 to 7.
 */
public class CCSpecialPieceMedia {
    public static final int CHANNEL = 2;
    public static final int SOUND_MEMORY = 5;
    public static final int SOUND_CUP = 7;
    public static final int SOUND_STAR = 8;
    public static final int SOUND_EAT_CONTINUE = 9;

    /** Stops the piece channels when a stage is loaded or reset. */
    public static void initDefault() {
        for (int channel = CHANNEL; channel < 8; channel++) {
            Gbd.audio.stopSound(channel);
        }
    }

    public static void playMovePiece(int channel, int sound) {
        Gbd.audio.playSound(channel, sound);
    }

    public static void playMemory() {
        Gbd.audio.playSound(CHANNEL, SOUND_MEMORY);
    }

    public static void playCup() {
        Gbd.audio.playSound(CHANNEL, SOUND_CUP);
    }

    public static void playStar() {
        Gbd.audio.playSound(CHANNEL, SOUND_STAR);
    }

    public static void playEatContinue() {
        Gbd.audio.playSound(CHANNEL, SOUND_EAT_CONTINUE);
    }
}
