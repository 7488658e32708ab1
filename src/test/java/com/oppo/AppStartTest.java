/*
 * Drives the whole app inside Robolectric through an AppHost, which launches activities, answers
 * permission requests and advances the virtual clock with run(ms). Each test gets a fresh host
 * from setUp. A test enters either through the splash activity or straight into the game activity
 * via startGame. It then checks the state left on shared static fields such as MainApi.mContext,
 * AdManager.mContext, BannerAD.mAdContainer, NativeAds.nativeView and
 * FloatWindows.floatWindowsImg. The assertions sit just before and after the delays the code under
 * test schedules, so changing those delays means moving the run() amounts here.
 */
package com.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.game.sdk.GameCenterSDK;
import com.obreria.hcrhdct.nearme.gamecenter.NativeLoader;
import com.oppo.Ads.BannerAD;
import com.oppo.Ads.NativeAds;
import com.oppo.Ads.NativeBannerAd;
import com.oppo.Ads.SplashActivity;
import com.oppo.Utils.AdManager;
import com.oppo.Utils.MainApi;
import com.oppo.Utils.Parms;
import com.oppo.superfun.FloatWindows;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The permission list the host knows; tests answer with the first one or two entries by index
     * to grant only part of it.
     */
    static final String[] ALL = AppHost.PERMISSIONS;

    AppHost host;

    /**
     * A new host per test, so the activity stack, recorded intents and reached activities of one
     * test are not seen by the next.
     */
    @Before
    public void setUp() {
        host = new AppHost();
    }

    @Test
    public void launchShowsSplashAdThenStartsGame() {
        Activity splash = host.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash must register itself as the context in both MainApi and AdManager, since both
        // are read later without being passed a context.
        assertSame(splash, MainApi.mContext);
        assertSame(splash, AdManager.mContext);
        // All four runtime permissions are asked for in one request rather than one at a time.
        assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);

        // Granting the first two entries is enough for the splash to go on. After 1100 ms the
        // splash ad has rendered a TextView whose text starts with "Ad " and the splash position
        // id.
        host.answerPermissions(splash, ALL[0], ALL[1]);
        host.run(1100);
        TextView ad = findText(splash.getWindow().getDecorView(), "Ad " + Parms.SPLASH_POS_ID);
        assertNotNull("splash ad shown", ad);
        assertFalse(splash.isFinishing());

        // After 4000 ms more (5100 in all) the splash finishes and hands over to the game activity
        // oppoAdsManager.
        host.run(4000);
        assertTrue(splash.isFinishing());
        assertTrue(host.top() instanceof oppoAdsManager);
    }

    @Test
    public void deniedPermissionOpensSettingsAndFinishes() {
        Activity splash = host.launch();
        // Answering with only the first permission makes the splash toast a message naming
        // READ_PHONE_STATE and finish at once.
        host.answerPermissions(splash, ALL[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("READ_PHONE_STATE"));
        assertTrue(splash.isFinishing());
        // The settings intent goes out 100 ms later to this package's app details page;
        // host.outside records intents that leave the app.
        host.run(100);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", host.outside.get(0).getAction());
        assertEquals("package:" + splash.getPackageName(), host.outside.get(0).getDataString());
        // Even 3000 ms later the game activity has never been reached, because the splash stopped
        // instead of going on.
        host.run(3000);
        assertFalse(host.reached.contains(oppoAdsManager.class.getName()));
    }

    @Test
    public void gameStartSetsUpBallUmengAdsDialogAndBanner() {
        // The native library cannot be loaded under Robolectric, and startGame is still expected
        // to succeed.
        assertFalse(NativeLoader.tryLoadLibrary());
        // startGame enters the game activity directly. That start adds the float ball window, sets
        // UMConfigure.appKey from Parms.UMENG_KEY, makes the game MainApi's context and creates
        // the native banner ad and banner container.
        oppoAdsManager game = host.startGame();
        assertNotNull(game);
        assertTrue(host.windows().contains(FloatWindows.floatWindowsImg.getParent()));
        assertEquals(Parms.UMENG_KEY, UMConfigure.appKey);
        assertSame(game, MainApi.mContext);
        assertNotNull(NativeBannerAd.mNativeAd);
        assertNotNull(BannerAD.mAdContainer);

        // The privacy dialog is absent at 4800 ms and showing at 5100 ms, so its delay lies
        // between the two.
        host.run(4800);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        host.run(300);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The native banner view only exists after about 10100 ms in total.
        assertNull(NativeAds.nativeView);
        host.run(5000);
        assertNotNull("native banner shown", NativeAds.nativeView);

        // Pausing the newest live controller sets Parms.launchPause and resuming clears it.
        host.live.get(host.live.size() - 1).pause();
        assertTrue(Parms.launchPause);
        host.live.get(host.live.size() - 1).resume();
        assertFalse(Parms.launchPause);
    }

    @Test
    public void privacyAnswerIsRememberedAndDeclineOpensSecondDialog() {
        oppoAdsManager game = host.startGame();
        host.run(5100);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the privacy dialog opens a second dialog 100 ms later and still stores the
        // flag in default shared preferences as true.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(100);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("", false));

        // A further YSXY call while the second dialog exists must not open another dialog.
        oppoAdsManager.YSXY();
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void privacyAcceptIsRemembered() {
        oppoAdsManager game = host.startGame();
        host.run(5100);
        // Accepting also stores the flag as true, so either answer is remembered.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("", false));
    }

    @Test
    public void exitGoesThroughGameCentre() throws Exception {
        oppoAdsManager game = host.startGame();
        final AtomicBoolean exited = new AtomicBoolean();
        GameCenterSDK.getInstance().onExit(game, () -> exited.set(true));
        // runUntil advances the clock until the exit callback flips the flag or 5000 ms pass.
        host.runUntil(exited::get, 5000);
        assertTrue(exited.get());
        assertTrue(game.isFinishing());
        // The exit path goes through the SDK's ExitActivity before the game activity finishes.
        assertTrue(host.reached.contains("com.nearme.game.sdk.component.proxy.ExitActivity"));
    }

    @Test
    public void floatBallShowsAgainAfterCloseAndTapOpensLeisureCentre() throws Exception {
        host.startGame();
        // Closing and then showing again must put the ball's window back; a tap then starts the
        // SDK ProxyActivity.
        FloatWindows.closeFloatWindows();
        FloatWindows.showFloatWindows();
        assertTrue(host.windows().contains(FloatWindows.floatWindowsImg.getParent()));
        FloatWindows.floatWindowsImg.performClick();
        host.runUntil(() -> host.reached.contains("com.nearme.game.sdk.component.proxy.ProxyActivity"), 5000);
        assertTrue(host.reached.contains("com.nearme.game.sdk.component.proxy.ProxyActivity"));
    }

    @Test
    public void destroyedGameStopsPendingAdLoadsAndTakesTheBallAway() {
        host.startGame();
        // The ball's root view is kept now, because it is looked up in the window list after the
        // game is destroyed.
        View ball = (View) FloatWindows.floatWindowsImg.getParent();
        // A failed banner load schedules another load; counting the load log lines here gives the
        // baseline.
        new BannerAD().onAdFailed(1, "no fill");
        int bannerLoads = AppHost.logs("BannerAD", "banner  load_ad()");
        // Destroying the game must remove the ball window and cancel the pending work. After 12500
        // ms the banner load count is unchanged and no native interstitial load was logged.
        host.live.get(host.live.size() - 1).pause().stop().destroy();
        assertFalse(host.windows().contains(ball));
        host.run(12500);
        assertEquals(bannerLoads, AppHost.logs("BannerAD", "banner  load_ad()"));
        assertEquals(0, AppHost.logs("NativeInterAd", "current ads id is"));
    }

    @Test
    public void recreatedGameShowsBannerAndInterstitialInTheNewActivity() {
        host.startGame();
        host.run(1100);
        // An interstitial is shown in the first activity before the recreate, so the check below
        // shows the ad code moved to the new instance.
        AdManager.post_show_inter(0, 0);
        host.run(100);
        ActivityController<? extends Activity> controller = host.live.get(host.live.size() - 1);
        controller.recreate();
        oppoAdsManager game = (oppoAdsManager) controller.get();
        // The banner container is reattached to the recreated activity's decor view, not left on
        // the old one.
        assertSame(game.getWindow().getDecorView(), BannerAD.mAdContainer.getParent());
        host.run(1100);
        AdManager.post_show_inter(0, 0);
        host.run(100);
        // The interstitial title, found by resource name in the new activity, carries ad text.
        TextView title = game.findViewById(game.getResources().getIdentifier("oppo_title_tv", "id", game.getPackageName()));
        assertTrue(title.getText().toString().startsWith("Ad "));
    }

    /**
     * Depth-first, pre-order search for the first TextView whose text starts with the given
     * prefix. It returns null when none matches, so callers assert not-null with a message.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
