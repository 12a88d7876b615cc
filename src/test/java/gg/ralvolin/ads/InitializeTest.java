/*
 * Walks through the connection life cycle and checks the exact status sequence the listener
 * receives. Initialize runs first without a service, then with one while the bind is pending, then
 * after the bind, and again after the service disconnects.
 */
package gg.ralvolin.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import gg.ralvolin.ads.service.AdsService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {
    @Test
    public void initializeReportsAMissingServiceBindsOnceItIsThereAndAgainAfterItDisconnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stops Robolectric from calling onServiceDisconnected on unbind, so the only disconnect
        // is the one this test triggers.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false); // as on a device
        Recorder game = new Recorder();
        NowGGAds.initialize(app, game);
        ComponentName service = AdsService.install(app, new AdsService());

        NowGGAds.initialize(app, game);
        // A second call while the bind is pending adds no event, so CONNECTING appears once in the
        // expected list.
        NowGGAds.initialize(app, game);
        ShadowLooper.idleMainLooper();
        // Once connected, initialize answers again with READY CONNECTED without needing an idle.
        NowGGAds.initialize(app, game);
        assertEquals(List.of("NOT_READY DISCONNECTED", "NOT_READY CONNECTING", "READY CONNECTED",
                "READY CONNECTED"), game.events);

        game.events.clear();
        // After the service dies, the library reports NOT_READY CLOSED and fails shows until
        // initialize binds again.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(service);
        NowGGAds.showRewardedAd(app, game);
        NowGGAds.initialize(app, game);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("NOT_READY CLOSED", "failed Service not connected", "READY CONNECTED"),
                game.events);
    }
}
