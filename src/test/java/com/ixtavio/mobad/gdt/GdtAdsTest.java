/*
 * Exercises the splash, banner, interstitial, reward video, native and template ad wrappers under
 * Robolectric. Listener calls are recorded through Rec proxies, and report lines logged under the
 * ReportService tag are read back. Timed behaviour is advanced by idling the main looper for set
 * durations, so each step's assertions depend on how much looper time has passed. The tests check
 * listener call order as a space-joined string, view hierarchy and layout parameters, error codes
 * passed to failure callbacks, and how many distinct request ids the load reports carry.
 */
package com.ixtavio.mobad.gdt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Insets;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavio.cmn.an.syssvc.display.DisplayUtils;
import com.ixtavio.mobad.Rec;
import com.ixtavio.mobad.ad.AdRequest;
import com.ixtavio.mobad.ad.banner.AdCallback;
import com.ixtavio.mobad.ad.interstitial.AdLoadListener;
import com.ixtavio.mobad.ad.splash.SplashAdListener;
import com.ixtavio.mobad.ad.splash.SplashAdParams;
import com.ixtavio.mobad.ad.nativead.AdLoadRequest;
import com.ixtavio.mobad.ad.nativead.AdErrorInfo;
import com.ixtavio.mobad.ad.nativead.AdSizeConfig;
import com.ixtavio.mobad.ad.nativead.ExpressAdItem;
import com.ixtavio.mobad.ad.nativead.ExpressAdListener;
import com.ixtavio.mobad.ad.nativead.MediaEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeAdContainer;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeAdListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtAdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Rec rec = new Rec();

    /**
     * Runs main-looper tasks due within the given time, so posted callbacks and timers fire in
     * order; idle(0) runs only what is already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Casts to ViewGroup, so callers must pass a group.
     */
    static View child(View group, int index) {
        return ((ViewGroup) group).getChildAt(index);
    }

    @Test
    public void splashLaysOutPresentsTicksAndDismisses() {
        new GdtSplashAd(activity, "app", "rep", "pos", new SplashAdParams(), rec.of(SplashAdListener.class));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash container is taken as the newest child of the content view.
        View container = child(content, content.getChildCount() - 1);
        // Container children are read by index: the view with id 1, the ad view, then the skip
        // label.
        TextView skip = (TextView) child(container, 2);
        assertEquals(1, child(container, 0).getId());
        // The skip label stays invisible until the first looper pass; after a further 500 ms it
        // shows a countdown of 5.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        idle(0);
        assertEquals(View.VISIBLE, skip.getVisibility());
        idle(500);
        assertEquals("跳过 5", skip.getText().toString());
        // Clicking the ad view's first child and then the skip label yields show, click and
        // dismiss in that order.
        child(child(container, 1), 0).performClick();
        skip.performClick();
        assertEquals("onAdShow onAdClick onAdDismissed", rec.toString());
    }

    @Test
    public void splashWithoutAdFailsAndDestroyedSplashIsSilent() {
        new GdtSplashAd(activity, "app", "rep", "", new SplashAdParams(), rec.of(SplashAdListener.class));
        ViewGroup content = activity.findViewById(android.R.id.content);
        new GdtSplashAd(activity, "app", "rep", "pos", new SplashAdParams(), rec.of(SplashAdListener.class)).destroy();
        // Exactly one child is expected in the content view after both constructions and the
        // destroy.
        assertEquals(1, content.getChildCount());
        // Both listeners record into the same Rec, so the single onAdFailed after 6000 ms covers
        // both splashes.
        idle(6000);
        assertEquals("onAdFailed", rec.toString());
    }

    @Test
    public void bannerLoadsShowsClosesRebuildsAndFailsAfterDestroy() {
        GdtBannerAd banner = new GdtBannerAd(activity, "app", "ad1", "slot", rec.of(AdCallback.class));
        activity.setContentView(banner.getView());
        banner.loadAd();
        idle(0);
        UnifiedBannerView view = banner.bannerView;
        assertSame(view, child(banner.getView(), 0));
        // The banner is expected to span the full screen width and be 57 dp tall, converted to
        // pixels.
        assertEquals(DisplayUtils.getScreenWidth(activity), view.getLayoutParams().width);
        assertEquals(DisplayUtils.dip2px(activity, 57), view.getLayoutParams().height);
        // A second load while the banner is showing keeps the same banner view.
        banner.loadAd();
        idle(0);
        assertSame(view, banner.bannerView);
        // Clicking the banner view's second child closes it and hides the container; the next load
        // builds a new view and shows the container again.
        child(view, 1).performClick();
        assertEquals(View.GONE, banner.getView().getVisibility());
        banner.loadAd();
        idle(0);
        assertNotSame(view, banner.bannerView);
        assertEquals(View.VISIBLE, banner.getView().getVisibility());
        // A load after destroy reports onAdFailed with 11001.
        banner.destroy();
        banner.loadAd();
        assertEquals("onAdReady onAdShow onAdReady onAdShow onAdClose onAdReady onAdShow onAdFailed", rec.toString());
        assertEquals(11001, rec.last("onAdFailed")[0]);
    }

    @Test
    public void bannerExposedOnTopOfShapedScreenIsDestroyedWith11004() {
        GdtBannerAd banner = new GdtBannerAd(activity, "app", "ad2", "slot", rec.of(AdCallback.class));
        activity.setContentView(banner.getView());
        banner.loadAd();
        // A cutout with a 2000-pixel top inset is set after loading, and the banner is then
        // expected to fail with 11004 and its container to be emptied.
        shadowOf(activity.getWindowManager().getDefaultDisplay())
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 2000, 0, 0), null, null, null, null));
        idle(0);
        assertEquals("onAdReady onAdFailed", rec.toString());
        assertEquals(11004, rec.last("onAdFailed")[0]);
        assertEquals(0, ((ViewGroup) banner.getView()).getChildCount());
    }

    @Test
    public void interstitialShowsOnlyWhenLoadedThenClicksAndCloses() {
        GdtInterstitialAd ad = new GdtInterstitialAd(activity, "app", "ad", "slot", 0, rec.of(AdLoadListener.class));
        // show returns false before any load.
        assertFalse(ad.show());
        ad.load();
        idle(0);
        assertTrue(ad.show());
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the dialog's content is clicked as the ad; dismissing the dialog
        // gives onAdClose.
        child(dialog.findViewById(android.R.id.content), 0).performClick();
        dialog.dismiss();
        idle(0);
        assertEquals("onAdReady onAdShow onAdClick onAdClose", rec.toString());
        ad.load();
        idle(0);
        // A second load is expected to be reported under a new request id, so two distinct ids
        // appear.
        assertEquals(2, loadRequestIds());
    }

    @Test
    public void rewardVideoRewardsAndReportsCloseOnlyWithoutCompletion() {
        GdtRewardVideoAd ad = new GdtRewardVideoAd(activity, "app", "rep", "pos", 0,
                rec.of(com.ixtavio.mobad.ad.reward.AdCallback.class));
        // isReady is false before load, true after the load has run, and false again once the
        // shown ad is closed.
        assertFalse(ad.isReady());
        ad.load(new AdRequest());
        idle(0);
        assertTrue(ad.isReady());
        ad.show(false);
        // 15000 ms lets the video play out, giving onVideoComplete and onReward before the dialog
        // is dismissed.
        idle(15000);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertFalse(ad.isReady());
        assertEquals("onAdReady onAdShow onVideoComplete onReward onAdClose", rec.toString());
        // No close report is logged after a completed video; the second show, dismissed at once,
        // logs one.
        assertEquals(0, closeReports());
        ad.load(new AdRequest());
        idle(0);
        assertEquals(2, loadRequestIds());
        ad.show(false);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals(1, closeReports());
    }

    static long closeReports() {
        return ShadowLog.getLogsForTag("ReportService").stream().filter(l -> l.msg.startsWith("close")).count();
    }

    /** How many request ids the load reports were made under. */
    static long loadRequestIds() {
        // Keeps each load line from requestId= onward and counts the distinct tails; every load
        // line must contain requestId=, or substring receives -1 and throws.
        return ShadowLog.getLogsForTag("ReportService").stream().filter(l -> l.msg.startsWith("load"))
                .map(l -> l.msg.substring(l.msg.indexOf("requestId="))).distinct().count();
    }

    @Test
    public void nativeLoaderWrapsEachItemWithTheSharedIconAndPassesNullOn() {
        // A null icon argument is expected to give an icon with an empty URL, with one icon object
        // shared by all items.
        GdtNativeAdLoader loader = new GdtNativeAdLoader(activity, "app", "ad", "slot", null, rec.of(NativeAdListener.class));
        loader.load("req");
        idle(0);
        assertEquals("title slot-0", ((List<NativeAdData>) rec.last("onAdLoaded")[0]).get(0).getTitle());
        // onADLoaded is called directly to feed two items without a load.
        loader.onADLoaded(Arrays.asList(new NativeUnifiedADData("a", 1, false), new NativeUnifiedADData("b", 1, false)));
        List<NativeAdData> ads = (List<NativeAdData>) rec.last("onAdLoaded")[0];
        assertEquals("", ads.get(0).getAppIcon().getUrl());
        assertSame(ads.get(0).getAppIcon(), ads.get(1).getAppIcon());
        // A null list is passed on to onAdLoaded as null rather than as an empty list.
        loader.onADLoaded(null);
        assertNull(rec.last("onAdLoaded")[0]);
    }

    @Test
    public void nativeDataMapsPatternImagesAndCtaReportsOneExposureAndFailsWithoutContainer() {
        // Pattern codes and image counts are checked as given: this data has pattern 8 and three
        // images, and the next has pattern 3 and one image whose URL contains its id. The two also
        // differ in CTA text.
        GdtNativeAdData three = new GdtNativeAdData(activity, new NativeUnifiedADData("a", 3, true), "ad", null);
        assertEquals(8, three.getAdPattern());
        assertEquals(3, three.getImageList().size());
        assertEquals("点击下载", three.getCtaText());
        GdtNativeAdData one = new GdtNativeAdData(activity, new NativeUnifiedADData("b", 1, false), "ad", null);
        assertEquals(3, one.getAdPattern());
        assertEquals("https://ad.example/b/img.png", one.getImageList().get(0).getUrl());
        assertEquals("点击查看", one.getCtaText());
        assertFalse(one.isVideoAd());
        assertTrue(new GdtNativeAdData(activity, new NativeUnifiedADData("v", 2, false), "ad", null).isVideoAd());
        one.setEventListener(rec.of(NativeAdEventCallback.class));
        View button = new View(activity);
        one.bindAdToView(activity, new NativeAdContainer(activity), Collections.singletonList(button));
        // Binding a second time to a new container must still produce only one show report.
        one.bindAdToView(activity, new NativeAdContainer(activity), Collections.singletonList(button));
        idle(0);
        button.performClick();
        // bindMediaView with a null view reports onVideoError 10210 only after the looper runs, so
        // the call string just after it lacks that call.
        one.bindMediaView(activity, null, rec.of(MediaEventCallback.class));
        assertEquals("onAdShow onAdClick", rec.toString());
        idle(0);
        assertEquals(10210, rec.last("onVideoError")[0]);
        assertEquals(1, ShadowLog.getLogsForTag("ReportService").stream().filter(l -> l.msg.startsWith("show")).count());
    }

    @Test
    public void templetSizesMapsItemsFailsRenderWith5AndDropsCallbacksWhenReleased() {
        GdtNativeTempletAd ad = new GdtNativeTempletAd(activity, new AdSizeConfig(), "app", "rep", "pos", rec.of(ExpressAdListener.class));
        ad.loadAd(new AdLoadRequest(), "req");
        idle(0);
        ExpressAdItem item = ((List<ExpressAdItem>) rec.last("onAdLoaded")[0]).get(0);
        // A default AdSizeConfig gives MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
        assertEquals(-1, item.getView().getLayoutParams().width);
        assertEquals(-2, item.getView().getLayoutParams().height);
        ad.loadAd(new AdLoadRequest(), "req2");
        idle(0);
        assertEquals(2, loadRequestIds());
        // Rendering, then attaching the view and idling, gives onRenderSuccess and onAdShow in
        // that order.
        item.render();
        idle(0);
        activity.setContentView(item.getView());
        idle(0);
        View content = child(item.getView(), 0);
        content.performClick();
        // Show and click callbacks pass the item itself as their first argument.
        assertSame(item, rec.last("onAdShow")[0]);
        assertSame(item, rec.last("onAdClick")[0]);
        item.destroy();
        // Rendering after destroy fails with code 5 and passes the item as the second argument.
        item.render();
        idle(0);
        assertEquals(5, ((AdErrorInfo) rec.last("onRenderFail")[0]).code);
        assertSame(item, rec.last("onRenderFail")[1]);
        ad.release();
        // After release, a click on the old content view adds no callback.
        content.performClick();
        assertEquals("onAdLoaded onAdLoaded onRenderSuccess onAdShow onAdClick onRenderFail", rec.toString());
        AdSizeConfig size = new AdSizeConfig();
        // An explicit width and height are applied to the item view exactly as given, with no dp
        // conversion.
        size.width = 300;
        size.height = 200;
        new GdtNativeTempletAd(activity, size, "app", "rep", "pos", rec.of(ExpressAdListener.class)).loadAd(new AdLoadRequest(), "req3");
        idle(0);
        View sized = ((List<ExpressAdItem>) rec.last("onAdLoaded")[0]).get(0).getView();
        assertEquals(300, sized.getLayoutParams().width);
        assertEquals(200, sized.getLayoutParams().height);
    }
}
