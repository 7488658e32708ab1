/*
 * Requests native ads from GDT's NativeUnifiedAD and hands them to BaseNativeAd wrapped as
 * GdtNativeAdData. The constructor configures the SDK object once: max video duration, play policy
 * chosen by Wi-Fi state, container rendering and a default icon. load records the request id and
 * asks for AD_COUNT ads. The SDK answers through onADLoaded or onNoAD on this object, which report
 * under that id and notify the base class.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.syssvc.net.NetworkUtils;
import com.ixtavio.mobad.ad.nativead.AdMaterial;
import com.ixtavio.mobad.ad.nativead.BaseNativeAd;
import com.ixtavio.mobad.ad.nativead.ImageMaterial;
import com.ixtavio.mobad.ad.nativead.NativeAdApi;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdListener;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 联盟广点通原生广告
 */
public final class GdtNativeAdLoader extends BaseNativeAd implements NativeAdApi, NativeADUnifiedListener {
    private NativeUnifiedAD nativeAd;
    private String adId;
    private String slotId;
    private String requestId;
    private Context context;
    private AdMaterial defaultIcon;
    
    private final int MAX_VIDEO_DURATION=60;
    private final int VIDEO_PLAY_POLICY_DEFAULT=2;
    private final int VIDEO_CONTAINER_RENDER =1;
    private final int AD_COUNT=1;
    /**
     * 
     * 
     * @param context Context
     * @param appId
     * @param adId 广告id
     * @param slotId 广点通广告位id
     * @param iconUrl
     * @param listener
     */
    public GdtNativeAdLoader(Context context, String appId, String adId, String slotId, String iconUrl, NativeAdListener listener) {
        super(listener);
        this.context = context;
        this.adId = adId;
        this.slotId= slotId;
        nativeAd = new NativeUnifiedAD(context, appId, slotId, this);
        nativeAd.setMaxVideoDuration(MAX_VIDEO_DURATION);
        boolean isWifiConnected = NetworkUtils.isWifiConnected(context);
        // Wi-Fi state is sampled only here. Example: on Wi-Fi the policy is 1; otherwise it is
        // VIDEO_PLAY_POLICY_DEFAULT, 2; later network changes don't alter it.
        nativeAd.setVideoPlayPolicy(isWifiConnected ? 1 : VIDEO_PLAY_POLICY_DEFAULT);
        nativeAd.setVideoADContainerRender(VIDEO_CONTAINER_RENDER);
        // A null or empty iconUrl becomes "", so the default icon is never null; every
        // GdtNativeAdData from this loader shares it.
        defaultIcon = new ImageMaterial(TextUtils.isEmpty(iconUrl)? "" : iconUrl, "");
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        super.destroy();
        // load must not follow destroy, since it would call loadData on a null nativeAd.
        nativeAd = null;
    }

    /**
     * 加载广告
     * 
     * @return true
     */
    @Override
    public boolean load(String reportId) {
        // Overwritten on each load; the callbacks read whatever id is current when they arrive.
        this.requestId = reportId;
        nativeAd.loadData(AD_COUNT);
        return true;
    }

    /**
     * 广告类型
     */
    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * 广点通广告加载成功回调
     * 
     * @param ads {@link NativeUnifiedADData}
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> ads) {
        ReportService.getInstance().reportLoadSuccess(adId, "gdt", requestId);

        // A null SDK list is passed on as null, while an empty one yields an empty list.
        List<NativeAdData> array = null;
        if (ads != null) {
            array = new ArrayList<NativeAdData>();
            for (NativeUnifiedADData ad : ads) {
                array.add(new GdtNativeAdData(context, ad, adId,defaultIcon));
            }
        }
        // The callable only returns true and has no side effects.
        notifyLoaded(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
            
        }, array);
    }

    @Override
    public void onNoAD(AdError error) {
        ReportService.getInstance().reportLoadFail(adId, "gdt", requestId, error.getErrorCode());
        // The report gets the raw SDK code, and the base class gets the mapped one.
        notifyError(ErrorCodeMapper.map(error.getErrorCode()), "gdt error msg:" + error.getErrorMsg());
    }

}
