/*
 * Checks that with debug mode on, initialize reports READY CONNECTED inside the call and binds
 * nothing, even though a service is installed.
 */
package gg.ralvolin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import gg.ralvolin.ads.service.AdsService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {
    @Test
    public void debugModeIsReadyAtOnceAndBindsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdsService.install(app, new AdsService());
        Recorder game = new Recorder();

        NowGGAds.enableDebugMode();
        NowGGAds.initialize(app, game);
        // No looper idle comes before this assertion, so the status must be delivered during
        // initialize itself.
        assertEquals(List.of("READY CONNECTED"), game.events);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
