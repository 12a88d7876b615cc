/*
 * Interstitial callbacks: a show reports shown, then dismissed, or else one failure with a
 * message.
 */
package gg.ralvolin.ads;

/** Receives the events of an interstitial ad on the main thread. */
public interface InterstitialAdStatusListener {
    void onAdShownToUser();

    void onAdFailedToLoad(String errorMessage);

    void onAdDismissed();
}
