/*
 * Checks that a failure the service reports, rather than throws, reaches both listeners with the
 * service's own message.
 */
package gg.ralvolin.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import gg.ralvolin.ads.service.AdsService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServiceFailureTest {
    @Test
    public void theServicesFailureReachesTheListeners() throws Exception {
        // The service is installed on the real application; the wrapper below changes only the
        // package name that NowGGAds sends.
        AdsService.install(RuntimeEnvironment.getApplication(), new AdsService());
        // An app without a package name, for which the service has no ad.
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                // With an empty package name, both shows fail with the installed service's no-ad
                // message, as asserted below.
                return "";
            }
        };
        Recorder game = new Recorder();

        NowGGAds.initialize(app, game);
        ShadowLooper.idleMainLooper();
        NowGGAds.showRewardedAd(app, game);
        NowGGAds.showInterstitialAd(app, game);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("READY CONNECTED", "failed No ad for an app without a package name",
                "failed No ad for an app without a package name"), game.events);
    }
}
