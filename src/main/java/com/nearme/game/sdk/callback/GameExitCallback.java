package com.nearme.game.sdk.callback;

/**
 * Called when the game centre has confirmed that the game exits.
 */
public interface GameExitCallback {

    /**
     * This is called only after the game centre confirms the exit.
     */
    void exitGame();
}
