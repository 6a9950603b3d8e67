// Stand-in for the OPPO game center SDK (com.nearme.game.sdk): not the real SDK.
package com.nearme.game.sdk.callback;

/**
 * Called when the player confirms leaving the game in the exit dialog.
 */
public interface GameExitCallback {
    void exitGame();
}
