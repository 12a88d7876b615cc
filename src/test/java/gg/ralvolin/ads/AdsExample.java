/*
 * Runs the whole public flow on a Robolectric activity and prints, after each step, what Recorder
 * heard. The steps are: install the service binder, switch to debug mode if a system property asks
 * for it, initialize, then show a rewarded ad and an interstitial ad. It asserts nothing, so its
 * output is only for reading.
 */
package gg.ralvolin.ads;

import android.app.Activity;
import gg.ralvolin.ads.service.AdsService;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A game's use of the library, on Robolectric as its Android host:
 * {@code mvn -B test -Dtest=AdsExample}, and {@code -Dads.debug=true} for the local test ads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample {
    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AdsService.install(screen.getApplication(), new AdsService());
        Recorder game = new Recorder();
        if (Boolean.getBoolean("ads.debug")) {
            NowGGAds.enableDebugMode();
        }

        NowGGAds.initialize(screen, game);
        // The bind completes only when the main looper runs, so READY CONNECTED is printed only
        // after this idle; in debug mode it arrives earlier.
        ShadowLooper.idleMainLooper();
        print("initialize", game);
        NowGGAds.showRewardedAd(screen, game);
        // Ten seconds of looper time is long enough for a debug dialog to close itself, as
        // TestAdDialogTest shows.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        print("showRewardedAd", game);
        NowGGAds.showInterstitialAd(screen, game);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        print("showInterstitialAd", game);
    }

    private static void print(String call, Recorder game) {
        // Clearing after printing keeps each printed line limited to the events of one call.
        System.out.println(call + ": " + String.join(", ", game.events));
        game.events.clear();
    }
}
