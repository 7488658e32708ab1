package com.nearme.game.sdk.common.model.biz;

import java.io.Serializable;

/**
 * Client settings, sent to the service with the init request.
 */
public class GameCenterSettings implements Serializable {

    /**
     * No serialVersionUID is declared, so adding or renaming a field changes the default id that
     * the receiver must match.
     */
    public boolean isDebugModel;

    public boolean isSingleGame;
}
