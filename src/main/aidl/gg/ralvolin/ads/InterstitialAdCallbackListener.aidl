package gg.ralvolin.ads;

/** Interstitial-ad events that the ads service sends back to NowGGAds. */
interface InterstitialAdCallbackListener {
    void onAdShownCallback();
    void onAdFailedCallback(String errorMessage);
    void onAdDismissedCallback();
}
