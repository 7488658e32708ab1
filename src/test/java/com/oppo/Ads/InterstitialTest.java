/*
 * These tests cover the native interstitial overlay and the InterstitialAD dialog. For the overlay
 * they check its content, the reward message sent on click, and the reload 3 s after close on the
 * other ad id. They also check a reload 10 s after a show request that arrives before the ad is
 * ready. For the dialog they check the reload after dismissal and the retry 10 s after each
 * onAdFailed overload. Ad ids are read back from NativeInterAd log lines, and the last matching
 * line wins.
 */
package com.oppo.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.AppHost;
import com.oppo.Utils.AdManager;
import com.oppo.oppoAdsManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    AppHost host = new AppHost();

    private String lastNativeId() {
        String id = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeInterAd")) {
            // 20 is the length of the prefix "current ads id is : ", so the rest of the line is
            // the id.
            id = item.msg.startsWith("current ads id is : ") ? item.msg.substring(20) : id;
        }
        return id;
    }

    private View view(oppoAdsManager game, String name) {
        // Views are found by resource name at run time, so the test needs no reference to the
        // generated R class.
        return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    @Test
    public void showInterShowsNativeOverlayAndReportsClickAndClose() throws Exception {
        oppoAdsManager game = host.startGame();
        host.run(1000);
        String shownId = lastNativeId();
        AdManager.post_show_inter(2, 500);
        host.run(100);
        assertNotNull(NativeInterAdsLayout.nativeView);
        assertEquals("Ad " + shownId, ((TextView) view(game, "oppo_title_tv")).getText().toString());
        assertEquals("Slot " + shownId, ((TextView) view(game, "oppo_tv_desc")).getText().toString());
        final ImageView poster = (ImageView) view(game, "oppo_mili_insert_poster");
        host.runUntil(() -> poster.getDrawable() != null, 3000);
        assertNotNull("poster through AQuery", poster.getDrawable());

        UnityPlayer.sentMessages.clear();
        // A click on the panel sends OnReward with the number passed to post_show_inter (2) and
        // marks the native ad no longer ready.
        view(game, "oppo_mili_insert_panel").performClick();
        assertEquals("[RewardManager.OnReward(2)]", UnityPlayer.sentMessages.toString());
        assertFalse(NativeInterAd.native_ad_ready);

        view(game, "oppo_mili_insert_close").performClick();
        assertNull(NativeInterAdsLayout.nativeView);
        int loads = AppHost.logs("NativeInterAd", "current ads id is");
        // Close must trigger exactly one load about 3 s later, and that load must use the other
        // id.
        host.run(3100);
        assertEquals("reloaded 3 s after close", loads + 1, AppHost.logs("NativeInterAd", "current ads id is"));
        assertTrue("rotated to the other id", !shownId.equals(lastNativeId()));
        assertTrue(NativeInterAd.native_ad_ready);
    }

    @Test
    public void showInterBeforeReadyReloadsIn10s() {
        host.startGame();
        host.run(1000);
        // Forcing not-ready with no overlay makes the show request fall back to a reload 10 s
        // later: none at 9.9 s, one by 10.1 s.
        NativeInterAd.native_ad_ready = false;
        NativeInterAdsLayout.nativeView = null;
        int loads = AppHost.logs("NativeInterAd", "current ads id is");
        AdManager.post_show_inter(1, 0);
        host.run(9900);
        assertNull(NativeInterAdsLayout.nativeView);
        assertEquals(loads, AppHost.logs("NativeInterAd", "current ads id is"));
        host.run(200);
        assertEquals(loads + 1, AppHost.logs("NativeInterAd", "current ads id is"));
    }

    @Test
    public void interstitialAdShowsClosesAndRetries() {
        host.startGame();
        host.run(1100);
        assertEquals(1, AppHost.logs("InterstitialAD", "onAdReady"));
        InterstitialAD.show_ad_delay(3, 0);
        host.run(100);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        host.run(100);
        assertEquals("reloaded after close", 2, AppHost.logs("InterstitialAD", "onAdReady"));

        // Round 0 tests the one-argument onAdFailed and round 1 the two-argument one. Each round
        // must add exactly one load 10 s later, so the expected count goes from 2 to 3 and then
        // from 3 to 4.
        for (int overload = 0; overload < 2; overload++) {
            if (overload == 0) {
                new InterstitialAD().onAdFailed("no fill");
            } else {
                new InterstitialAD().onAdFailed(1, "no fill");
            }
            host.run(9900);
            assertEquals(2 + overload, AppHost.logs("InterstitialAD", "onAdReady"));
            host.run(200);
            assertEquals("retried 10 s after failure", 3 + overload, AppHost.logs("InterstitialAD", "onAdReady"));
        }
    }
}
