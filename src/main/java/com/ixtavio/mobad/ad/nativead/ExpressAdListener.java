package com.ixtavio.mobad.ad.nativead;

import java.util.List;

/**
 * Events of a template ad and of its items.
 */
public interface ExpressAdListener {
    void onAdLoaded(List<ExpressAdItem> items);

    void onAdFailed(AdErrorInfo error);

    void onAdShow(ExpressAdItem item);

    void onAdClick(ExpressAdItem item);

    void onAdClose(ExpressAdItem item);

    void onRenderSuccess(ExpressAdItem item);

    void onRenderFail(AdErrorInfo error, ExpressAdItem item);
}
