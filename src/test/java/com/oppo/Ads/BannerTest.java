/*
 * These tests cover banner ads. A native strip is added to the game window's decor view next to
 * the BannerAD container. The tests check its content, that a second show is ignored, and that
 * hide clears both views. They also check reload timing after a click, a close or a failure, and
 * that Parms places the container. Parms and the ad views are static, so setUp resets the position
 * settings before each test.
 */
package com.oppo.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.AppHost;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.Parms;
import com.oppo.Utils.ViewUtils;
import com.oppo.oppoAdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    AppHost host = new AppHost();
    oppoAdsManager game;

    @Before
    public void setUp() {
        // These Parms fields are static and outlive a test, so bannerPosition's top/right settings
        // would otherwise leak into later tests.
        Parms.BANNER_IN_TOP = false;
        Parms.BANNER_HORIZONTAL_POSITION = 1;
    }

    @Test
    public void showBannerShowsNativeStripAndHideHidesBoth() throws Exception {
        game = host.startGame();
        AdManager.post_show_banner(0, 0);
        host.run(600);
        FrameLayout strip = NativeAds.nativeView;
        assertNotNull(strip);
        assertSame(game.getWindow().getDecorView(), strip.getParent());
        assertEquals(View.VISIBLE, BannerAD.mAdContainer.getVisibility());
        // Strip children by index: 0 icon, 1 logo, 2 title, 3 description, 4 action button, 5
        // close.
        assertEquals("Ad " + Parms.NATIVE_ONE_POS_ID, text(strip, 2));
        assertEquals("Slot " + Parms.NATIVE_ONE_POS_ID, text(strip, 3));
        assertEquals("点击了解", text(strip, 4));
        // A show request while the strip is up must keep the same view and log no extra onAdShow.
        int shows = AppHost.logs("INativeAdListener", "NativeAds-onAdShow");
        NativeBannerAd.post_show_ad(0);
        host.run(100);
        assertSame("no second show while shown", strip, NativeAds.nativeView);
        assertEquals(shows, AppHost.logs("INativeAdListener", "NativeAds-onAdShow"));
        final ImageView icon = (ImageView) strip.getChildAt(0);
        // The icon image arrives from background work, so this waits in real time for up to 3 s.
        host.runUntil(() -> icon.getDrawable() != null, 3000);
        assertNotNull("icon through AQuery", icon.getDrawable());
        assertNotNull("bundled logo", ((ImageView) strip.getChildAt(1)).getDrawable());

        AdManager.post_hide_banner_invisible(0, 0);
        host.run(100);
        assertNull(NativeAds.nativeView);
        assertEquals(View.GONE, BannerAD.mAdContainer.getVisibility());
    }

    @Test
    public void nativeBannerClickCloseAndFailureReload() {
        game = host.startGame();
        AdManager.post_show_banner(0, 0);
        host.run(200);
        // Clicking the action button hides the strip. host.run works in 100 ms steps: after 100 +
        // (interval - 300) ms nothing is shown, and 300 ms later it is, so the reshow lands within
        // 200 ms of BANNER_SHOW_INTERVAL.
        NativeAds.nativeView.getChildAt(4).performClick();
        host.run(100);
        assertNull("click hides", NativeAds.nativeView);
        host.run(Parms.BANNER_SHOW_INTERVAL - 300);
        assertNull(NativeAds.nativeView);
        host.run(300);
        assertNotNull("loaded and shown again", NativeAds.nativeView);

        NativeAds.nativeView.getChildAt(5).performClick();
        assertNull("close removes", NativeAds.nativeView);
        // Close reloads after 30 s: nothing is shown at 29.9 s, and the strip is back by 30.1 s.
        host.run(29900);
        assertNull(NativeAds.nativeView);
        host.run(200);
        assertNotNull("reloaded 30 s after close", NativeAds.nativeView);

        NativeAds old = NativeBannerAd.mNativeAd;
        NativeBannerAd.mNativeBannerAd.onAdFailed("no fill");
        assertNotSame(old, NativeBannerAd.mNativeAd);
        // The failure replaces mNativeAd with a new instance. Clearing the view makes the retry's
        // show visible: absent at 19.9 s, present by 20.1 s.
        NativeAds.nativeView = null;
        host.run(19900);
        assertNull(NativeAds.nativeView);
        host.run(200);
        assertNotNull("retried 20 s after failure", NativeAds.nativeView);
    }

    @Test
    public void bannerAdRetriesAndReloads() {
        game = host.startGame();
        // Load attempts are counted by the "banner  load_ad()" log prefix, two spaces included.
        int start = AppHost.logs("BannerAD", "banner  load_ad()");
        host.run(4000);
        assertEquals("ready: no check reload", start, AppHost.logs("BannerAD", "banner  load_ad()"));

        new BannerAD().onAdFailed(1, "no fill");
        host.run(4000);
        assertEquals("failed: no check reload", start, AppHost.logs("BannerAD", "banner  load_ad()"));
        // After a failure there is no reload at 4 s, and exactly one by 10.1 s.
        host.run(6100);
        assertEquals("failed: retried after 10 s", start + 1, AppHost.logs("BannerAD", "banner  load_ad()"));
        host.run(2100);

        // Close schedules one more load after BANNER_SHOW_INTERVAL: none at interval - 200 ms, and
        // one by interval + 100 ms.
        new BannerAD().onAdClose();
        host.run(Parms.BANNER_SHOW_INTERVAL - 200);
        assertEquals(start + 1, AppHost.logs("BannerAD", "banner  load_ad()"));
        host.run(300);
        assertEquals(start + 2, AppHost.logs("BannerAD", "banner  load_ad()"));
    }

    @Test
    public void bannerPosition() {
        Parms.BANNER_IN_TOP = true;
        Parms.BANNER_HORIZONTAL_POSITION = 2;
        game = host.startGame();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) BannerAD.mAdContainer.getLayoutParams();
        // With the banner on top and horizontal position 2, the container uses TOP|RIGHT gravity
        // and the full phone width.
        assertEquals(Gravity.TOP | Gravity.RIGHT, params.gravity);
        assertEquals(ViewUtils.getPhoneWidth(game), params.width);
        assertSame(game.getWindow().getDecorView(), BannerAD.mAdContainer.getParent());
    }

    static String text(ViewGroup group, int index) {
        return ((TextView) group.getChildAt(index)).getText().toString();
    }
}
