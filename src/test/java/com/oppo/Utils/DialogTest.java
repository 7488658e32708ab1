/*
 * Checks the dialogs and toasts that AdManager and both ViewUtils classes post to the running
 * game. setUp starts the game, waits past the privacy dialog and accepts it. Each test therefore
 * starts with no dialog pending, and getLatestAlertDialog sees only the dialog under test. Every
 * post_* call is followed by a short host.run so the posted work executes before the assertions.
 */
package com.oppo.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.oppo.Ads.ICommonMethod;
import com.oppo.AppHost;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    AppHost host = new AppHost();

    @Before
    public void setUp() {
        host.startGame();
        host.run(5100); // past the privacy dialog
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
    }

    /**
     * Returns the latest alert dialog after checking that it is showing and that its message is
     * exactly the expected text.
     */
    private AlertDialog shownDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void rewardDialogsPlayTheVideoForTheirType() {
        // The gem, money and video dialogs are given types 1, 2 and 3. Accepting each must, within
        // 2000 ms, send exactly one RewardManager.OnVideoReward message with that same type. The
        // list is cleared each round so the messages do not pile up.
        Runnable[] posts = {() -> AdManager.post_show_get_gem_dialog(1), () -> AdManager.post_show_get_money_dialog(2),
                () -> AdManager.post_show_video_dialog(3)};
        String[] messages = {"点击\"获取\"增加100钻石", "点击\"获取\"增加500金钱", "是否观看视频获取?"};
        for (int i = 0; i < posts.length; i++) {
            UnityPlayer.sentMessages.clear();
            posts[i].run();
            host.run(100);
            shownDialog(messages[i]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.run(2000);
            assertEquals("[RewardManager.OnVideoReward(" + (i + 1) + ")]", UnityPlayer.sentMessages.toString());
        }
    }

    @Test
    public void exitDialogExitsThroughTheChannelAndPayIsDroppedWithoutPayApi() {
        final List<String> calls = new ArrayList<>();
        // Registers a recording ICommonMethod so channel calls become visible. With the third
        // argument null, do_pay reaches nothing, as the empty calls list shows.
        AdManager.onCreate(host.top(), new ICommonMethod() {
            public void on_app_exit() { calls.add("exit"); }
            public void do_pay(String types) { calls.add("pay"); }
            public void post_show_inter(int in_id, long delay) { }
            public void post_hide_banner_invisible(int bn_id, long delay) { }
            public void post_show_video(int vn_id, long delay) { }
            public void post_show_banner(int bn_id, long delay) { }
        }, null);
        AdManager.do_pay("coins");
        AdManager.on_app_exit();
        host.run(100);
        AlertDialog first = shownDialog("你确定要退出游戏吗?");
        // Declining dismisses the first exit dialog without calling the channel's on_app_exit.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(100);
        assertFalse(first.isShowing());
        assertTrue(calls.isEmpty());

        // A second request builds a new dialog rather than reshowing the dismissed one. Accepting
        // it calls on_app_exit on the channel exactly once.
        AdManager.post_show_exit_dialog();
        host.run(100);
        AlertDialog second = shownDialog("你确定要退出游戏吗?");
        assertNotSame(first, second);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals("[exit]", calls.toString());
    }

    @Test
    public void diyDialogShowsAssetsAndCloseDismisses() {
        // getPhoneWidth is first given a destroyed activity; the diy dialog must still be built on
        // the game activity, as its ContextWrapper's base context shows.
        ViewUtils.getPhoneWidth(Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy().get());
        AdManager.post_show_diy_dialog();
        host.run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame("built on the game", host.top(), ((ContextWrapper) dialog.getContext()).getBaseContext());
        // The content frame holds an image and then a close button, both with drawables; a click
        // on the close dismisses at once, without advancing the clock.
        FrameLayout content = (FrameLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((ImageView) content.getChildAt(0)).getDrawable() != null);
        ImageView close = (ImageView) content.getChildAt(1);
        assertTrue(close.getDrawable() != null);
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastFromBothViewUtils() {
        // Both ViewUtils classes post their toasts; 10 ms of clock is enough for each one to
        // appear.
        ViewUtils.post_show_toast("one");
        host.run(10);
        assertEquals("one", ShadowToast.getTextOfLatestToast());
        com.oppo.superfun.ViewUtils.post_show_toast("two");
        host.run(10);
        assertEquals("two", ShadowToast.getTextOfLatestToast());
    }
}
