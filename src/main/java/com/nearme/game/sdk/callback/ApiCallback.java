package com.nearme.game.sdk.callback;

/**
 * Result of one request to the game-centre service: 1001 is success, any other code a failure.
 */
public interface ApiCallback {

    /**
     * This is called for result code 1001; onFailure gets every other code.
     */
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
