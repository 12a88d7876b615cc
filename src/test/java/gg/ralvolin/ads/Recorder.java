/*
 * Turns each callback into a short string in one list, so a test compares a whole event sequence
 * with one assertEquals.
 */
package gg.ralvolin.ads;

import java.util.ArrayList;
import java.util.List;

/** A game's listeners that write down, in order, what the library reported to them. */
class Recorder implements OnInitializationCompleteListener, RewardedAdStatusListener,
        InterstitialAdStatusListener {
    /**
     * Tests read and clear this list directly; one Recorder acts as every listener, so all events
     * interleave in the order they arrive.
     */
    final List<String> events = new ArrayList<>();

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        events.add(status.getState() + " " + status.getMessage());
    }

    @Override
    public void onAdShownToUser() {
        events.add("shown");
    }

    @Override
    public void onAdFailedToLoad(String errorMessage) {
        events.add("failed " + errorMessage);
    }

    @Override
    public void onAdDismissed(boolean rewardEarned) {
        // The text differs from the plain dismissed entry, so assertions can tell rewarded and
        // interstitial dismissals apart.
        events.add("dismissed reward=" + rewardEarned);
    }

    @Override
    public void onUserEarnedReward() {
        events.add("reward");
    }

    @Override
    public void onAdDismissed() {
        events.add("dismissed");
    }
}
