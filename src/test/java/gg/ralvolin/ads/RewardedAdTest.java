/*
 * Checks that a connected rewarded show delivers shown, then reward, then dismissed with
 * reward=true.
 */
package gg.ralvolin.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import gg.ralvolin.ads.service.AdsService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest {
    @Test
    public void showRewardedAdDeliversTheServicesEvents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdsService.install(app, new AdsService());
        Recorder game = new Recorder();

        NowGGAds.initialize(app, game);
        ShadowLooper.idleMainLooper();
        NowGGAds.showRewardedAd(app, game);
        ShadowLooper.idleMainLooper();
        // The service's dismiss callback carries no flag, so the true here comes from the reward
        // event received earlier.
        assertEquals(List.of("READY CONNECTED", "shown", "reward", "dismissed reward=true"), game.events);
    }
}
