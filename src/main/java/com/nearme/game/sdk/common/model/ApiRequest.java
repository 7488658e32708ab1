package com.nearme.game.sdk.common.model;

import java.io.Serializable;

/**
 * One request to the game-centre service. seq is set only when a callback waits for the result.
 */
public class ApiRequest implements Serializable {

    /**
     * No serialVersionUID is declared, so changing these fields changes the default id that both
     * sides of the serialization must share.
     */
    public int requestCode;

    public byte[] params;

    /**
     * This stays 0 when no callback waits for the result.
     */
    public long seq;
}
