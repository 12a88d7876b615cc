/*
 * Stand-in for the ads service app (package gg.ralvolin.ads.service). That app is an ad service and
 * is not rebuilt here: this plain stand-in answers each show request at once with the events a
 * shown ad gives, and install() does the host's part on Robolectric, so that NowGGAds.initialize
 * resolves and binds it through its own code, as on a device.
 */
package gg.ralvolin.ads.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import gg.ralvolin.ads.IAdsInterface;
import gg.ralvolin.ads.InterstitialAdCallbackListener;
import gg.ralvolin.ads.RewardedAdCallbackListener;
import org.robolectric.shadows.ShadowPackageManager;

public class AdsService extends IAdsInterface.Stub {
    public static final String PACKAGE_NAME = "gg.ralvolin.ads.service";
    public static final String ACTION_BIND = "gg.ralvolin.ads.service.AdsService.BIND";
    /** NowGGAds sends this for an app that has no package name. */
    private static final String NO_PACKAGE = "null";

    private RewardedAdCallbackListener mRewardedCallbacks;
    private InterstitialAdCallbackListener mInterstitialCallbacks;

    /** Installs the service on the host: found by the BIND action, and bound to this binder. */
    public static ComponentName install(Application application, AdsService service)
            throws PackageManager.NameNotFoundException {
        ComponentName component = new ComponentName(PACKAGE_NAME, AdsService.class.getName());
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        packageManager.addServiceIfNotPresent(component);
        packageManager.addIntentFilterForService(component, new IntentFilter(ACTION_BIND));
        shadowOf(application).setComponentNameAndServiceForBindService(component, service);
        return component;
    }

    @Override
    public void registerRewardedAdCallbacks(RewardedAdCallbackListener listener) {
        mRewardedCallbacks = listener;
    }

    @Override
    public void registerInterstitialAdCallbacks(InterstitialAdCallbackListener listener) {
        mInterstitialCallbacks = listener;
    }

    @Override
    public void showRewardedAd(String packageName) throws RemoteException {
        if (NO_PACKAGE.equals(packageName)) {
            mRewardedCallbacks.adFailedCallback("No ad for an app without a package name");
            return;
        }
        mRewardedCallbacks.onAdShownCallback();
        mRewardedCallbacks.rewardEarnedCallback();
        mRewardedCallbacks.adDismissedCallback();
    }

    @Override
    public void showInterstitialAd(String packageName) throws RemoteException {
        if (NO_PACKAGE.equals(packageName)) {
            mInterstitialCallbacks.onAdFailedCallback("No ad for an app without a package name");
            return;
        }
        mInterstitialCallbacks.onAdShownCallback();
        mInterstitialCallbacks.onAdDismissedCallback();
    }
}
