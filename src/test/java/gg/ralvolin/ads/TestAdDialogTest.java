/*
 * Drives the debug-mode test dialogs without any service. A rewarded ad skipped after four seconds
 * gives no reward. One left for ten seconds rewards and closes itself. An interstitial closes
 * itself and sends no reward.
 */
package gg.ralvolin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TestAdDialogTest {
    @Test
    public void theRewardedTestAdRewardsInItsLastFiveSecondsUnlessSkippedAndTheInterstitialNever() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder game = new Recorder();
        // No AdsService is installed here, so only debug mode lets these shows work.
        NowGGAds.enableDebugMode();

        NowGGAds.showRewardedAd(screen, game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Showing Rewarded Ad", shadowOf(dialog).getTitle().toString());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // The neutral button skips the ad, and the following six seconds still add no reward
        // event.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(List.of("shown", "dismissed reward=false"), game.events);

        game.events.clear();
        NowGGAds.showRewardedAd(screen, game);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Four seconds in, only shown has arrived, so the reward is not granted early.
        assertEquals(List.of("shown"), game.events);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        // By ten seconds the dialog has closed itself, reporting reward before the dismissal that
        // carries true.
        assertEquals(List.of("shown", "reward", "dismissed reward=true"), game.events);

        game.events.clear();
        NowGGAds.showInterstitialAd(screen, game);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Showing Interstitial Ad", shadowOf(dialog).getTitle().toString());
        // The interstitial also closes within ten seconds but never sends a reward.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("shown", "dismissed"), game.events);
    }
}
