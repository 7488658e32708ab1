/*
 * Adapts the com.qq.e native express ad SDK to the BaseExpressAd contract. loadAd builds one
 * NativeExpressAD with an anonymous listener on its first call, reuses it on later calls, and asks
 * it for one ad each time. Each loaded SDK view is wrapped in an ExpressAdWrapper and stored in
 * viewAdMap, keyed by that view. This lets later exposure, click, close and render callbacks hand
 * the listener the same item it got on load. The callbacks report to ReportService and return
 * early when getState() is 5, and release empties the map and drops the SDK object so the next
 * loadAd builds a new one.
 */
package com.ixtavio.mobad.gdt;

import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.log.LogUtil;
import com.ixtavio.mobad.ad.nativead.AdErrorInfo;
import com.ixtavio.mobad.ad.nativead.AdLoadRequest;
import com.ixtavio.mobad.ad.nativead.AdSizeConfig;
import com.ixtavio.mobad.ad.nativead.BaseExpressAd;
import com.ixtavio.mobad.ad.nativead.ExpressAdItem;
import com.ixtavio.mobad.ad.nativead.ExpressAdListener;
import com.ixtavio.mobad.service.report.ReportService;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class GdtNativeTempletAd extends BaseExpressAd
{
    private Context context;
    private ADSize adSize;
    private ExpressAdListener listener;
    private String reportId;
    private String posId;
    private String appId;
    /**
     * The request id of the latest load; the reused SDK listener reports under it.
     */
    private String requestId;
    private final int templateType = 1;
    private NativeExpressAD expressAd;
    /**
     * First-click flag for reportClick. The Callable passed to notifyLoadSuccess clears it, so the
     * first click after each successful load is flagged as first.
     */
    private volatile boolean clicked = false;
    /**
     * First-exposure flag for reportShow. Nothing here sets it back to false, so only the first
     * exposure in this object's life is flagged as first.
     */
    private volatile boolean exposed = false;
    /**
     * Maps each SDK view to its wrapper. Entries are added on load, removed on close and all
     * cleared by release.
     */
    private Map<NativeExpressADView, ExpressAdItem> viewAdMap = new HashMap();

    /**
     * The ADSize is fixed here for the object's life, because the SDK ad is built from it only
     * once. For example, width 0 and height 250 give ADSize(-1, 250).
     */
    public GdtNativeTempletAd(Context context, AdSizeConfig adSizeConfig, String appId, String reportId, String posId, ExpressAdListener expressAdListener) {
        super(expressAdListener);
        int height = 0;
        int width;
        this.context = context;
        this.reportId = reportId;
        this.posId = posId;
        this.appId = appId;
        this.listener = expressAdListener;
        // A zero size asks for full width (-1) and auto height (-2)
        if (adSizeConfig != null) {
            // A nonzero width or height is asked for as given. A null config leaves both at 0.
            width = adSizeConfig.width == 0 ? -1 : adSizeConfig.width;
            height = adSizeConfig.height == 0 ? -2 : adSizeConfig.height;
        } else {
            width = 0;
        }
        this.adSize = new ADSize(width, height);
    }

    @Override
    public void release() {
        // Clearing the map drops wrappers for old views, and nulling expressAd makes the next
        // loadAd build a new SDK object with a new listener.
        super.release();
        if (this.viewAdMap != null) {
            this.viewAdMap.clear();
        }
        this.expressAd = null;
    }

    @Override
    public boolean loadAd(AdLoadRequest adLoadRequest, final String requestId) {
        this.requestId = requestId;
        // The SDK object is built only on the first load or after release. Later loads reuse it,
        // so its listener must read requestId from the field, not from the parameter.
        if (this.expressAd == null) {
            this.expressAd = new NativeExpressAD(this.context, this.adSize, this.appId, this.posId, new NativeExpressAD.NativeExpressADListener() {
                public void onADLoaded(List<NativeExpressADView> list) {
                    LogUtil.debug("GDTNativeTempletAd", "gdt onADLoaded ");
                    // Load success is reported before the list is checked. A null or empty result
                    // is therefore still reported as a success, and then notified as a failure
                    // below.
                    ReportService.getInstance().reportLoadSuccess(GdtNativeTempletAd.this.reportId, "gdt", GdtNativeTempletAd.this.requestId);
                    if (list != null) {
                        if (list.size() > 0) {
                            List<ExpressAdItem> items = new ArrayList<>();
                            for (NativeExpressADView nativeExpressADView : list) {
                                // Null views are skipped. If every view is null, items is empty,
                                // but notifyLoadSuccess is still called with it.
                                if (nativeExpressADView != null) {
                                    ExpressAdItem expressAdWrapper = new ExpressAdWrapper(nativeExpressADView);
                                    GdtNativeTempletAd.this.viewAdMap.put(nativeExpressADView, expressAdWrapper);
                                    items.add(expressAdWrapper);
                                }
                            }
                            GdtNativeTempletAd.this.notifyLoadSuccess(new Callable<Object>() {
                                public Object call() throws Exception {
                                    GdtNativeTempletAd.this.clicked = false;
                                    return true;
                                }
                            }, items);
                            return;
                        }
                    }
                    // A null or empty list becomes a failure with code -1, but only when a
                    // listener is set. Otherwise no load result is notified at all.
                    if (GdtNativeTempletAd.this.listener != null) {
                        GdtNativeTempletAd.this.notifyLoadFailed(new AdErrorInfo(-1, "-1,gdt interaction load empty"));
                    }
                }

                public void onNoAD(AdError adError) {
                    LogUtil.debug("GDTNativeTempletAd", "gdt onADClosed");
                    // The raw SDK error code goes both to the report and into AdErrorInfo, with no
                    // ErrorCodeMapper step.
                    ReportService.getInstance().reportLoadFail(GdtNativeTempletAd.this.reportId, "gdt", GdtNativeTempletAd.this.requestId, adError.getErrorCode());
                    GdtNativeTempletAd.this.notifyLoadFailed(new AdErrorInfo(adError.getErrorCode(), "gdt,code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg()));
                }

                public void onADExposure(NativeExpressADView nativeExpressADView) {
                    LogUtil.debug("GDTNativeTempletAd", "gdt onADExposure");
                    // In state 5 the callback returns before reporting anything.
                    if (GdtNativeTempletAd.this.getState() == 5) {
                        return;
                    }
                    // The report is sent before the listener check, so exposures are reported even
                    // with no listener.
                    ReportService.getInstance().reportShow(GdtNativeTempletAd.this.reportId, "gdt", !GdtNativeTempletAd.this.exposed);
                    GdtNativeTempletAd.this.exposed = true;
                    if (GdtNativeTempletAd.this.listener == null) {
                        return;
                    }
                    ExpressAdItem expressAdItem = null;
                    if (nativeExpressADView != null) {
                        // A null view, or one not in the map, gives the listener a null item.
                        expressAdItem = GdtNativeTempletAd.this.viewAdMap.get(nativeExpressADView);
                    }
                    GdtNativeTempletAd.this.listener.onAdShow(expressAdItem);
                }

                public void onADClicked(NativeExpressADView nativeExpressADView) {
                    LogUtil.debug("GDTNativeTempletAd", "gdt onADClicked");
                    if (GdtNativeTempletAd.this.getState() == 5) {
                        return;
                    }
                    // Passes true as the last argument only for the first click since the last
                    // successful load.
                    ReportService.getInstance().reportClick(GdtNativeTempletAd.this.reportId, "gdt", "1", "", !GdtNativeTempletAd.this.clicked);
                    GdtNativeTempletAd.this.clicked = true;
                    if (GdtNativeTempletAd.this.listener == null) {
                        return;
                    }
                    ExpressAdItem expressAdItem = null;
                    if (nativeExpressADView != null) {
                        expressAdItem = GdtNativeTempletAd.this.viewAdMap.get(nativeExpressADView);
                    }
                    GdtNativeTempletAd.this.listener.onAdClick(expressAdItem);
                }

                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                }

                public void onADClosed(NativeExpressADView nativeExpressADView) {
                    LogUtil.debug("GDTNativeTempletAd", "gdt onADClosed");
                    if (GdtNativeTempletAd.this.getState() == 5) {
                        return;
                    }
                    ReportService.getInstance().reportClose(GdtNativeTempletAd.this.reportId, "gdt");
                    if (GdtNativeTempletAd.this.listener == null) {
                        return;
                    }
                    ExpressAdItem expressAdItem = null;
                    if (nativeExpressADView != null) {
                        expressAdItem = GdtNativeTempletAd.this.viewAdMap.get(nativeExpressADView);
                        // The closed view leaves the map. Any later callback for it finds no entry
                        // and passes a null item.
                        GdtNativeTempletAd.this.viewAdMap.remove(nativeExpressADView);
                    }
                    GdtNativeTempletAd.this.listener.onAdClose(expressAdItem);
                }

                public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                }

                public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                }

                // Render failures are not reported to ReportService. The listener gets a fixed
                // error code of 5 along with the item, which may be null.
                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                    LogUtil.debug("GDTNativeTempletAd", "gdt onRenderFail");
                    if (GdtNativeTempletAd.this.getState() == 5) {
                        return;
                    }
                    if (GdtNativeTempletAd.this.listener == null) {
                        return;
                    }
                    ExpressAdItem expressAdItem = null;
                    if (nativeExpressADView != null) {
                        expressAdItem = GdtNativeTempletAd.this.viewAdMap.get(nativeExpressADView);
                    }
                    GdtNativeTempletAd.this.listener.onRenderFail(new AdErrorInfo(5, "gdt,On Render Fail"), expressAdItem);
                }

                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                    LogUtil.debug("GDTNativeTempletAd", "gdt onRenderSuccess");
                    if (GdtNativeTempletAd.this.getState() == 5) {
                        return;
                    }
                    if (GdtNativeTempletAd.this.listener == null) {
                        return;
                    }
                    ExpressAdItem expressAdItem = null;
                    if (nativeExpressADView != null) {
                        expressAdItem = GdtNativeTempletAd.this.viewAdMap.get(nativeExpressADView);
                    }
                    GdtNativeTempletAd.this.listener.onRenderSuccess(expressAdItem);
                }
            });
            // Browser type and download confirm policy are set once, when the SDK object is
            // created.
            this.expressAd.setBrowserType(BrowserType.Inner);
            this.expressAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        }
        // Asks for one ad. The result arrives through the listener, not through the return value.
        this.expressAd.loadAD(1);
        // Returns true on every call. Success or failure is only known from the callbacks.
        return true;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    /**
     * Wraps one SDK view, which loadAd never passes as null. render and destroy forward to that
     * view, the tag is kept here, and setExtra ignores its value.
     */
    private static final class ExpressAdWrapper implements ExpressAdItem
    {
        private Object tag;
        private NativeExpressADView adView;

        public ExpressAdWrapper(NativeExpressADView adView) {
            this.adView = adView;
        }

        @Override
        public View getView() {
            NativeExpressADView view = this.adView;
            if (view != null) {
                return view;
            }
            return null;
        }

        @Override
        public void setTag(Object tag) {
            this.tag = tag;
        }

        @Override
        public void setExtra(String value) {
        }

        @Override
        public void render() {
            NativeExpressADView view = this.adView;
            if (view != null) {
                view.render();
            }
        }

        @Override
        public void destroy() {
            NativeExpressADView view = this.adView;
            if (view != null) {
                view.destroy();
            }
        }

        @Override
        public Object getTag() {
            return this.tag;
        }
    }
}
