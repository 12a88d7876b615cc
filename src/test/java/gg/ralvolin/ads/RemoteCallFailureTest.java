/*
 * Checks that when the bound service's show calls throw RemoteException, the listener's
 * onAdFailedToLoad gets Internal Error rather than the exception's own message.
 */
package gg.ralvolin.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.RemoteException;
import gg.ralvolin.ads.service.AdsService;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoteCallFailureTest {
    @Test
    public void aFailingRemoteCallIsReportedAsInternalError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The anonymous subclass keeps registration working but makes both show calls throw.
        AdsService.install(app, new AdsService() {
            @Override
            public void showRewardedAd(String packageName) throws RemoteException {
                throw new RemoteException("service died");
            }

            @Override
            public void showInterstitialAd(String packageName) throws RemoteException {
                throw new RemoteException("service died");
            }
        });
        Recorder game = new Recorder();

        NowGGAds.initialize(app, game);
        ShadowLooper.idleMainLooper();
        NowGGAds.showRewardedAd(app, game);
        NowGGAds.showInterstitialAd(app, game);
        // No idle follows the shows, so both failures must be reported during the show calls
        // themselves.
        assertEquals(List.of("READY CONNECTED", "failed Internal Error", "failed Internal Error"), game.events);
    }
}
