/*
 * Rewarded callbacks: the tests see shown, reward, then dismissed with the reward flag, or else
 * one failure message.
 */
package gg.ralvolin.ads;

/** Receives the events of a rewarded ad on the main thread. */
public interface RewardedAdStatusListener {
    void onAdShownToUser();

    void onAdFailedToLoad(String errorMessage);

    void onAdDismissed(boolean rewardEarned);

    void onUserEarnedReward();
}
