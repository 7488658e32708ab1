package com.ixtavio.cmn.func.download;

import com.ixtavio.cmn.an.net.NetRequest;

/**
 * One file to download: where it is saved, whether a mobile network may be used, the request
 * that fetches it, and what is cached for it until the connection is made.
 */
public class DownloadTask {
    public String savePath;
    public boolean allowMobileNetwork;
    public NetRequest request;
    public Object cache;
}
