package gg.ralvolin.ads;

import gg.ralvolin.ads.InterstitialAdCallbackListener;
import gg.ralvolin.ads.RewardedAdCallbackListener;

/** The binder interface of the ads service app, bound by NowGGAds. */
interface IAdsInterface {
    void registerRewardedAdCallbacks(RewardedAdCallbackListener listener);
    void registerInterstitialAdCallbacks(InterstitialAdCallbackListener listener);
    void showRewardedAd(String packageName);
    void showInterstitialAd(String packageName);
}
