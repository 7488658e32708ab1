package com.nearme.game.sdk.common.model;

import java.io.Serializable;

/**
 * The service's answer to one request, carrying the request's seq and code.
 */
public class ApiResult implements Serializable {

    /**
     * 1001 means success, as ApiCallback defines it.
     */
    public int resultCode;

    public String resultMsg;

    public long seq;

    public int requestCode;
}
