/*
 * Wraps a TTAdNative feed request as a native ad. load builds an AdSlot from the stored code id
 * and image size and asks the SDK for up to three feed ads. A failure is reported, mapped to an
 * internal error code and passed to notifyError. A success is reported, and each non-null TTFeedAd
 * is wrapped in a PangolinNativeAdData that shares the position id and the logo material built at
 * construction. destroy clears the TTAdNative reference, so load relies on being called before
 * destroy.
 */
package com.ixtavio.mobad.tt;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.nativead.BaseNativeAd;
import com.ixtavio.mobad.ad.nativead.AdMaterial;
import com.ixtavio.mobad.ad.nativead.ImageMaterial;
import com.ixtavio.mobad.ad.nativead.NativeAdApi;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdListener;
import com.ixtavio.mobad.service.report.ReportService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PangolinFeedAd extends BaseNativeAd implements NativeAdApi {
    private TTAdNative adNative;
    private Context context;
    private AdMaterial logoMaterial;
    private int imageHeight;
    private int imageWidth;
    private String posId;
    private String codeId;

    public PangolinFeedAd(Context context, String posId, String codeId, TTAdNative adNative,
                          int height, int width, String logoUrl, NativeAdListener listener) {
        super(listener);
        this.context = context;
        this.posId = posId;
        this.codeId = codeId;
        this.adNative = adNative;
        this.imageHeight = height;
        this.imageWidth = width;
        // The logo falls back to a fixed image address when logoUrl is null or empty. Every ad
        // data produced by this loader shares this one material instance.
        this.logoMaterial = new ImageMaterial(
                TextUtils.isEmpty(logoUrl) ? "https://cdn.example/union/adlogo/tt.png" : logoUrl, "");

    }

    @Override
    public boolean load(final String reqId) {
        // Returns true as soon as the request is issued. The outcome arrives later through onError
        // or onFeedAdLoad, so true only means the request was started, not that any ad exists.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdCount(3);

        AdSlot adSlot = builder.build();
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int ret, String msg) {
                LogUtil.debug("", "tt, onError ret=" + ret + ",msg=" + msg);
                // The raw SDK code goes to the report unchanged, while notifyError gets the code
                // as translated by ErrorCodeMapper.
                ReportService.getInstance().reportLoadFail(posId, "pangolin", reqId, ret);
                PangolinFeedAd.this.notifyError(ErrorCodeMapper.toErrorCode(ret), msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Success is reported before the list is checked, so it is logged even when the
                // list turns out to be null or empty.
                ReportService.getInstance().reportLoadSuccess(posId, "pangolin", reqId);
                // adDatas stays null when the SDK hands back a null list, so notifyLoaded then
                // receives null rather than an empty list. Null entries inside a list are skipped
                // one by one.
                List<NativeAdData> adDatas = null;

                if (list != null) {
                    adDatas = new ArrayList<>();
                    for (TTFeedAd ttFeedAd : list) {
                        if (ttFeedAd != null) {
                            adDatas.add(new PangolinNativeAdData(ttFeedAd, posId, logoMaterial));
                        }
                    }
                }
                // The Callable does nothing but return true; it is passed because notifyLoaded
                // takes it alongside the data.
                PangolinFeedAd.this.notifyLoaded(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return true;
                    }
                }, adDatas);
            }

        });
        return true;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public void destroy() {
        super.destroy();
        adNative = null;
    }

}
