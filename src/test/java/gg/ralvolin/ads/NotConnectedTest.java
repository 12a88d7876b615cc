/*
 * Checks what happens with no service and no connection. Shows fail through the listener with
 * Service not connected, and shows with a null listener record nothing. Initialize with a null
 * listener throws.
 */
package gg.ralvolin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotConnectedTest {
    @Test
    public void callsBeforeAConnectionFailOrAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder game = new Recorder();

        NowGGAds.showRewardedAd(app, game);
        NowGGAds.showInterstitialAd(app, game);
        NowGGAds.showRewardedAd(app, null);
        NowGGAds.showInterstitialAd(app, null);
        // Any RuntimeException subtype passes, so the exact exception class can change without
        // breaking this check.
        assertThrows(RuntimeException.class, () -> NowGGAds.initialize(app, null));
        assertEquals(List.of("failed Service not connected", "failed Service not connected"), game.events);
    }
}
