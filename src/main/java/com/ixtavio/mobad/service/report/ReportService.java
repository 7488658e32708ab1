/*
 * Gives the app one shared reporter, made when the class loads, whose methods each write a single
 * debug line of key=value pairs under the tag ReportService. The class itself keeps no record
 * between calls, so reports may come in any order, and a null argument shows up in the line as the
 * text null.
 */
package com.ixtavio.mobad.service.report;

import com.ixtavio.cmn.an.log.LogUtil;

/**
 * Records each ad event report (load, show, click, close, skip) through LogUtil.
 */
public class ReportService {
    private static final String TAG = "ReportService";
    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    private static final ReportService INSTANCE = new ReportService();

    public static ReportService getInstance() {
        return INSTANCE;
    }

    public void reportLoadSuccess(String adId, String channel, String requestId) {
        LogUtil.debug(TAG, "load success adId=" + adId + ",channel=" + channel + ",requestId=" + requestId);
    }

    public void reportLoadFail(String adId, String channel, String requestId, int code) {
        LogUtil.debug(TAG, "load fail adId=" + adId + ",channel=" + channel + ",requestId=" + requestId + ",code=" + code);
    }

    public void reportShow(String adId, String channel, boolean first) {
        LogUtil.debug(TAG, "show adId=" + adId + ",channel=" + channel + ",first=" + first);
    }

    public void reportClick(String adId, String channel, String clickType, String clickAction, boolean first) {
        LogUtil.debug(TAG, "click adId=" + adId + ",channel=" + channel + ",type=" + clickType + ",action=" + clickAction + ",first=" + first);
    }

    public void reportClose(String adId, String channel) {
        LogUtil.debug(TAG, "close adId=" + adId + ",channel=" + channel);
    }

    public void reportSkip(String adId, String channel) {
        LogUtil.debug(TAG, "skip adId=" + adId + ",channel=" + channel);
    }
}
