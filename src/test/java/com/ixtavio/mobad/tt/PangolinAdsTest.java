/*
 * Exercises the splash, feed, interaction, full-screen video, reward video and native data
 * wrappers against TTAdNative instances. Some tests subclass the loader to return null lists, null
 * items or destroyed ads. Listener calls are recorded through Rec proxies and compared as
 * space-joined strings, and report lines under the ReportService tag are read from ShadowLog.
 * Main-looper time is advanced by idle, so posted or timed callbacks appear only after enough idle
 * time.
 */
package com.ixtavio.mobad.tt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixtavio.cmn.an.syssvc.display.DisplayUtils;
import com.ixtavio.mobad.Rec;
import com.ixtavio.mobad.ad.AdRequest;
import com.ixtavio.mobad.ad.interstitial.AdLoadListener;
import com.ixtavio.mobad.ad.interstitial.FullScreenAdLoadListener;
import com.ixtavio.mobad.ad.nativead.MediaEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeAdContainer;
import com.ixtavio.mobad.ad.nativead.NativeAdData;
import com.ixtavio.mobad.ad.nativead.NativeAdEventCallback;
import com.ixtavio.mobad.ad.nativead.NativeAdListener;
import com.ixtavio.mobad.ad.nativead.NativeMediaView;
import com.ixtavio.mobad.ad.reward.AdCallback;
import com.ixtavio.mobad.ad.splash.SplashAdListener;
import com.ixtavio.mobad.ad.splash.SplashAdParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PangolinAdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * This shared loader serves every test that does not override loading.
     */
    private final TTAdNative adNative = new TTAdNative(activity);
    private final Rec rec = new Rec();

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View child(View group, int index) {
        return ((ViewGroup) group).getChildAt(index);
    }

    /**
     * The first child of the newest dialog's content view, which the dialog-based ads expose for
     * clicks.
     */
    static View dialogContent() {
        return child(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), 0);
    }

    /**
     * Collects the messages of ReportService log lines that start with prefix, in log order.
     */
    static List<String> reports(String prefix) {
        return Arrays.asList(ShadowLog.getLogsForTag("ReportService").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).toArray(String[]::new));
    }

    /**
     * Each splash gets a fresh bottom view and the given fetch timeout.
     */
    SplashAdParams params(long timeout) {
        SplashAdParams params = new SplashAdParams();
        params.bottomView = new View(activity);
        params.fetchTimeout = timeout;
        return params;
    }

    @Test
    public void splashLaysOutShowsClicksDismissesLaterAndSkips() {
        new PangolinSplashAd(activity, "pos", "code", true, params(3000), adNative, rec.of(SplashAdListener.class));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Nothing is added to the content view until the looper has idled.
        assertEquals(0, content.getChildCount());
        idle(300);
        View container = child(content, 0);
        // The second child's height is expected as 0.3778 of the screen height, rounded by adding
        // 0.5 before the int cast. On a 1920-pixel screen that is (int)(725.376 + 0.5) = 725.
        assertEquals((int) (DisplayUtils.getScreenHeight(activity) * 0.3778f + 0.5f), child(container, 1).getLayoutParams().height);
        assertTrue(child(container, 2) instanceof TextView);
        View splash = child(container, 0);
        // Clicking the splash's first child gives the click; by the end, after 500 ms of idling
        // and a click on the second child, onAdDismissed has been reported twice.
        child(splash, 0).performClick();
        idle(0);
        assertEquals("onAdShow onAdClick", rec.toString());
        idle(500);
        child(splash, 1).performClick();
        assertEquals("onAdShow onAdClick onAdDismissed onAdDismissed", rec.toString());
    }

    @Test
    public void splashTimesOutWithMinusOneEndsOnTimeOverAndIsSilentAfterDestroy() {
        // The three splashes share one Rec, so the expected string is their combined calls: one
        // failure with code -1, one show and one dismissal.
        new PangolinSplashAd(activity, "pos", "code", true, params(100), adNative, rec.of(SplashAdListener.class));
        new PangolinSplashAd(activity, "pos", "code", true, params(0), adNative, rec.of(SplashAdListener.class));
        new PangolinSplashAd(activity, "pos", "code", true, params(0), adNative, rec.of(SplashAdListener.class)).destroy();
        idle(6000);
        assertEquals("onAdFailed onAdShow onAdDismissed", rec.toString());
        assertEquals(-1, rec.last("onAdFailed")[0]);
    }

    @Test
    public void feedWrapsEachNonNullAdWithTheSharedLogoAndPassesMappedErrorCode() {
        // This loader returns a list with a null in the middle; only the two non-null items are
        // expected, synchronously, since no idle precedes the check.
        TTAdNative withNull = new TTAdNative(activity) {
            @Override
            public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
                listener.onFeedAdLoad(Arrays.asList(new TTFeedAd(activity, "a", 3), null, new TTFeedAd(activity, "b", 3)));
            }
        };
        new PangolinFeedAd(activity, "pos", "code", withNull, 100, 200, null, rec.of(NativeAdListener.class)).load("req");
        List<NativeAdData> ads = (List<NativeAdData>) rec.last("onAdLoaded")[0];
        assertEquals(2, ads.size());
        // A null logo argument is expected to give a default logo URL, with one logo object shared
        // by all items.
        assertEquals("https://cdn.example/union/adlogo/tt.png", ads.get(0).getAppIcon().getUrl());
        assertSame(ads.get(0).getAppIcon(), ads.get(1).getAppIcon());
        // An empty code id fails with 40000 after idling.
        new PangolinFeedAd(activity, "pos", "", adNative, 100, 200, "logo", rec.of(NativeAdListener.class)).load("req");
        idle(0);
        assertEquals(40000, rec.last("onAdFailed")[0]);
    }

    @Test
    public void interactionIsReadyAfterRenderShowsClicksDismissesAndFailsOnRenderFail() {
        PangolinInteractionAd ad = new PangolinInteractionAd(activity, "pos", "code", adNative, rec.of(AdLoadListener.class));
        ad.load();
        // show returns false until the looper has run the load.
        assertFalse(ad.show());
        idle(0);
        assertTrue(ad.show());
        idle(0);
        dialogContent().performClick();
        dialogContent().performClick();
        idle(0);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertEquals("onAdReady onAdShow onAdClick onAdClick onAdClose", rec.toString());
        // Each click logs a report, and first is true only for the first click.
        assertEquals(Arrays.asList("click adId=pos,channel=pangolin,type=1,action=3,first=true",
                "click adId=pos,channel=pangolin,type=1,action=3,first=false"), reports("click"));
        TTAdNative failing = new TTAdNative(activity) {
            @Override
            public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                // The express ad is destroyed before it is handed over, which is expected to end
                // the load with onAdFailed and leave show returning false.
                TTNativeExpressAd express = new TTNativeExpressAd(activity, "x");
                express.destroy();
                listener.onNativeExpressAdLoad(Collections.singletonList(express));
            }
        };
        PangolinInteractionAd failed = new PangolinInteractionAd(activity, "pos", "code", failing, rec.of(AdLoadListener.class));
        failed.load();
        idle(0);
        assertEquals("onAdFailed", rec.names.get(rec.names.size() - 1));
        assertFalse(failed.show());
    }

    @Test
    public void fullScreenLoadsShowsClicksCompletesClosesAndIgnoresCompletionWhenDestroyed() {
        PangolinFullScreenAd ad = new PangolinFullScreenAd(activity, "pos", "code", true, adNative, rec.of(FullScreenAdLoadListener.class));
        ad.load();
        idle(0);
        ad.show();
        idle(0);
        // The second child of the dialog content is clicked as the ad; 15000 ms of idling then
        // lets the video complete.
        child(dialogContent(), 1).performClick();
        idle(15000);
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        ad.load();
        idle(0);
        ad.show();
        // With destroy straight after show and before any idling, no further calls are recorded,
        // not even onAdShow.
        ad.destroy();
        idle(15000);
        assertEquals("onAdReady onAdShow onAdClick onVideoComplete onAdClose onAdReady", rec.toString());
        TTAdNative nullAd = new TTAdNative(activity) {
            @Override
            public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
                // A null ad from the loader fails with code -1 synchronously, with no idle needed.
                listener.onFullScreenVideoAdLoad(null);
            }
        };
        new PangolinFullScreenAd(activity, "pos", "code", true, nullAd, rec.of(FullScreenAdLoadListener.class)).load();
        assertEquals(-1, rec.last("onAdFailed")[0]);
    }

    @Test
    public void rewardVideoRewardsSkipsClosesAndIgnoresCompletionWhenReleased() {
        PangolinRewardVideoAd ad = new PangolinRewardVideoAd(activity, "pos", "code", true, adNative, rec.of(AdCallback.class));
        assertFalse(ad.isReady());
        ad.load(new AdRequest());
        idle(0);
        assertTrue(ad.isReady());
        ad.show(false);
        idle(0);
        // Child 1 is clicked as the ad, then idling plays the video through to completion and
        // reward before dismissal.
        child(dialogContent(), 1).performClick();
        idle(15000);
        ShadowDialog.getLatestDialog().dismiss();
        ad.load(new AdRequest());
        idle(0);
        ad.show(false);
        idle(0);
        // Child 0 acts as the skip control here, and skipping logs exactly one skip report.
        child(dialogContent(), 0).performClick();
        assertEquals(1, reports("skip").size());
        // An unverified reward, sent through the listener field read by reflection, adds no
        // onReward to the expected calls.
        ReflectionHelpers.<TTRewardVideoAd.RewardAdInteractionListener>getField(ad.rewardVideoAd, "listener")
                .onRewardVerify(false, 0, "");
        ad.load(new AdRequest());
        idle(0);
        ad.show(false);
        // Release right after show, before idling, leaves only the onAdReady from this load in the
        // expected string.
        ad.release();
        idle(15000);
        assertEquals("onAdReady onAdShow onAdClick onVideoComplete onReward onAdClose onAdReady onAdShow onAdClose onAdReady", rec.toString());
        TTAdNative nullAd = new TTAdNative(activity) {
            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                listener.onRewardVideoAdLoad(null);
            }
        };
        new PangolinRewardVideoAd(activity, "pos", "code", true, nullAd, rec.of(AdCallback.class)).load(new AdRequest());
        assertEquals(-1, rec.last("onAdFailed")[0]);
    }

    @Test
    public void nativeDataListsMapsBindsMovesViewReportsOneShowAndPostsClick() {
        TTFeedAd feed = new TTFeedAd(activity, "v", 5);
        PangolinNativeAdData data = new PangolinNativeAdData(feed, "pos", null);
        // The icon URL is expected to contain the feed id.
        assertEquals("https://ad.example/v/icon.png", data.getIconList().get(0).getUrl());
        assertEquals(1, data.getImageList().size());
        // Patterns 13 and 8 are checked as given for the two feed constructions.
        assertEquals(13, data.getAdPattern());
        assertEquals(8, new PangolinNativeAdData(new TTFeedAd(activity, "g", 4), "pos", null).getAdPattern());
        NativeMediaView media = new NativeMediaView(activity);
        // Binding media before any view bind reports onVideoError 10210 once the looper runs.
        data.bindMediaView(activity, media, rec.of(MediaEventCallback.class));
        idle(0);
        assertEquals(10210, rec.last("onVideoError")[0]);
        data.setEventListener(rec.of(NativeAdEventCallback.class));
        View title = new View(activity);
        // The feed's ad view already has a parent, so the media bind must move it into the media
        // view.
        new FrameLayout(activity).addView(feed.getAdView());
        data.bindAdToView(activity, new NativeAdContainer(activity), Collections.singletonList(title));
        data.bindMediaView(activity, media, rec.of(MediaEventCallback.class));
        assertSame(feed.getAdView(), child(media, 0));
        // The click's callbacks arrive only after idling: before that only onVideoError is
        // recorded, afterwards show and click follow.
        title.performClick();
        assertEquals("onVideoError", rec.toString());
        idle(0);
        assertEquals("onVideoError onAdShow onAdClick", rec.toString());
        assertEquals(1, reports("show").size());
        List<View> registered = new ArrayList<>();
        // This feed keeps only the click views from its latest registration.
        TTFeedAd recording = new TTFeedAd(activity, "r", 5) {
            @Override
            public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                                   AdInteractionListener listener) {
                registered.clear();
                registered.addAll(clickViews);
            }
        };
        PangolinNativeAdData rebound = new PangolinNativeAdData(recording, "pos", null);
        rebound.bindAdToView(activity, new NativeAdContainer(activity), Collections.singletonList(new View(activity)));
        rebound.bindAdToView(activity, new NativeAdContainer(activity), Collections.singletonList(title));
        rebound.bindMediaView(activity, media, null);
        // After two binds and a media bind, registration holds the latest bind's view plus the
        // media view; the first bind's view is dropped.
        assertEquals(Arrays.asList(title, media), registered);
    }
}
