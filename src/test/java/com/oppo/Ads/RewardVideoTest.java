/*
 * These tests cover the rewarded video ad. setUp starts the game and clears the messages recorded
 * for Unity and GameManager.handled. The first test checks that a delayed show waits out its
 * delay, then rewards the game with its number and reloads. The second checks that closing without
 * a reward and a play error both report OnRewardFailed with the last requested number, and that
 * the ad reloads after the error.
 */
package com.oppo.Ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gamecontrol.GameManager;
import com.oppo.AppHost;
import com.oppo.Utils.AdManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.startGame();
        UnityPlayer.sentMessages.clear();
        GameManager.handled.clear();
    }

    @Test
    public void showVideoPlaysAndRewardsTheGame() {
        assertTrue(RewardVideoAD.ad_is_ready());
        AdManager.post_show_video(5, 300);
        // With a 300 ms delay the ad is still unplayed after 200 ms; by 1400 ms it has played and
        // been closed.
        host.run(200);
        assertTrue("not played before the delay", RewardVideoAD.ad_is_ready());
        host.run(1200);
        assertEquals("[0]", GameManager.handled.toString());
        assertEquals("[RewardManager.OnVideoReward(5)]", UnityPlayer.sentMessages.toString());
        host.run(100);
        assertTrue("reloaded after close", RewardVideoAD.ad_is_ready());
    }

    @Test
    public void closeWithoutRewardAndPlayErrorReportFailure() {
        // Starts playback at once with number 7; closing with 0 means no reward was earned.
        RewardVideoAD.playVideoDelay(7, 0);
        host.run(100);
        assertFalse(RewardVideoAD.ad_is_ready());
        new RewardVideoAD().onVideoPlayClose(0);
        assertEquals("[RewardManager.OnRewardFailed(7)]", UnityPlayer.sentMessages.toString());

        host.run(2000);
        UnityPlayer.sentMessages.clear();
        // playVideo takes no number, yet the failure still names 7, the number from the last
        // delayed request.
        RewardVideoAD.playVideo();
        new RewardVideoAD().onVideoPlayError("decoder");
        assertEquals("[RewardManager.OnRewardFailed(7)]", UnityPlayer.sentMessages.toString());
        // run(50) still advances the looper by one full 100 ms step.
        host.run(50);
        assertTrue("reloaded after the error", RewardVideoAD.ad_is_ready());
    }
}
