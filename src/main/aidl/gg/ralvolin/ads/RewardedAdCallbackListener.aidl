package gg.ralvolin.ads;

/** Rewarded-ad events that the ads service sends back to NowGGAds. */
interface RewardedAdCallbackListener {
    void onAdShownCallback();
    void adFailedCallback(String errorMessage);
    void adDismissedCallback();
    void rewardEarnedCallback();
}
